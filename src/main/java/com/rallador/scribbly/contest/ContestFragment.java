/*
 * Shows the contest screen as a vertical list that is built when the view is created. The list
 * holds a header image, the rules text from remote config, an entry button, a submissions heading,
 * one fixed sample submission and the submission image URLs listed in remote config. The button
 * opens ScribbleSelectionActivity for a result, and the returned scribble identifier goes to
 * ImageUploader together with the contest id from remote config. The storage and uploader are
 * created in onCreate, before any result can arrive.
 */
package com.rallador.scribbly.contest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.rallador.scribbly.firebasestorage.ImageUploader;
import com.rallador.scribbly.remoteconfig.RemoteConfig;
import com.rallador.scribbly.remoteconfig.RemoteConfigKeys;
import com.rallador.scribbly.scribbleselection.ScribbleFileChooserAdapter;
import com.rallador.scribbly.scribbleselection.ScribbleSelectionActivity;
import com.rallador.scribbly.storage.ScribbleStorage;
import com.rallador.scribbly.storage.ScribbleStorageDiskImpl;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayList;
import java.util.List;

public class ContestFragment extends Fragment {

  private static final String TAG = "ContestFragment";
  private static final FirebaseStorage storage = FirebaseStorage.getInstance();
  private static final FirebaseAuth auth = FirebaseAuth.getInstance();
  private ScribbleStorage scribbleStorage;
  private ImageUploader imageUploader;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    scribbleStorage = new ScribbleStorageDiskImpl(getContext());
    imageUploader = new ImageUploader(scribbleStorage);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_contest, container, false);
  }

  /**
   * The remote value is comma separated and entries are not trimmed. Trailing empty entries are
   * dropped, so "a,b," yields two images, and an empty value yields none.
   */
  private String[] getImages() {
    String images = RemoteConfig.getFirebaseRemoteConfig().getString(RemoteConfigKeys.SUBMITTED_IMAGES_KEY);
    return images.isEmpty() ? new String[0] : images.split(",");
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    setupRecyclerView(view);
    super.onViewCreated(view, savedInstanceState);
  }

  private void setupRecyclerView(View parentView) {
    final RecyclerView recyclerView = parentView.findViewById(R.id.contestRecyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    // Remote-config values are read when the list is built here, so values fetched later do not
    // show until the view is created again.
    final ContestElementsAdapter adapter = new ContestElementsAdapter(getContestViewModels());
    recyclerView.setAdapter(adapter);
  }

  private List<ContestViewModel> getContestViewModels() {
    final List<ContestViewModel> models = new ArrayList<>();
    // The order of these additions is the display order: header image, rules, button, heading,
    // then submissions.
    models.add(new ContestImageHeaderViewModel("https://i.ibb.co/L1xK5PB/Add-a-heading.png"));
    models.add(
        new ContestTextHeaderViewModel(
            RemoteConfig.getFirebaseRemoteConfig().getString(RemoteConfigKeys.CONTEST_RULES)));
    models.add(
        new ButtonViewModel("Enter your submission", v -> openImageChooser(getContext())));
    models.add(new ContestTextHeaderViewModel("Current Submissions"));
    models.add(new SubmissionViewModel("https://i.imgur.com/HK1YMz8.jpeg"));

    // Each entry returned by getImages adds one submission row after the fixed one, and an empty
    // remote value leaves only the fixed row.
    for (String image : getImages()) {
      models.add(new SubmissionViewModel(image));
    }

    return models;
  }

  private void openImageChooser(Context context) {
    // Uses request code 1, which onActivityResult does not compare.
    startActivityForResult(new Intent(context, ScribbleSelectionActivity.class), 1);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled selection delivers no intent
    if (data == null || !data.hasExtra(ScribbleFileChooserAdapter.SCRIBBLE_IDENTIFIER_KEY)) return;
    // Whether an upload starts depends only on this extra being present; requestCode and
    // resultCode are not consulted.
    final String scribbleIdentifier = data.getStringExtra(ScribbleFileChooserAdapter.SCRIBBLE_IDENTIFIER_KEY);
    imageUploader.uploadImage(
        RemoteConfig.getFirebaseRemoteConfig().getString(RemoteConfigKeys.CONTEST_ID),
        scribbleIdentifier,
        getContext());
  }
}
