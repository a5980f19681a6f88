/*
 * Stand-in for Firebase Authentication's credential (see FirebaseAuth): the Google ID token.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class AuthCredential {
  @Nullable
  final String idToken;

  AuthCredential(@Nullable String idToken) {
    this.idToken = idToken;
  }
}
