/*
 * Performs a Google sign-in or sign-out, chosen by an int extra, and always hands control back
 * through a result carrying a boolean success flag. Sign-in launches the Google account picker;
 * onActivityResult reads the chosen account and passes its ID token to firebaseAuthWithGoogle,
 * which signs into Firebase and returns the current user on success. Sign-out clears the Firebase
 * session first, then the Google client, and reports the client's outcome. googleSignInClient is
 * built in onCreate before either path runs, since both depend on it.
 */
package com.rallador.scribbly.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.rallador.scribbly.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

public class AccountSignInActivity extends AppCompatActivity {

    /**
     * Private code for the picker launch; it is separate from the public request codes that
     * callers place in REQUEST_TYPE.
     */
    private static final int RC_SIGN_IN = 1;
    private static final String LOG_TAG = "AccountSignInActivity";

    private final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    private GoogleSignInClient googleSignInClient;

    public static final String STATUS_SUCCESS = "status_success";
    public static final String REQUEST_TYPE = "request_type";
    /**
     * Allowed values of the REQUEST_TYPE extra; an intent without that extra is treated as
     * sign-in.
     */
    public static final int SIGN_IN_REQUEST_CODE = 10;
    public static final int SIGN_OUT_REQUEST_CODE = 20;
    public static final String FIREBASE_USER_KEY = "firebase_user";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        int requestType = getIntent().getIntExtra(REQUEST_TYPE, SIGN_IN_REQUEST_CODE);
        if (requestType == SIGN_IN_REQUEST_CODE) {
            // Once recreated, the account picker started before still answers to onActivityResult.
            if (savedInstanceState == null) {
                googleSignIn();
            }
        } else if (requestType == SIGN_OUT_REQUEST_CODE) {
            googleSignOut();
        } else {
            // Any other value fails at once instead of leaving the activity open with no result.
            throw new IllegalStateException("Unrecognized request code " + requestType);
        }
    }

    private void googleSignIn() {
        startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    private void googleSignOut() {
        firebaseAuth.signOut();
        Task<Void> voidTask = googleSignInClient.signOut();
        // Both listeners are tied to this activity, and only one of them fires per task, so the
        // caller receives exactly one result.
        voidTask.addOnFailureListener(this, e -> finishActivity(false));
        voidTask.addOnSuccessListener(this, aVoid -> finishActivity(true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(LOG_TAG, "firebaseAuthWithGoogle:" + account.getId());
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                // Google Sign In failed, report failure to the caller
                Log.w(LOG_TAG, "Google sign in failed", e);
                finishActivity(false);
            }
        }
    }

    private void firebaseAuthWithGoogle(String idToken) {
        // Only the Google ID token is needed, so the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, return the signed-in user to the caller
                        Log.d(LOG_TAG, "signInWithCredential:success");
                        finishActivityWithUser();
                    } else {
                        // Sign in failed, report failure to the caller
                        Log.w(LOG_TAG, "signInWithCredential:failure", task.getException());
                        finishActivity(false);
                    }
                });
    }

    private void finishActivity(boolean success) {
        Intent intent = getIntent();
        // Reuses the launching intent, so the caller gets its own REQUEST_TYPE extra back
        // alongside the status.
        intent.putExtra(STATUS_SUCCESS, success);
        // RESULT_OK is set even on failure; callers must read STATUS_SUCCESS to tell the outcomes
        // apart.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishActivityWithUser() {
        Intent intent = getIntent();
        // The signed-in Firebase user goes back to the caller as an intent extra, next to the
        // success flag.
        intent.putExtra(FIREBASE_USER_KEY, firebaseAuth.getCurrentUser());
        intent.putExtra(STATUS_SUCCESS, true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
