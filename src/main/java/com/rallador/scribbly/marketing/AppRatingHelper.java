/*
 * Opens the app's listing in an app store for the package name given at construction. If no
 * activity can handle the store scheme, it opens a web listing instead.
 */
package com.rallador.scribbly.marketing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class AppRatingHelper {
    private final String packageName;

    AppRatingHelper(String packageName) {
        this.packageName = packageName;
    }

    /** Opens the app's store page, or its web page when no store app is installed */
    public void startRateActivity(Context context) {
        try {
            // When no installed app claims the store scheme, this throws
            // ActivityNotFoundException, which triggers the web fallback.
            context.startActivity(rateIntentForUrl("market://details"));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"));
        }
    }

    private Intent rateIntentForUrl(String url) {
        // For example, package "a.b" yields the base url followed by "?id=a.b".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, packageName)));
        // These flags keep the listing out of history and open it as a separate document task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return intent;
    }
}
