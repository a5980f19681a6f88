/*
 * Test stand-in for the device's part of Google sign-in. Robolectric has no Google Play services;
 * this descriptor tells play-services-auth that the local sign-in module is there instead, so
 * GoogleSignInClient signs out on the device and starts SignInHubActivity to sign in, whose result
 * the tests return as the Google host would.
 */
package com.google.android.gms.dynamite.descriptors.com.google.android.gms.auth.api.fallback;

public class ModuleDescriptor {
  public static final String MODULE_ID = "com.google.android.gms.auth.api.fallback";
  public static final int MODULE_VERSION = 1;
}
