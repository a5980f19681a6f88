/*
 * Shows either a Google sign-in button or the signed-in user's profile area. The button click is
 * supplied by the caller through initialize, which also stores the hosting activity.
 * setGoogleAccount and removeAccount switch between the two states. Once signed in, the profile
 * image opens a profile dialog and the app icon opens a marketing dialog.
 */
package com.rallador.scribbly.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.rallador.scribbly.R;
import com.rallador.scribbly.marketing.MarketingDialogFragment;
import com.rallador.scribbly.profileview.ProfileViewDialogFragment;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountView extends RelativeLayout {

    private SignInButton signInButton;
    private View profileDetails;
    private View appIcon;
    private FragmentActivity activity;

    public AccountView(Context context) {
        super(context);
        initView();
    }

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Each constructor calls this, so the child views exist no matter how the view was created.
     */
    private void initView() {
        inflate(getContext(), R.layout.account_view, this);

        signInButton = findViewById(R.id.signInButton);
        profileDetails = findViewById(R.id.profileDetails);
        appIcon = findViewById(R.id.appIcon);
    }

    /**
     * Must be called before setGoogleAccount's click handlers can run, because they read activity
     * to get its fragment manager.
     */
    public void initialize(OnClickListener clickListener, FragmentActivity activity) {
        signInButton.setOnClickListener(clickListener);
        this.activity = activity;
    }

    public void setGoogleAccount(FirebaseUser account) {
        signInButton.setVisibility(GONE);
        profileDetails.setVisibility(VISIBLE);

        CircleImageView profileImage = profileDetails.findViewById(R.id.accountProfileImage);
        // The dialog receives this view, so it can act on the account display.
        profileImage.setOnClickListener(v -> new ProfileViewDialogFragment(this).show(activity.getSupportFragmentManager(),  "Profile View"));
        // Glide shows the placeholder drawable while the photo is loading.
        Glide.with(profileImage.getContext())
                .load(account.getPhotoUrl())
                .placeholder(R.drawable.ic_profile)
                .into(profileImage);

        // This listener is attached only after sign-in.
        appIcon.setOnClickListener(v -> new MarketingDialogFragment(activity.getPackageName()).show(activity.getSupportFragmentManager(),  "Marketing View"));
    }

    /**
     * Only visibility changes here; the listeners set in setGoogleAccount stay attached.
     */
    public void removeAccount() {
        signInButton.setVisibility(VISIBLE);
        profileDetails.setVisibility(GONE);
    }
}
