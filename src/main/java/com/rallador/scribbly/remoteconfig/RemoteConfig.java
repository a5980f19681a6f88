/*
 * Lazily builds one shared FirebaseRemoteConfig with a minimum fetch interval and in-app XML
 * defaults, then hands that same instance to every caller.
 */
package com.rallador.scribbly.remoteconfig;

import com.rallador.scribbly.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class RemoteConfig {

  private static final int ONE_DAY_SECONDS = 86400;

  private static FirebaseRemoteConfig firebaseRemoteConfig;

  private RemoteConfig() {}

  public static FirebaseRemoteConfig getFirebaseRemoteConfig() {
    return getFirebaseRemoteConfig(/* isProduction */ false);
  }

  public static FirebaseRemoteConfig getFirebaseRemoteConfig(boolean isProduction) {
    // Production uses a one-day minimum fetch interval; otherwise the interval is 5 seconds, so
    // values can be refetched quickly.
    return getFirebaseRemoteConfig(isProduction ? ONE_DAY_SECONDS : 5);
  }

  private static FirebaseRemoteConfig getFirebaseRemoteConfig(int minimumIntervalSeconds) {
    // Only the first call configures the instance. Later calls return it unchanged, so an
    // isProduction flag passed after that has no effect.
    if (firebaseRemoteConfig == null) {
      FirebaseRemoteConfigSettings remoteConfigSettings =
          new FirebaseRemoteConfigSettings.Builder()
              .setMinimumFetchIntervalInSeconds(minimumIntervalSeconds)
              .build();
      FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
      remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
      remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
      firebaseRemoteConfig = remoteConfig;
    }
    return firebaseRemoteConfig;
  }

}
