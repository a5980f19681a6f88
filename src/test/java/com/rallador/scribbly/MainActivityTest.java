/*
 * Robolectric tests of MainActivity's start-up. With no saved scribbles it goes straight to a
 * blank canvas; with one it shows the notebook, the signed-out account button and the remote
 * config fetched during start. Each test begins from TestUtil.setUp, which resets Firebase,
 * sign-in and the served remote config, and uses TestUtil.waitFor to let work posted to the main
 * looper run.
 */
package com.rallador.scribbly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.account.AccountView;
import com.rallador.scribbly.canvas.CanvasActivity;
import com.rallador.scribbly.notebook.NotebookFragment;
import com.rallador.scribbly.remoteconfig.RemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Before
  public void setUp() throws IOException {
    TestUtil.setUp();
  }

  @Test
  public void firstLaunchWithoutScribblesOpensTheCanvas() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    // The canvas launch follows asynchronous work, so the test polls the main looper until an
    // intent appears instead of checking once.
    TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(CanvasActivity.class.getName(), intent.getComponent().getClassName());
    // An empty identifier asks the canvas for a new scribble rather than one loaded from storage.
    assertEquals("", intent.getStringExtra(CanvasActivity.SCRIBBLE_IDENTIFIER_KEY));
  }

  @Test
  public void startShowsTheNotebookAndActivatesFetchedRemoteConfig() throws IOException {
    TestUtil.saveScribble("saved", 1000);
    // Served before the activity is built, so the fetch made during start-up reads this file.
    TestUtil.serveRemoteConfig("contest_id=fetched-contest");

    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder)
        instanceof NotebookFragment);
    RecyclerView scribbles = activity.findViewById(R.id.scribbles);
    TestUtil.waitFor(() -> scribbles.getAdapter() != null);
    // One saved scribble gives two items, so the adapter holds one entry beyond the saved
    // scribbles.
    assertEquals(2, scribbles.getAdapter().getItemCount());
    // With a scribble saved, no canvas is launched.
    assertNull(shadowOf(activity).peekNextStartedActivity());
    AccountView accountView = activity.findViewById(R.id.accountUiButton);
    assertEquals(View.VISIBLE, accountView.findViewById(R.id.signInButton).getVisibility());
    // Fetched values win; the others keep the defaults of res/xml/remote_config_defaults.xml.
    FirebaseRemoteConfig remoteConfig = RemoteConfig.getFirebaseRemoteConfig();
    assertEquals("fetched-contest", remoteConfig.getString("contest_id"));
    assertTrue(remoteConfig.getBoolean("enable_flood_fill"));
    assertFalse(remoteConfig.getBoolean("enable_contest"));
  }
}
