package com.rallador.scribbly.bottomsheet;

/**
 * Callback for when an option in the bottomsheet view is clicked.
 *
 */
public interface BottomSheetClickListener {
    /**
     * Receives the identifier of the scribble the sheet was opened for.
     */
    void onButtonClicked(Operation operation, String scribbleIdentifier);

    enum Operation {
        OPEN,
        SHARE,
        DELETE,
        UPLOAD
    }
}
