/*
 * Stand-in for a Cloud Storage for Firebase reference (see FirebaseStorage): a path in the local
 * bucket.
 */
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

  private final String path;

  StorageReference(String path) {
    this.path = path;
  }

  public StorageReference child(String pathString) {
    return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
  }

  /**
   * Copies the bytes that the app's ContentResolver reads from the Uri to this path. A Uri that
   * can't be read fails the task.
   */
  public Task<Void> putFile(Uri uri) {
    Context context = FirebaseApp.getInstance().getApplicationContext();
    File target = new File(FirebaseStorage.getBucketDir(context), path);
    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
      if (in == null) {
        throw new FileNotFoundException("Cannot read " + uri);
      }
      target.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(target)) {
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
          out.write(buffer, 0, read);
        }
      }
      return Tasks.forResult(null);
    } catch (Exception e) {
      return Tasks.forException(e);
    }
  }
}
