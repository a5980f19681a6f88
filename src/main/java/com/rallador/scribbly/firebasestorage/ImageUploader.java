/*
 * Uploads a locally stored scribble to Firebase Storage under a path built from the contest, the
 * signed-in user and the scribble's file name. A progress dialog stays up until the upload
 * finishes. The storage and auth handles are static, so every instance shares them. The local Uri
 * comes from the ScribbleStorage passed in. A signed-in user is required before the call.
 */
package com.rallador.scribbly.firebasestorage;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.rallador.scribbly.storage.ScribbleStorage;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

@SuppressWarnings("ConstantConditions")
public final class ImageUploader {
    private static final String TAG = "ImageUpload";
    /**
     * Fetched once when the class loads, not per instance.
     */
    private static final FirebaseStorage storage = FirebaseStorage.getInstance();
    private static final FirebaseAuth auth = FirebaseAuth.getInstance();

    private final ScribbleStorage scribbleStorage;

    public ImageUploader(ScribbleStorage scribbleStorage) {
        this.scribbleStorage = scribbleStorage;
    }

    public void uploadImage(String contestId, String scribbleIdentifier, Context context) {
        // This check runs before the dialog is shown, so a missing user throws without leaving a
        // dialog on screen.
        if (auth.getCurrentUser() == null) {
            throw new IllegalStateException("User not logged in");
        }
        // The dialog is indeterminate and closes only inside the upload listeners below.
        ProgressDialog progress = ProgressDialog.show(context, "", "Uploading image...", true);

        StorageReference storageRef = storage.getReference();
        String userId = auth.getCurrentUser().getUid();

        Uri file = scribbleStorage.getScribbleUri(scribbleIdentifier);

        // For example, contest "c1", user id "u9" and last segment "a.png" give
        // "contest/c1/u9/a.png", so the same scribble for the same contest always maps to one
        // path.
        StorageReference contestRef = storageRef.child("contest/" + contestId + "/" + userId + "/" + file.getLastPathSegment());

        // Each outcome shows a short toast and then dismisses the progress dialog.
        contestRef.putFile(file)
                .addOnFailureListener(exception -> {
                    Toast.makeText(context, "Failed to upload image.", Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                })
                .addOnSuccessListener(taskSnapshot -> {
                    Toast.makeText(context, "Successfully uploaded image.", Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                });
    }
}
