package com.rallador.scribbly.canvas;

/**
 * PaintView listener notified when the first stroke or fill is added.
 */
interface PaintViewListener {

    /**
     * May be called more than once; setPaths always calls it.
     */
    void onFirstStroke();

}
