package com.rallador.scribbly.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallador.scribbly.BuildConfig;

/**
 * Intents for sharing a scribble or the app, and for writing to the company.
 */
public final class ShareUtil {

  private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

  private ShareUtil() {}

  /**
   * Sends the scribble's image. The receiver may read the content Uri without a permission of its
   * own.
   */
  public static Intent getShareIntent(Context context, Uri scribbleUri) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType(context.getContentResolver().getType(scribbleUri));
    intent.putExtra(Intent.EXTRA_STREAM, scribbleUri);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return intent;
  }

  /**
   * Shares a link to the app's store page as text.
   */
  public static Intent getShareIntent() {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + BuildConfig.APPLICATION_ID);
    return intent;
  }

  /**
   * Opens an e-mail app with a new message to the given address.
   */
  public static Intent getEmailIntent(String emailAddress) {
    return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
  }
}
