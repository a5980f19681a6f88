/*
 * Stand-in for Firebase Authentication, whose library is not served here. Sign-in is a Google
 * service that is not rebuilt: this signs in, for the running process, the user that the Google ID
 * token's claims name.
 */
package com.google.firebase.auth;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {

  private static final FirebaseAuth instance = new FirebaseAuth();

  @Nullable
  private FirebaseUser currentUser;

  public static FirebaseAuth getInstance() {
    return instance;
  }

  @Nullable
  public FirebaseUser getCurrentUser() {
    return currentUser;
  }

  public void signOut() {
    currentUser = null;
  }

  /**
   * Reads the claims sub, name and picture of the credential's ID token (a JWT: header, claims and
   * signature, base64url). A token that is missing or can't be read fails the task.
   */
  public Task<AuthResult> signInWithCredential(AuthCredential credential) {
    try {
      String[] parts = credential.idToken.split("\\.");
      if (parts.length != 3) {
        throw new IllegalArgumentException("The ID token is not a JWT");
      }
      byte[] claimBytes = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
      JSONObject claims = new JSONObject(new String(claimBytes, StandardCharsets.UTF_8));
      String photoUrl = claims.optString("picture", null);
      currentUser = new FirebaseUser(claims.getString("sub"), claims.optString("name", null),
          photoUrl == null ? null : android.net.Uri.parse(photoUrl));
      return Tasks.forResult(new AuthResult());
    } catch (Exception e) {
      return Tasks.forException(e);
    }
  }
}
