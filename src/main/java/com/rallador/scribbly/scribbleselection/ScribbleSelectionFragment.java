/*
 * Shows stored scribbles as a two-column grid for picking one. The view setup only finds the
 * RecyclerView and adds spacing. Each onResume asks storage for the identifiers, so the grid is
 * reloaded whenever the fragment returns to the foreground. The subscriber wraps each identifier
 * in a ScribbleViewModel, then installs a fresh layout manager and ScribbleFileChooserAdapter. The
 * adapter handles a pick by finishing the host activity. ScribbleStorageDiskImpl delivers the
 * identifiers on the main thread, which these view updates require.
 */
package com.rallador.scribbly.scribbleselection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.scribbly.R;
import com.rallador.scribbly.notebook.ScribbleItemDecoration;
import com.rallador.scribbly.notebook.ScribbleViewModel;
import com.rallador.scribbly.storage.ScribbleStorage;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;

public class ScribbleSelectionFragment extends Fragment {
    private final ScribbleStorage scribbleStorage;

    private RecyclerView notebooksRecyclerView;

    public ScribbleSelectionFragment(ScribbleStorage scribbleStorage) {
        this.scribbleStorage = scribbleStorage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scribble_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupScribblesRecyclerView(view);
    }

    private void setupScribblesRecyclerView(View view) {
        // The decoration is added once per view rather than per result, so repeated onResume loads
        // do not stack spacing.
        this.notebooksRecyclerView = view.findViewById(R.id.scribbles);
        this.notebooksRecyclerView.addItemDecoration(
                new ScribbleItemDecoration(view.getContext(), R.dimen.scribble_space));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new subscriber is used on each resume, and each result replaces the whole adapter
        // instead of updating the old one.
        this.scribbleStorage.getScribbles(new ScribbleSubscriber());
    }

    private final class ScribbleSubscriber extends DisposableSubscriber<List<String>> {
        @Override
        public void onNext(List<String> scribbleIdentifiers) {
            List<ScribbleViewModel> viewModels = new ArrayList<>();
            viewModels.addAll(getScribbleViewModels(scribbleIdentifiers));
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

            notebooksRecyclerView.setLayoutManager(layoutManager);
            // The host activity is cast to AppCompatActivity because the adapter sets a result on
            // it and finishes it.
            notebooksRecyclerView.setAdapter(
                    new ScribbleFileChooserAdapter(notebooksRecyclerView.getContext(), viewModels,
                            scribbleStorage, (AppCompatActivity) getActivity()));
        }

        private ArrayList<ScribbleViewModel> getScribbleViewModels(List<String> scribbleIdentifiers) {
            ArrayList<ScribbleViewModel> viewModels = new ArrayList<>();
            for (String scribbleIdentifier : scribbleIdentifiers) {
                viewModels.add(ScribbleViewModel.create(scribbleIdentifier));
            }
            return viewModels;
        }

        /**
         * A failed load leaves whatever grid was shown before, or an empty one on the first load.
         */
        @Override
        public void onError(Throwable t) {
        }

        @Override
        public void onComplete() {
        }
    }
}
