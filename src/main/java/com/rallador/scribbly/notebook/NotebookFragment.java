/*
 * Home screen listing saved scribbles in a two-column grid, with a tile for a new scribble placed
 * first. onCreate reads a first-launch flag from shared preferences and stores it for next time.
 * Each onResume asks ScribbleStorage for the current ids, and ScribbleSubscriber then either
 * launches the canvas directly or rebuilds the adapter. An account button starts sign-in for a
 * result, which onActivityResult handles. A contest button becomes visible when remote config
 * enables it.
 */
package com.rallador.scribbly.notebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.rallador.scribbly.account.AccountSignInActivity;
import com.rallador.scribbly.account.AccountView;
import com.rallador.scribbly.canvas.CanvasActivity;
import com.rallador.scribbly.contest.ContestFragment;
import com.rallador.scribbly.remoteconfig.RemoteConfig;
import com.rallador.scribbly.remoteconfig.RemoteConfigKeys;
import com.rallador.scribbly.storage.ScribbleStorage;
import com.google.firebase.auth.FirebaseAuth;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows all pieces of artwork
 */
public class NotebookFragment extends Fragment {
    /**
     * onActivityResult matches this request code to the sign-in launch.
     */
    private static final int ACCOUNT_SIGN_IN = 1;
    private static final String APP_OPENED_BEFORE_KEY = "app_opened_before";

    /**
     * onCreate replaces this default with the stored value. It is false only on a launch where the
     * preference was absent, and ScribbleSubscriber sets it true once it opens the canvas.
     */
    private boolean appOpenedBefore = true;
    private RecyclerView notebooksRecyclerView;
    private AccountView accountUiButton;
    private FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();

    private final ScribbleStorage scribbleStorage;

    public NotebookFragment(ScribbleStorage scribbleStorage) {
        this.scribbleStorage = scribbleStorage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        // The preferences file is named after the app_name string, and the key defaults to false
        // when absent.
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        appOpenedBefore = prefs.getBoolean(APP_OPENED_BEFORE_KEY, false);
        if (!appOpenedBefore) {
            // apply writes in the background and the field keeps false, so this session can still
            // auto-open the canvas while later launches read true.
            prefs.edit().putBoolean(APP_OPENED_BEFORE_KEY, true).apply();
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notebook, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupScribblesRecyclerView(view);
        // The contest page opens over the notebook, and back returns to it.
        View contestButton = view.findViewById(R.id.contestButton);
        // Only this line makes the button visible, while the click listener below is attached in
        // every case.
        if (RemoteConfig.getFirebaseRemoteConfig().getBoolean(RemoteConfigKeys.ENABLE_CONTEST)) {
            contestButton.setVisibility(View.VISIBLE);
        }
        contestButton.setOnClickListener(v -> getParentFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, ContestFragment.class, null)
                .addToBackStack(null)
                .commit());
    }

    private void setupScribblesRecyclerView(View view) {
        notebooksRecyclerView = view.findViewById(R.id.scribbles);
        // Each tile gets equal padding on every side, taken from the scribble_space dimension.
        notebooksRecyclerView.addItemDecoration(new ScribbleItemDecoration(view.getContext(), R.dimen.scribble_space));

        accountUiButton = view.findViewById(R.id.accountUiButton);
        // The click launches sign-in with the request type extra, and the result returns under
        // ACCOUNT_SIGN_IN.
        accountUiButton.initialize(v -> {
            Intent intent = new Intent(getContext(), AccountSignInActivity.class);
            intent.putExtra(AccountSignInActivity.REQUEST_TYPE, AccountSignInActivity.SIGN_IN_REQUEST_CODE);
            startActivityForResult(intent, ACCOUNT_SIGN_IN);
        }, getActivity());
        // An account already signed in is shown as soon as the view is built.
        if (mFirebaseAuth.getCurrentUser() != null) {
            accountUiButton.setGoogleAccount(mFirebaseAuth.getCurrentUser());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume, so the grid picks up scribbles created or deleted in the
        // canvas. A fresh subscriber is made every time.
        scribbleStorage.getScribbles(new ScribbleSubscriber());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as a cancelled sign-in, are ignored. An OK result without both the
        // success extra and a current Firebase user shows the failure toast.
        if (requestCode == ACCOUNT_SIGN_IN && resultCode == Activity.RESULT_OK) {
            boolean status = data.getBooleanExtra(AccountSignInActivity.STATUS_SUCCESS, false);
            boolean user = mFirebaseAuth.getCurrentUser() != null;
            if (status && user) {
                accountUiButton.setGoogleAccount(mFirebaseAuth.getCurrentUser());
            } else {
                Toast.makeText(getContext(), R.string.account_sign_in_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives id lists from ScribbleStorage, and each onNext either leaves for the canvas or
     * replaces the grid's layout manager and adapter.
     */
    private final class ScribbleSubscriber extends DisposableSubscriber<List<String>> {

        @Override
        public void onNext(List<String> scribbleIds) {
            // On first launch with no ids, this goes to the canvas. On first launch with ids [a,
            // b], it shows a three-tile grid and the flag stays false.
            if (!appOpenedBefore && scribbleIds.isEmpty()) {
                // Go straight to the canvas if it's the first time opening the app
                // and there are no current scribbles
                appOpenedBefore = true;
                Context context = getContext();
                Intent intent = new Intent(context, CanvasActivity.class);
                // The empty identifier is the same value ScribbleAdapter passes for the
                // new-scribble tile.
                intent.putExtra(CanvasActivity.SCRIBBLE_IDENTIFIER_KEY, "");
                ContextCompat.startActivity(context, intent, null);
            } else {
                List<ScribbleViewModel> scribbles = new ArrayList<>();
                // The new-scribble tile is always at position 0, so ids [a, b] become [NEW, a, b].
                scribbles.add(ScribbleViewModel.NEW_SCRIBBLE);
                scribbles.addAll(getScribbleViewModels(scribbleIds));
                GridLayoutManager layoutManager =
                        new GridLayoutManager(getContext(), 2);
                notebooksRecyclerView.setLayoutManager(layoutManager);
                // The adapter receives the storage to load images and delete scribbles. The cast
                // requires the host activity to be an AppCompatActivity.
                notebooksRecyclerView.setAdapter(new ScribbleAdapter(notebooksRecyclerView.getContext(), scribbles, scribbleStorage, (AppCompatActivity)getActivity()));
            }
        }

        /**
         * Wraps each id in order, one view model per id, with duplicates kept.
         */
        private ArrayList<ScribbleViewModel> getScribbleViewModels(List<String> scribbleIds) {
            ArrayList<ScribbleViewModel> scribbleViewModels = new ArrayList<>();
            for (String scribbleId : scribbleIds) {
                scribbleViewModels.add(ScribbleViewModel.create(scribbleId));
            }
            return scribbleViewModels;
        }

        @Override
        public void onError(Throwable t) {
        }

        @Override
        public void onComplete() {
        }
    }
}
