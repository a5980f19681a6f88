package com.rallador.scribbly;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.rallador.scribbly.remoteconfig.RemoteConfig;
import com.rallador.scribbly.storage.ScribbleInfo;
import com.rallador.scribbly.storage.ScribbleStorageDiskImpl;
import com.google.android.gms.common.internal.zzah;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared set-up of the app's process state, and waits for work that RxJava hands back. */
public final class TestUtil {

  private TestUtil() {}

  /**
   * Points Firebase at this test's application, signs out, serves the given remote config lines
   * ("key=value") from a fresh file and gives storage a fresh bucket folder.
   */
  public static void setUp(String... remoteConfigLines) throws IOException {
    Context context = RuntimeEnvironment.getApplication();
    FirebaseApp.clearInstancesForTest();
    // FileProvider keeps each authority's roots for the process; every test has its own files.
    ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    // So does Play services with the package manager of the first application it met, and with
    // the manifest values it read through it.
    ReflectionHelpers.setField(ReflectionHelpers.getStaticField(Wrappers.class, "zza"), "zzb", null);
    ReflectionHelpers.setStaticField(zzah.class, "zzb", false);
    FirebaseApp.initializeApp(context);
    FirebaseAuth.getInstance().signOut();
    serveRemoteConfig(remoteConfigLines);
    System.setProperty(FirebaseStorage.BUCKET_DIR_PROPERTY,
        Files.createTempDirectory("bucket").toString());
    RemoteConfig.getFirebaseRemoteConfig().fetchAndActivate();
  }

  /** Serves the given remote config lines ("key=value") from a fresh file to the next fetch. */
  public static void serveRemoteConfig(String... remoteConfigLines) throws IOException {
    File remoteConfig = File.createTempFile("remote-config", ".properties");
    try (FileWriter writer = new FileWriter(remoteConfig)) {
      writer.write(String.join("\n", remoteConfigLines));
    }
    System.setProperty(FirebaseRemoteConfig.FETCH_FILE_PROPERTY, remoteConfig.getPath());
  }

  /** A Google ID token of the given claims, shaped as a JWT with an empty header. */
  public static String idToken(String claims) {
    return "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".signature";
  }

  public static File bucket() {
    return new File(System.getProperty(FirebaseStorage.BUCKET_DIR_PROPERTY));
  }

  /** Saves an empty scribble with a 10x10 image, its paths file last modified at the given time. */
  public static void saveScribble(String identifier, long lastModified) {
    Context context = RuntimeEnvironment.getApplication();
    boolean[] saved = new boolean[1];
    new ScribbleStorageDiskImpl(context).upsert(new ScribbleInfo(identifier, new ArrayList<>()),
        Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565), new DisposableSubscriber<String>() {
          @Override public void onNext(String fileName) { saved[0] = true; }
          @Override public void onError(Throwable t) { throw new AssertionError(t); }
          @Override public void onComplete() {}
        });
    waitFor(() -> saved[0]);
    new File(context.getFilesDir(), identifier + ".scr").setLastModified(lastModified);
  }

  public static void waitFor(BooleanSupplier condition) {
    long deadline = System.currentTimeMillis() + 5000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > deadline) {
        fail("Timed out");
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
