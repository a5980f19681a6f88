/*
 * Stores each scribble in app-private storage as two files named from its identifier: a Gson JSON
 * file with the scr extension holding the paths, and a PNG preview. Upsert, load, delete and list
 * run their disk work on RxJava's io scheduler. Each delivers its single result or error to the
 * given subscriber on the Android main thread. Listing derives identifiers from scr file names and
 * orders them by modification time. Image URIs are exposed through a FileProvider so other
 * components can read the PNG.
 */
package com.rallador.scribbly.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.rallador.scribbly.R;
import com.rallador.scribbly.canvas.FingerPath;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScribbleStorageDiskImpl implements ScribbleStorage {
  private static final String TAG = "ScribbleStorage";
  private static final String FILE_EXTENSION = "scr";
  private static final String IMAGE_EXTENSION = "png";
  /**
   * These are format strings: for identifier abc, FILE_FORMAT gives abc.scr and IMAGE_FILE_FORMAT
   * gives abc.png.
   */
  private static final String FILE_FORMAT = "%s" + "." + FILE_EXTENSION;
  private static final String IMAGE_FILE_FORMAT = "%s" + "." + IMAGE_EXTENSION;

  // Only the recorded operations of a path are stored; the fields of android.graphics.Path itself
  // hold this process's native pointer, which must not be written or read back.
  private static final Gson gson = new GsonBuilder()
      .setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
          return field.getDeclaringClass() == Path.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
          return false;
        }
      })
      .create();

  private final Context context;

  public ScribbleStorageDiskImpl(Context context) {
    this.context = context;
  }

  @Override
  public void upsert(
      ScribbleInfo scribbleToUpsert, Bitmap bitmap, DisposableSubscriber<String> subscriber) {
    Flowable.fromCallable(
            () -> {
              // The paths are written before the image, so if the image write throws, the scr file
              // has already been replaced and the subscriber receives onError.
              String fileName = this.writeScribblePaths(scribbleToUpsert);
              this.writeScribbleImage(scribbleToUpsert.getScribbleIdentifier(), bitmap);

              return fileName;
            })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
  }

  @Override
  public void getScribbleInfo(
      String scribbleIdentifier, DisposableSubscriber<ScribbleInfo> subscriber) {
    Flowable.fromCallable(() -> this.readScribbleInfo(scribbleIdentifier))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
  }

  @Override
  public void deleteScribble(String scribbleIdentifier, DisposableSubscriber<Boolean> subscriber) {
    // The && short-circuits: if the scr file cannot be deleted, the PNG is left untouched and the
    // result is false. The result is true only when both files are removed.
    Flowable.fromCallable(
            () ->
                this.context.deleteFile(getFileName(scribbleIdentifier))
                    && this.context.deleteFile(getImageFileName(scribbleIdentifier)))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
  }

  @Override
  public void getScribbles(DisposableSubscriber<List<String>> subscriber) {
    Flowable.fromCallable(this::getScribbles)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
  }

  @Nullable
  @Override
  public File getFile(@Nullable String scribbleId) {
    // Looks up the PNG in the app's files directory and returns null when it has not been written.
    File imageFile =
        new File(context.getFilesDir().getAbsolutePath(), scribbleId + "." + IMAGE_EXTENSION);
    if (!imageFile.exists()) {
      return null;
    }
    return imageFile;
  }

  @Override
  public Uri getScribbleUri(String scribbleId) {
    File imageFile = getFile(scribbleId);
    if (imageFile == null) {
      return null;
    }
    // The authority string must match the FileProvider declared for the app, otherwise
    // getUriForFile throws.
    return FileProvider.getUriForFile(
        this.context,
        this.context.getResources().getString(R.string.file_provider_authority),
        imageFile);
  }

  private void writeScribbleImage(String scribbleIdentifier, Bitmap bitmap) throws IOException {
    FileOutputStream outputStream =
        context.openFileOutput(getImageFileName(scribbleIdentifier), Context.MODE_PRIVATE);
    // The quality value 50 is ignored for PNG, which is lossless.
    bitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
    outputStream.close();
  }

  private String writeScribblePaths(ScribbleInfo scribbleToUpsert) throws IOException {
    String fileName = getFileName(scribbleToUpsert.getScribbleIdentifier());
    FileOutputStream outputStream =
        context.openFileOutput(fileName, Context.MODE_PRIVATE);

    String json = gson.toJson(scribbleToUpsert);
    // getBytes uses the platform default charset while reading decodes UTF-8; on Android the
    // default is UTF-8, so the two match.
    outputStream.write(json.getBytes());
    outputStream.close();

    return fileName;
  }

  /**
   * Reads the whole scr file and rejoins its lines with newlines, which keeps the JSON valid
   * because line breaks are only whitespace.
   */
  private ScribbleInfo readScribbleInfo(String scribbleIdentifier) throws IOException {
    FileInputStream fin = context.openFileInput(getFileName(scribbleIdentifier));

    InputStreamReader inputStreamReader = new InputStreamReader(fin, StandardCharsets.UTF_8);
    StringBuilder stringBuilder = new StringBuilder();
    BufferedReader reader = new BufferedReader(inputStreamReader);

    String line = reader.readLine();
    while (line != null) {
      stringBuilder.append(line).append('\n');
      line = reader.readLine();
    }
    reader.close();

    // Gson skipped Path's own fields while parsing, so each non-null path is told to replay its
    // recorded operations before it is used.
    ScribbleInfo scribble = gson.fromJson(stringBuilder.toString(), ScribbleInfo.class);
    List<FingerPath> paths = scribble.getPaths();
    for (FingerPath fingerPath : paths) {
      if (fingerPath.path == null) {
        continue;
      }
      fingerPath.path.replay();
    }

    return scribble;
  }

  private List<String> getScribbles() {
    List<String> scribbleIdentifiers = new ArrayList<>();
    final Map<String, Long> dateModifiedMap = new HashMap<>();
    for (String fileName : this.context.fileList()) {
      // Only names ending in scr are taken, so the PNG files are skipped. For notebook.scr the
      // identifier is notebook, because the substring drops the three extension characters and the
      // dot.
      if (fileName.endsWith(FILE_EXTENSION)) {
        String scribbleIdentifier = fileName
            .substring(0, fileName.length() - FILE_EXTENSION.length() - 1);
        scribbleIdentifiers.add(scribbleIdentifier);

        // The time comes from the scr file, which upsert rewrites on every save, so recently saved
        // scribbles sort first.
        long lastModified = new File(this.context
            .getFilesDir() + "/" + fileName).lastModified();
        dateModifiedMap.put(scribbleIdentifier, lastModified);
      }
    }

    // Newest first
    Collections.sort(scribbleIdentifiers, (o1, o2) -> {
      // Ties compare the boxed Longs with equals and return 0. Otherwise the later time sorts
      // earlier, so 2000 comes before 1000.
      if (dateModifiedMap.get(o1).equals(dateModifiedMap.get(o2))) {
        return 0;
      }
      return dateModifiedMap.get(o1) < dateModifiedMap.get(o2) ? 1 : -1;
    });

    return scribbleIdentifiers;
  }

  private static String getImageFileName(String scribbleIdentifier) {
    return String.format(IMAGE_FILE_FORMAT, scribbleIdentifier);
  }

  private static String getFileName(String scribbleIdentifier) {
    return String.format(FILE_FORMAT, scribbleIdentifier);
  }
}
