/*
 * Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig). Reading the local
 * file is cheap, so no fetch interval is kept.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

  private FirebaseRemoteConfigSettings() {}

  public static class Builder {
    public Builder setMinimumFetchIntervalInSeconds(long duration) {
      return this;
    }

    public FirebaseRemoteConfigSettings build() {
      return new FirebaseRemoteConfigSettings();
    }
  }
}
