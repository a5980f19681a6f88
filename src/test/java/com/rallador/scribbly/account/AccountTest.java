/*
 * Robolectric tests of the account flow: MainActivity's account view starts AccountSignInActivity
 * for a result, that activity runs Google's SignInHubActivity, and its reply returns to
 * MainActivity, which updates the button, profile photo, toasts and dialogs. Robolectric records
 * started activities but runs none, so the helpers replay the chain by hand: runAccountActivity
 * builds the sign-in activity from the captured request and feeds it a Google result, and the test
 * passes its result back with receiveResult. Signed-in states come from a Firebase credential
 * built on a test ID token, and dialogs are checked again after recreate, as a rotation would.
 */
package com.rallador.scribbly.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rallador.scribbly.MainActivity;
import com.rallador.scribbly.R;
import com.rallador.scribbly.TestUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

  /**
   * The same photo Uri goes into the ID token claims and into the Google account, so both describe
   * one user.
   */
  private static final String PHOTO = "file:///photos/ada.png";

  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    TestUtil.setUp();
    // A saved scribble keeps MainActivity on the notebook; with none it would launch the canvas
    // instead, as the first-launch test shows.
    TestUtil.saveScribble("saved", 1000);
  }

  private static String idToken() {
    // The sub claim becomes the Firebase uid that the tests check, uid-ada.
    return TestUtil.idToken("{\"sub\":\"uid-ada\",\"name\":\"Ada\",\"picture\":\"" + PHOTO + "\"}");
  }

  private void startSignedIn() {
    // Signing in before the activity is built makes it start signed in, showing the profile image
    // that the dialog tests tap rather than the sign-in button.
    FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken(), null));
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  /** Recreates the activity, as a rotation does, and returns the restored dialog. */
  private DialogFragment recreateWith(String tag) {
    // recreate destroys the activity and builds a new one, so the field is reassigned; the
    // fragment manager restores the dialog under its tag.
    activity = controller.recreate().get();
    return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
  }

  private View view(int id) {
    return activity.findViewById(id);
  }

  /** Runs AccountSignInActivity as started by the app and returns the result it finishes with. */
  private Intent runAccountActivity(Intent request, Intent googleResult) {
    // Built from the captured request, so it sees the extras the app put in it, such as the
    // request type.
    Activity account = Robolectric.buildActivity(AccountSignInActivity.class, request).setup().get();
    // A null Google result is used for sign-out, which finishes without opening Google's sign-in
    // screen.
    if (googleResult != null) {
      Intent signInIntent = shadowOf(account).getNextStartedActivityForResult().intent;
      assertEquals(SignInHubActivity.class.getName(), signInIntent.getComponent().getClassName());
      // Robolectric runs nothing it starts, so Google's reply is delivered here under the same
      // intent.
      shadowOf(account).receiveResult(signInIntent, Activity.RESULT_OK, googleResult);
    }
    // Finishing follows asynchronous work after the result is handled, so the test waits on the
    // looper.
    TestUtil.waitFor(account::isFinishing);
    // Even a failed sign-in finishes with RESULT_OK; success or failure travels in the
    // STATUS_SUCCESS extra.
    assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
    return shadowOf(account).getResultIntent();
  }

  private Intent signInThroughAccountView(Status googleStatus) {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewGroup) view(R.id.signInButton)).getChildAt(0).performClick();
    // The account view starts AccountSignInActivity for a result; the captured intent is both its
    // input and the key that the reply is matched against.
    Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
    // The host sends the account only on success.
    Intent googleResult = new Intent().putExtra("googleSignInStatus", googleStatus);
    if (googleStatus.isSuccess()) {
      googleResult.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("google-id", idToken(),
          "ada@example.com", "Ada", null, null, Uri.parse(PHOTO), 0L, "obfuscated", new HashSet<>()));
    }
    Intent result = runAccountActivity(request, googleResult);
    // The reply goes to MainActivity under the original request, as the framework would route it.
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    return result;
  }

  @Test
  public void signInReplacesTheButtonWithTheProfilePhoto() {
    Intent result = signInThroughAccountView(Status.RESULT_SUCCESS);

    assertTrue(result.getBooleanExtra(AccountSignInActivity.STATUS_SUCCESS, false));
    assertEquals("uid-ada", FirebaseAuth.getInstance().getCurrentUser().getUid());
    assertEquals(View.GONE, view(R.id.signInButton).getVisibility());
    assertEquals(View.VISIBLE, view(R.id.profileDetails).getVisibility());
  }

  @Test
  public void failedGoogleSignInShowsTheFailureToastAndKeepsTheButton() {
    // CommonStatusCodes.ERROR gives a non-success Status, so no account is added to the Google
    // result.
    Intent result = signInThroughAccountView(new Status(CommonStatusCodes.ERROR));

    assertFalse(result.getBooleanExtra(AccountSignInActivity.STATUS_SUCCESS, true));
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    assertEquals(activity.getString(R.string.account_sign_in_failed), ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, view(R.id.signInButton).getVisibility());
  }

  private DialogFragment openDialog(int viewId, String tag) {
    // The dialog is added through a posted transaction, so the lookup waits until the fragment
    // exists under its tag.
    view(viewId).performClick();
    TestUtil.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
    return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
  }

  @Test
  public void profileDialogShowsTheUserAndSignsOut() {
    startSignedIn();
    openDialog(R.id.accountProfileImage, "Profile View");
    // Recreated before any check, so the name shown below proves the dialog keeps its content
    // across a rotation.
    DialogFragment dialog = recreateWith("Profile View");
    View dialogView = dialog.requireView();
    assertEquals("Ada", ((TextView) dialogView.findViewById(R.id.accountName)).getText().toString());

    dialogView.findViewById(R.id.signOutButton).performClick();
    // Sign-out also goes through AccountSignInActivity, started for a result from the dialog's
    // button.
    Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
    Intent result = runAccountActivity(request, null);
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    // The dialog closes only once MainActivity has received the sign-out result.
    TestUtil.waitFor(() -> dialog.getDialog() == null);

    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    assertEquals(View.VISIBLE, view(R.id.signInButton).getVisibility());
    assertEquals(View.GONE, view(R.id.profileDetails).getVisibility());
  }

  @Test
  public void failedSignOutShowsTheFailureToastAndKeepsTheProfile() {
    startSignedIn();
    DialogFragment dialog = openDialog(R.id.accountProfileImage, "Profile View");
    dialog.requireView().findViewById(R.id.signOutButton).performClick();
    Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

    // A reply with STATUS_SUCCESS false, copied from the request, is enough to take the failure
    // path without running the sign-in activity.
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
        new Intent(request).putExtra(AccountSignInActivity.STATUS_SUCCESS, false));
    TestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);

    assertEquals(activity.getString(R.string.account_sign_out_failed), ShadowToast.getTextOfLatestToast());
    // On a failed sign-out the dialog stays open and the profile stays visible.
    assertTrue(dialog.getDialog().isShowing());
    assertEquals(View.VISIBLE, view(R.id.profileDetails).getVisibility());
  }

  @Test
  public void unrecognisedRequestTypeThrows() {
    // 30 matches no request type the activity handles, so creating it throws during onCreate.
    Intent request = new Intent().putExtra(AccountSignInActivity.REQUEST_TYPE, 30);
    assertThrows(IllegalStateException.class,
        () -> Robolectric.buildActivity(AccountSignInActivity.class, request).create());
  }

  @Test
  public void marketingDialogRatesSharesAndContacts() {
    startSignedIn();
    openDialog(R.id.appIcon, "Marketing View");
    View dialogView = recreateWith("Marketing View").requireView();

    dialogView.findViewById(R.id.rate_button).performClick();
    Intent rate = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    // Rate first targets the store app through a market: Uri.
    assertEquals("market://details?id=com.rallador.scribbly", rate.getDataString());

    // Without a store app, the store's web page opens.
    String web = "https://play.google.com/store/apps/details?id=com.rallador.scribbly";
    // With activity checks on, Robolectric fails any start that no registered activity resolves;
    // only the web Uri is registered below, so rate falls back to the store's web page.
    shadowOf(activity.getApplication()).checkActivities(true);
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
    dialogView.findViewById(R.id.rate_button).performClick();
    assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    // Switched off again so the share and contact starts below need no resolver entries.
    shadowOf(activity.getApplication()).checkActivities(false);

    dialogView.findViewById(R.id.share_button).performClick();
    // Share wraps its send intent in a chooser, so the inner intent is read from EXTRA_INTENT.
    Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.rallador.scribbly"));

    dialogView.findViewById(R.id.contact_button).performClick();
    Intent contact = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, contact.getAction());
    // Contact opens a mailto: Uri built from the company_email string.
    assertEquals("mailto:" + activity.getString(R.string.company_email), contact.getDataString());
  }
}
