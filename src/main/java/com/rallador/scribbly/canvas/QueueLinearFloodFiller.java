package com.rallador.scribbly.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Queue based scanline flood fill operating on the pixels of a bitmap.
 */
final class QueueLinearFloodFiller {

    /**
     * Pixels in row-major order, index = width * y + x. They are filled in place and written back
     * to image when floodFill ends.
     */
    protected int[] pixels;
    protected Bitmap image;
    protected int fillColor;
    protected int startColor;
    /**
     * Marks filled pixels so no run is queued twice. This also ends the fill when fillColor equals
     * startColor.
     */
    protected boolean[] pixelsChecked;
    protected Queue<FloodFillRange> ranges;

    protected int width;
    protected int height;

    /**
     * Constructor to use if you want the FloodFiller to operate on an
     * image
     *
     * @param   img The image to fill
     * @param   targetColor The color to be replaced
     * @param   newColor    The color to replace the target color
     */
    QueueLinearFloodFiller(Bitmap img, int targetColor, int newColor) {
        this.image = null;
        this.width = 0;
        this.height = 0;
        this.pixels = null;
        this.fillColor = 0;
        this.startColor = 0;

        // useImage keeps img itself, so the fill lands on the caller's bitmap; copyImage would
        // fill a separate RGB_565 copy instead.
        useImage(img);
        setStartColor(targetColor);
        setFillColor(newColor);
    }

    void setStartColor(int targetColor) {
        this.startColor = targetColor;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    /**
     * Set the color to change the image to
     *
     * @param   newColor    The color to change pixels to
     */
    public void setFillColor(int newColor) {
        this.fillColor = newColor;
    }

    /**
     * Copies the given image into a new bitmap which is then filled
     *
     * @param   img The image to copy
     */
    public void copyImage(Bitmap img) {
        this.width = img.getWidth();
        this.height = img.getHeight();

        this.image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(image);
        canvas.drawBitmap(img, 0, 0, null);

        this.pixels = new int[width * height];
        this.image.getPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height);
    }

    public void useImage(Bitmap img) {
        this.width = img.getWidth();
        this.height = img.getHeight();

        this.image = img;
        this.pixels = new int[width * height];
        this.image.getPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height);
    }

    protected void prepare() {
        // Rebuilt on each call, so one instance can fill more than once.
        this.pixelsChecked = new boolean[this.pixels.length];
        this.ranges = new LinkedList<>();
    }

    public void floodFill(int x, int y) {
        // Prepare for the flood fill
        prepare();

        if (startColor == 0) {
            throw new IllegalStateException("stuff");
        }

        // Perform the linear flood fill
        linearFill(x, y);

        FloodFillRange range;

        // Begin the flood fill loop
        while (ranges.size() > 0) {
            // Get next range off the list
            range = ranges.remove();

            // Check above and below each pixel
            int downPxIdx = (this.width * (range.Y + 1)) + range.startX;
            // Negative when range.Y is 0, but it is only read after the range.Y > 0 check.
            int upPxIdx = (this.width * (range.Y - 1)) + range.startX;
            int upY = range.Y - 1;
            int downY = range.Y + 1;

            // For each column of the run, a matching unchecked pixel above or below starts a new
            // run on that row.
            for(int i = range.startX; i <= range.endX; i++){
                // Start fill upwards
                if ( range.Y > 0 &&
                        !this.pixelsChecked[upPxIdx] &&
                        this.checkPixel( upPxIdx ) ) {
                    this.linearFill( i, upY );
                }

                // Start fill downwards
                if ( range.Y < ( this.height - 1 ) &&
                        !this.pixelsChecked[ downPxIdx ] &&
                        this.checkPixel( downPxIdx ) ) {
                    this.linearFill( i, downY );
                }

                downPxIdx++;
                upPxIdx++;
            }
        }

        this.image.setPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height);
    }

    private void linearFill(int x, int y) {
        // ---- Find Left Edge of Color Area
        int lFillLoc = x; //the location to check/fill on the left
        // The seed pixel is filled without checking its color.
        int pxIdx = (this.width * y) + x;
        do {
            // fill with the color
            this.pixels[pxIdx] = this.fillColor;

            // mark as checked
            this.pixelsChecked[pxIdx] = true;

            // decrement
            lFillLoc--;
            // At column 0 this index points at the end of the row above. The lFillLoc < 0 test
            // runs first and stops the loop before it is read.
            pxIdx--;

            // exit loop if we're at edge of bitmap or color area
            if( lFillLoc < 0 || this.pixelsChecked[ pxIdx ] ||
                    !this.checkPixel( pxIdx ) ) {
                break;
            }
        }
        while(true);

        // The loop stops one past the run. Filling from x = 5 with a left edge at 3 exits at 2,
        // and this brings it back to 3.
        lFillLoc++;

        // ---- Find Right Edge of Color Area
        int rFillLoc = x; //the location to check/fill on the right
        pxIdx = (this.width * y) + x;
        do {
            // fill with the color
            this.pixels[pxIdx] = this.fillColor;

            // mark as checked
            this.pixelsChecked[pxIdx] = true;

            // increment
            rFillLoc++;
            // The rFillLoc >= width test comes first, so the index one past the row is never read.
            pxIdx++;

            // exit loop if we're at edge of bitmap or color area
            if(rFillLoc >= this.width ||
                    this.pixelsChecked[pxIdx] ||
                    ! this.checkPixel( pxIdx )) break;
        }
        while(true);

        rFillLoc--;

        // add range to queue
        FloodFillRange r = new FloodFillRange(lFillLoc, rFillLoc, y);
        this.ranges.offer(r);
    }

    private boolean checkPixel(final int px) {
        return pixels[px] == startColor;
    }

    /**
     * A filled run on row Y; startX and endX are both inclusive.
     */
    protected static class FloodFillRange {
        int startX;
        int endX;
        int Y;

        FloodFillRange(int startX, int endX, int y) {
            this.startX = startX;
            this.endX = endX;
            this.Y = y;
        }
    }

}
