/*
 * Hosts the notebook screen: it builds disk-backed scribble storage, puts that storage into a
 * fragment factory before the base class restores any fragments, adds a NotebookFragment only on
 * first launch, and starts a remote-config fetch-and-activate on each creation.
 */
package com.rallador.scribbly;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.rallador.scribbly.notebook.NotebookFragment;
import com.rallador.scribbly.notebook.NotebookFragmentFactory;
import com.rallador.scribbly.remoteconfig.RemoteConfig;
import com.rallador.scribbly.storage.ScribbleStorageDiskImpl;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MainActivity extends AppCompatActivity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScribbleStorageDiskImpl scribbleStorage = new ScribbleStorageDiskImpl(getApplicationContext());
        // Must precede super.onCreate, because that call recreates saved fragments, and the
        // factory is what supplies NotebookFragment with the storage and package name.
        getSupportFragmentManager().setFragmentFactory(new NotebookFragmentFactory(scribbleStorage, getPackageName()));
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.activity_main);
        // A recreated activity keeps the fragments that super.onCreate restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_placeholder, NotebookFragment.class, null, null)
                    .commit();
        }

        FirebaseRemoteConfig firebaseRemoteConfig = RemoteConfig.getFirebaseRemoteConfig();
        // The returned task has no listener, so this creation step neither waits for nor checks
        // the result.
        firebaseRemoteConfig.fetchAndActivate();
    }
}
