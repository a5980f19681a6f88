/*
 * Defines scribble persistence. Saving, loading, deleting and listing report their results through
 * a DisposableSubscriber, while getFile and getScribbleUri return the saved image directly.
 */
package com.rallador.scribbly.storage;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import java.io.File;
import java.util.List;

public interface ScribbleStorage {
    void upsert(ScribbleInfo scribbleInfo, Bitmap bitmap, DisposableSubscriber<String> subscriber);
    void getScribbleInfo(String scribbleIdentifier, DisposableSubscriber<ScribbleInfo> subscriber);
    void deleteScribble(String scribbleIdentifier, DisposableSubscriber<Boolean> subscriber);
    void getScribbles(DisposableSubscriber<List<String>> subscriber);
    /**
     * Nullable, so callers must handle the case where the identifier has no image file.
     */
    @Nullable
    File getFile(@Nullable String scribbleId);
    Uri getScribbleUri(String scribbleId);
}
