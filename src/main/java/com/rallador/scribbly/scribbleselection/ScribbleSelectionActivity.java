/*
 * Hosts the scribble picker: the activity installs a fragment factory that builds each
 * ScribbleSelectionFragment with one disk-backed storage made from the application context, then
 * adds that fragment on a first start. Other fragment classes go through the default factory.
 */
package com.rallador.scribbly.scribbleselection;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.rallador.scribbly.R;
import com.rallador.scribbly.storage.ScribbleStorage;
import com.rallador.scribbly.storage.ScribbleStorageDiskImpl;

/**
 * Lets the user pick a saved scribble. A tap returns its identifier under
 * ScribbleFileChooserAdapter.SCRIBBLE_IDENTIFIER_KEY.
 */
public class ScribbleSelectionActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ScribbleStorage scribbleStorage = new ScribbleStorageDiskImpl(getApplicationContext());
    // Installed before super.onCreate, which recreates saved fragments with it.
    getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
      @NonNull
      @Override
      public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
        // Only the picker fragment needs the storage; any other class name falls through to the
        // default FragmentFactory, which uses a no-argument constructor.
        if (className.equals(ScribbleSelectionFragment.class.getName())) {
          return new ScribbleSelectionFragment(scribbleStorage);
        }
        return super.instantiate(classLoader, className);
      }
    });
    super.onCreate(savedInstanceState);
    setTheme(R.style.AppTheme_NoActionBar);
    setContentView(R.layout.activity_main);
    // After recreation the fragment manager restores the existing fragment through the factory
    // above, so adding one here as well would stack a second copy in the placeholder.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.fragment_placeholder, ScribbleSelectionFragment.class, null, null)
          .commit();
    }
  }
}
