/*
 * Stand-in for Firebase Remote Config, whose library is not served here. The server is a local
 * properties file named by the system property firebase.remoteconfig.file: fetchAndActivate reads
 * it and its values win over the defaults. Without the file the defaults stay.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

  public static final String FETCH_FILE_PROPERTY = "firebase.remoteconfig.file";
  private static final Pattern TRUE_VALUES =
      Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);

  private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

  private final Map<String, String> defaults = new HashMap<>();
  private Map<String, String> activated = new HashMap<>();

  public static FirebaseRemoteConfig getInstance() {
    return instance;
  }

  public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    return Tasks.forResult(null);
  }

  /**
   * Reads a defaults map resource: entries, each with a key and a value.
   */
  public Task<Void> setDefaultsAsync(int resourceId) {
    Map<String, String> values = new HashMap<>();
    try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext()
        .getResources().getXml(resourceId)) {
      String key = null;
      String value = "";
      for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
          key = parser.nextText();
        } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
          value = parser.nextText();
        } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
          values.put(key, value);
          value = "";
        }
      }
    } catch (Exception e) {
      return Tasks.forException(e);
    }
    defaults.clear();
    defaults.putAll(values);
    return Tasks.forResult(null);
  }

  /**
   * Completes with true when the file's values were activated, false when there is no file.
   */
  public Task<Boolean> fetchAndActivate() {
    String fileName = System.getProperty(FETCH_FILE_PROPERTY);
    if (fileName == null || !new File(fileName).isFile()) {
      return Tasks.forResult(false);
    }
    Properties fetched = new Properties();
    try (InputStream in = new FileInputStream(fileName)) {
      fetched.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    } catch (Exception e) {
      return Tasks.forException(e);
    }
    Map<String, String> values = new HashMap<>();
    for (String name : fetched.stringPropertyNames()) {
      values.put(name, fetched.getProperty(name));
    }
    activated = values;
    return Tasks.forResult(true);
  }

  public String getString(String key) {
    if (activated.containsKey(key)) {
      return activated.get(key);
    }
    return defaults.containsKey(key) ? defaults.get(key) : "";
  }

  public boolean getBoolean(String key) {
    return TRUE_VALUES.matcher(getString(key)).matches();
  }
}
