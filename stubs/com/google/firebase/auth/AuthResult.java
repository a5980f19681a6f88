/*
 * Stand-in for Firebase Authentication's sign-in result (see FirebaseAuth); its members are not
 * used.
 */
package com.google.firebase.auth;

public final class AuthResult {
  AuthResult() {}
}
