/*
 * Stand-in for Firebase Authentication's user (see FirebaseAuth), Parcelable to travel in an
 * Intent.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public final class FirebaseUser implements Parcelable {

  public static final Creator<FirebaseUser> CREATOR = new Creator<FirebaseUser>() {
    @Override
    public FirebaseUser createFromParcel(Parcel in) {
      return new FirebaseUser(in.readString(), in.readString(), in.readParcelable(Uri.class.getClassLoader()));
    }

    @Override
    public FirebaseUser[] newArray(int size) {
      return new FirebaseUser[size];
    }
  };

  private final String uid;
  @Nullable
  private final String displayName;
  @Nullable
  private final Uri photoUrl;

  FirebaseUser(String uid, @Nullable String displayName, @Nullable Uri photoUrl) {
    this.uid = uid;
    this.displayName = displayName;
    this.photoUrl = photoUrl;
  }

  public String getUid() {
    return uid;
  }

  @Nullable
  public String getDisplayName() {
    return displayName;
  }

  @Nullable
  public Uri getPhotoUrl() {
    return photoUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only uid, display name and photo Uri are parcelled; the library's user also carries email,
    // phone number and provider data, absent here.
    dest.writeString(uid);
    dest.writeString(displayName);
    dest.writeParcelable(photoUrl, flags);
  }
}
