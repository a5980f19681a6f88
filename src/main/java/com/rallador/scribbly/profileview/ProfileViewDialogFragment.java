/*
 * Shows the signed-in Firebase user's name and photo in a dialog and offers sign-out. Pressing the
 * button starts AccountSignInActivity with a sign-out request. Its result returns to
 * onActivityResult, which shows a toast on failure. On success it clears the account view and
 * dismisses the dialog. The account view comes from the constructor, or, when the framework
 * recreated the dialog, it is looked up in the host activity once it is needed.
 */
package com.rallador.scribbly.profileview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rallador.scribbly.R;
import com.rallador.scribbly.account.AccountSignInActivity;
import com.rallador.scribbly.account.AccountView;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileViewDialogFragment extends DialogFragment {

  /**
   * Request code for the sign-out launch, so that onActivityResult can tell this result from
   * others.
   */
  private static final int ACCOUNT_SIGN_OUT = 2;

  private AccountView accountView;
  private final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

  public ProfileViewDialogFragment(AccountView accountView) {
    this.accountView = accountView;
  }

  /**
   * Used when the framework recreates the dialog, e.g. after a rotation. The account view is then
   * the recreated activity's.
   */
  public ProfileViewDialogFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.profile_view, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    FirebaseUser user = firebaseAuth.getCurrentUser();

    TextView accountNameView = view.findViewById(R.id.accountName);
    accountNameView.setText(user.getDisplayName());

    CircleImageView profileView = view.findViewById(R.id.accountProfileImage);
    // Glide loads the photo URL asynchronously into the circular view and shows the ic_profile
    // drawable while the load is pending.
    Glide.with(view.getContext())
        .load(user.getPhotoUrl())
        .placeholder(R.drawable.ic_profile)
        .into(profileView);

    MaterialButton signOutButton = view.findViewById(R.id.signOutButton);
    signOutButton.setOnClickListener(
        clickedView -> {
          Intent intent = new Intent(getContext(), AccountSignInActivity.class);
          // REQUEST_TYPE tells the shared sign-in activity to run a sign-out rather than a
          // sign-in.
          intent.putExtra(AccountSignInActivity.REQUEST_TYPE, AccountSignInActivity.SIGN_OUT_REQUEST_CODE);
          startActivityForResult(intent, ACCOUNT_SIGN_OUT);
        });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a sign-out launch that returned RESULT_OK is handled; a cancelled launch leaves the
    // dialog open and unchanged.
    if (requestCode == ACCOUNT_SIGN_OUT && resultCode == Activity.RESULT_OK) {
      // A missing status extra counts as failure, because the default passed here is false.
      boolean isSuccessful = data.getBooleanExtra(AccountSignInActivity.STATUS_SUCCESS, false);
      if (!isSuccessful) {
        Toast.makeText(getContext(), R.string.account_sign_out_failed, Toast.LENGTH_SHORT).show();
      } else {
        // After recreation the no-argument constructor leaves accountView null, so it is found by
        // id in the host activity's layout.
        if (accountView == null) {
          accountView = requireActivity().findViewById(R.id.accountUiButton);
        }
        accountView.removeAccount();
        dismiss();
      }
    }
  }

}
