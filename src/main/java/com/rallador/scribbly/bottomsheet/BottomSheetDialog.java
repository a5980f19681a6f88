/*
 * Shows a bottom sheet of actions for a single scribble and reports the chosen action, together
 * with that scribble's identifier, to the listener passed in at construction. There are three
 * buttons, for share, open and delete; nothing here sends UPLOAD.
 */
package com.rallador.scribbly.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallador.scribbly.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheetDialog extends BottomSheetDialogFragment {

    private final String scribbleIdentifier;
    private final BottomSheetClickListener bottomSheetClickListener;

    public BottomSheetDialog(String scribbleIdentifier, BottomSheetClickListener bottomSheetClickListener) {
        this.scribbleIdentifier = scribbleIdentifier;
        this.bottomSheetClickListener = bottomSheetClickListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, so the dialog framework can place the sheet itself.
        return inflater.inflate(R.layout.layout_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View shareButton = view.findViewById(R.id.share_button);
        View openButton = view.findViewById(R.id.open_button);
        View deleteButton = view.findViewById(R.id.delete_button);

        shareButton.setOnClickListener(l -> {
            bottomSheetClickListener.onButtonClicked(BottomSheetClickListener.Operation.SHARE, scribbleIdentifier);
            dismiss();
        });
        // Open dismisses the sheet before notifying the listener, while share and delete notify
        // first and dismiss afterwards, so the open handler runs after the sheet has been asked to
        // close.
        openButton.setOnClickListener(l -> {
            dismiss();
            bottomSheetClickListener.onButtonClicked(BottomSheetClickListener.Operation.OPEN, scribbleIdentifier);
        });
        deleteButton.setOnClickListener(l -> {
            bottomSheetClickListener.onButtonClicked(BottomSheetClickListener.Operation.DELETE, scribbleIdentifier);
            dismiss();
        });
    }
}
