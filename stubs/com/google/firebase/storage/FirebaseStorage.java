/*
 * Stand-in for Cloud Storage for Firebase, whose library is not served here. The bucket is a local
 * folder: the one the system property firebase.storage.dir names, else storage-bucket in the app's
 * files.
 */
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

public class FirebaseStorage {

  public static final String BUCKET_DIR_PROPERTY = "firebase.storage.dir";

  private static final FirebaseStorage instance = new FirebaseStorage();

  public static FirebaseStorage getInstance() {
    return instance;
  }

  public StorageReference getReference() {
    return new StorageReference("");
  }

  static File getBucketDir(Context context) {
    String bucketDir = System.getProperty(BUCKET_DIR_PROPERTY);
    return bucketDir != null ? new File(bucketDir) : new File(context.getFilesDir(), "storage-bucket");
  }
}
