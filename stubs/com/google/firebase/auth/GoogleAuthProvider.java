/*
 * Stand-in for Firebase Authentication's Google provider (see FirebaseAuth).
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public final class GoogleAuthProvider {

  private GoogleAuthProvider() {}

  /**
   * Only the ID token signs in here; the access token is not used.
   */
  public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
    return new AuthCredential(idToken);
  }
}
