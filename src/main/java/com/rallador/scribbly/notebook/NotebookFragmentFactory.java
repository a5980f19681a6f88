package com.rallador.scribbly.notebook;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.rallador.scribbly.storage.ScribbleStorage;

/**
 * NotebookFragment has no no-arg constructor, so the default reflective instantiation cannot build
 * it. This factory injects the storage, and any other class name falls back to the default.
 */
public class NotebookFragmentFactory extends FragmentFactory {
    private final ScribbleStorage scribbleStorage;

    public NotebookFragmentFactory(ScribbleStorage scribbleStorage) {
        this.scribbleStorage = scribbleStorage;
    }

    @NonNull
    @Override
    public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
        if (className.equals(NotebookFragment.class.getName())) {
            return new NotebookFragment(scribbleStorage);
        }
        return super.instantiate(classLoader, className);
    }
}
