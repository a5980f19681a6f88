/*
 * Hosts the canvas screen: it applies the no-action-bar theme, inflates the layout, and places a
 * new CanvasFragment in the placeholder. The launching intent's extras go unchanged to the
 * fragment as its arguments, so the fragment can read SCRIBBLE_IDENTIFIER_KEY.
 */
package com.rallador.scribbly.canvas;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rallador.scribbly.R;

/**
 * Canvas page, where users can draw and export their drawings.
 */
public class CanvasActivity extends AppCompatActivity {

  public static final String SCRIBBLE_IDENTIFIER_KEY = "scribble_identifier";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The theme is set before setContentView so that the inflated views pick it up.
    setTheme(R.style.AppTheme_NoActionBar);
    setContentView(R.layout.activity_main);
    Bundle bundle = getIntent().getExtras();
    final CanvasFragment fragment = new CanvasFragment();
    fragment.setArguments(bundle);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_placeholder, fragment)
        .commit();
  }
}
