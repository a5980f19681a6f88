/*
 * Runs the contest flow through the real screens. setUp turns the contest on, saves one scribble
 * and signs a user in. The first test picks that scribble from the contest list and checks the
 * toast and the copy in the local storage bucket. The other tests check that the off flag hides
 * the entry button and that the adapter gives each kind of row model its own holder class.
 */
package com.rallador.scribbly.contest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.MainActivity;
import com.rallador.scribbly.R;
import com.rallador.scribbly.TestUtil;
import com.rallador.scribbly.scribbleselection.ScribbleSelectionActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContestTest {

  @Before
  public void setUp() throws Exception {
    TestUtil.setUp("enable_contest=true", "contest_id=c7", "contest_rules=Draw a cat",
        "contest_submitted_images=file:///one.png,file:///two.png");
    TestUtil.saveScribble("entry", 1000);
    // The token's claims hold only sub, so the signed-in user gets uid uid-ada and has no name or
    // photo.
    FirebaseAuth.getInstance().signInWithCredential(
        GoogleAuthProvider.getCredential(TestUtil.idToken("{\"sub\":\"uid-ada\"}"), null));
  }

  @Test
  public void signedInUserEntersASavedScribbleFromTheNotebook() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    activity.findViewById(R.id.contestButton).performClick();
    // The list is looked for only after the click and may appear later, so the test polls for it
    // before reading it.
    TestUtil.waitFor(() -> activity.findViewById(R.id.contestRecyclerView) != null);
    RecyclerView contest = activity.findViewById(R.id.contestRecyclerView);
    // Rows 1 and 2 are read and clicked below, so at least three must be laid out.
    TestUtil.waitFor(() -> contest.getChildCount() > 2);
    assertEquals(7, contest.getAdapter().getItemCount());
    assertEquals("Draw a cat", ((TextView) contest.getChildAt(1)).getText().toString());

    // Row 2 asks for a scribble by starting an activity for a result. Robolectric doesn't launch
    // it, so the test builds the selection screen from the recorded intent.
    contest.getChildAt(2).performClick();
    Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
    Activity selection = Robolectric.buildActivity(ScribbleSelectionActivity.class, request).setup().get();
    RecyclerView scribbles = selection.findViewById(R.id.scribbles);
    TestUtil.waitFor(() -> scribbles.getChildCount() == 1);
    scribbles.getChildAt(0).performClick();
    assertTrue(selection.isFinishing());
    Intent result = shadowOf(selection).getResultIntent();
    assertEquals("entry", result.getStringExtra("scribble_identifier"));

    // Hands the picked identifier back as RESULT_OK, which starts the upload that the toast then
    // reports.
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals("Successfully uploaded image.", ShadowToast.getTextOfLatestToast());
    // The path joins contest_id, the token's uid and the identifier: c7, uid-ada and entry give
    // contest/c7/uid-ada/entry.png, which must hold the same bytes as entry.png in the app's
    // files.
    File uploaded = new File(TestUtil.bucket(), "contest/c7/uid-ada/entry.png");
    assertArrayEquals(Files.readAllBytes(new File(activity.getFilesDir(), "entry.png").toPath()),
        Files.readAllBytes(uploaded.toPath()));
  }

  @Test
  public void contestEntryIsHiddenWhenTheRemoteFlagIsOff() throws Exception {
    // This runs after setUp, so it replaces the enabled flag before the activity is built.
    TestUtil.setUp("enable_contest=false");
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals(View.GONE, activity.findViewById(R.id.contestButton).getVisibility());
  }

  @Test
  public void eachRowModelGetsItsOwnHolderAndAnUnknownModelThrows() {
    List<ContestViewModel> models = Arrays.asList(new ContestImageHeaderViewModel("file:///h.png"),
        new ContestTextHeaderViewModel("Rules"), new ButtonViewModel("Enter", v -> {}),
        new SubmissionViewModel("file:///s.png"));
    // Paired by index with models: the holder created for row i must be exactly holders.get(i),
    // and binding it must not throw.
    List<Class<?>> holders = Arrays.asList(HeaderViewHolder.class, ContestTextHeaderViewHolder.class,
        ButtonViewHolder.class, SubmissionViewHolder.class);
    ContestElementsAdapter adapter = new ContestElementsAdapter(models);
    FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
    for (int i = 0; i < models.size(); i++) {
      RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
      assertEquals(holders.get(i), holder.getClass());
      adapter.onBindViewHolder(holder, i);
    }

    // An anonymous model is none of the four known kinds, so asking for its view type raises
    // AssertionError.
    ContestElementsAdapter unknown = new ContestElementsAdapter(Arrays.asList(new ContestViewModel() {}));
    assertThrows(AssertionError.class, () -> unknown.getItemViewType(0));
  }
}
