package com.rallador.scribbly.notebook;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.rallador.scribbly.marketing.MarketingDialogFragment;
import com.rallador.scribbly.storage.ScribbleStorage;

/**
 * NotebookFragment and MarketingDialogFragment have no no-arg constructor, so the default
 * reflective instantiation cannot build them. This factory injects the storage and the package
 * name, and any other class name falls back to the default.
 */
public class NotebookFragmentFactory extends FragmentFactory {
    private final ScribbleStorage scribbleStorage;
    private final String packageName;

    public NotebookFragmentFactory(ScribbleStorage scribbleStorage, String packageName) {
        this.scribbleStorage = scribbleStorage;
        this.packageName = packageName;
    }

    @NonNull
    @Override
    public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
        if (className.equals(NotebookFragment.class.getName())) {
            return new NotebookFragment(scribbleStorage);
        }
        if (className.equals(MarketingDialogFragment.class.getName())) {
            return new MarketingDialogFragment(packageName);
        }
        return super.instantiate(classLoader, className);
    }
}
