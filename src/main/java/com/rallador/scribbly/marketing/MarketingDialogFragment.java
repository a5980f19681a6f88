/*
 * Shows a dialog with three buttons. Rate goes through AppRatingHelper for the package given at
 * construction. Share opens a chooser over a share intent, and contact starts an email intent
 * addressed from a string resource. The layout is inflated in onCreateView and the listeners are
 * attached in onViewCreated, once the buttons exist. The constructor takes an argument, so
 * NotebookFragmentFactory builds it instead of the default no-arg path.
 */
package com.rallador.scribbly.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rallador.scribbly.R;
import com.rallador.scribbly.share.ShareUtil;
import com.google.android.material.button.MaterialButton;

public class MarketingDialogFragment extends DialogFragment {

    private final AppRatingHelper appRatingHelper;

    public MarketingDialogFragment(String packageName) {
        this.appRatingHelper = new AppRatingHelper(packageName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_marketing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialButton rateButton = view.findViewById(R.id.rate_button);

        rateButton.setOnClickListener(v ->
                appRatingHelper.startRateActivity(requireActivity())
        );

        MaterialButton shareButton = view.findViewById(R.id.share_button);

        shareButton.setOnClickListener(v ->
                startActivity(Intent.createChooser(ShareUtil.getShareIntent(),"Send to"))
        );

        MaterialButton contactButton = view.findViewById(R.id.contact_button);

        contactButton.setOnClickListener(v ->
                startActivity(ShareUtil.getEmailIntent(getContext().getString(R.string.company_email)))
        );
    }
}
