package com.rallador.scribbly.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.rallador.scribbly.config.PaintConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * <p>Custom view that records finger strokes and flood fills and renders them
 *   onto a backing bitmap.</p>
 */
final class PaintView extends View {

    private static final String LOG_TAG = "PaintView";

    private PaintViewListener paintViewListener;

    /**
     * The last recorded x coordinate of the current path
     */
    private float mX;

    /**
     * The last recorded y coordinate of the current path
     */
    private float mY;

    /**
     * Minimum touch movement difference before a segment is added to the path, this
     *   is a measure aimed at decreasing the generated path sizes
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * The current path being modified.  A new path is created and assigned on the
     *   next press.
     */
    private JSONSerializablePath mPath;

    /**
     * Paint instance for paint configuration
     * @see #setupMPaint()
     */
    private final Paint mPaint;

    /**
     * Bitmap to which paths are drawn
     */
    private Bitmap mBitmap;

    /**
     * Canvas for Bitmap
     */
    private Canvas mCanvas;

    /**
     * Undo stack containing previously drawn Paths
     */
    private List<FingerPath> paths =
            new ArrayList<>();
    private final Stack<FingerPath> redoPaths =
            new Stack<>();

    /**
     * Index of the last path drawn onto mBitmap, or -1 to clear it and replay every path. Drawing
     * resumes here, redrawing the newest path, so a stroke still growing shows its new segments.
     */
    private int drawnIndex = -1;
    /**
     * Turned off at the first flood fill drawn and never turned back on.
     */
    private boolean antiAlias = true;

    public PaintView(final Context context)
    {
        this(context, null);
    }

    public PaintView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        setupMPaint();
    }

    /**
     * Must run before touch input or setPaths, because both use the listener. The backing bitmap
     * is created once, at the size of the first layout.
     */
    public void init(PaintViewListener paintViewListener) {
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                                Bitmap.Config.ARGB_8888);
                        mCanvas = new Canvas(mBitmap);
                    }
                });
        this.paintViewListener = paintViewListener;
    }

    /**
     * Called to inform the PaintView instance that the previous drawn path
     *   should not be displayed.  Note this method will result in the
     *   previously drawn path moving to the redo stack which means it
     *   will be able to be redrawn via a call to redo.
     */
    public void undo()
    {
        // Reset even when nothing is undone, so the next draw clears the bitmap and replays the
        // paths that remain.
        drawnIndex = -1;
        if  ( paths.isEmpty() ) return;

        final FingerPath path = paths.get(paths.size() - 1);
        paths.remove(paths.size() - 1);
        redoPaths.add(path);
        invalidate();
    }

    /**
     * Called to inform the PaintView instance that it should be displaying the
     *   last path that was previously undone
     */
    public void redo()
    {
        if  ( redoPaths.isEmpty() ) return;

        final FingerPath path =  redoPaths.pop();
        paths.add(path);
        invalidate();
    }

    /**
     * Accessor for undo stack condition capture
     * @return  True if paths are in the undo stack | False otherwise
     */
    public boolean hasUndoOperations() {return !paths.isEmpty();}

    /**
     * Accessor for redo stack condition capture
     * @return  True if paths are in the redo stack | False otherwise
     */
    public boolean hasRedoOperations() {return  !redoPaths.isEmpty();}

    @Override
    protected void onDraw(final Canvas canvas) {

        canvas.save();
        drawnIndex = drawOnCanvas(canvas, drawnIndex);
    }

    /**
     * True for the first flood fill met while antialiasing is on. The fill matches exact colors,
     * so blended edge pixels would stop it; all paths are then redrawn once without antialiasing.
     */
    private boolean shouldReset(int index) {
        return antiAlias // has not already been done
                && index >= 0 && index < paths.size()
                && paths.get(index).getType() == FingerPath.Type.FLOOD_FILL;
    }

    private int drawOnCanvas(Canvas canvas, int i) {
        for (; i < paths.size(); i++) {
            if (shouldReset(i)) {
                antiAlias = false;
                setupMPaint();
                // need to redo everything, once!
                i = -1;
            }
            // Index -1 clears the backing bitmap to the background color.
            if (i == -1) {
                mCanvas.drawColor(PaintConfig.getPaintConfig(getContext()).getBackgroundColor());
            } else if (paths.get(i).getType() == FingerPath.Type.STROKE) {
                drawStrokes(paths.get(i));
            } else if (paths.get(i).getType() == FingerPath.Type.FLOOD_FILL) {
                drawFloodFill(paths.get(i));
            }
        }

        // copy the backing bitmap onto the target canvas
        canvas.drawBitmap(mBitmap, 0, 0, null);
        // The loop ends at paths.size(), so this is the last index drawn, or -1 for an empty list.
        return i - 1;
    }

    private void drawStrokes(FingerPath path) {
        mPaint.setColor(path.color);
        mPaint.setStrokeWidth(path.strokeWidth);
        mCanvas.drawPath(path.path, mPaint);
    }

    private void drawFloodFill(FingerPath path) {
        // Taps outside the bitmap are logged and skipped. A target color of 0 makes
        // QueueLinearFloodFiller.floodFill throw IllegalStateException, which is not caught here.
        if (path.clickX >= 0 && path.clickY >= 0 && path.clickX < mBitmap.getWidth() && path.clickY < mBitmap.getHeight()) {
            int targetColor = mBitmap.getPixel(path.clickX, path.clickY);
            QueueLinearFloodFiller floodFill = new QueueLinearFloodFiller(mBitmap, targetColor, path.color);
            floodFill.floodFill(path.clickX, path.clickY);
        } else {
            Log.w(LOG_TAG, "Invalid value " + path.clickX + ", " + path.clickY);
        }
    }

    /**
     * Creates a new Bitmap from the painted entries on the custom view
     * @return  New Bitmap with paint entries drawn on it
     */
    public Bitmap getBitmap()
    {
        //  Setup an appropriate size Bitmap and canvas for drawing of the views
        //    contents
        final Bitmap bitmap = Bitmap.createBitmap(
                getWidth(),
                getHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);

        // Replays every path onto the backing bitmap, then copies it without alpha. drawnIndex is
        // left unchanged.
        drawOnCanvas(canvas, -1);
        return bitmap;
    }

    /**
     * Renders at the view's size, then stretches to width × height, truncated to int and without
     * filtering. A 1080×1920 view asked for 540×540 is squashed vertically.
     */
    public Bitmap getBitmap(final float width, final float height)
    {
        //  Setup an appropriate size Bitmap and canvas for drawing of the views
        //    contents
        final Bitmap bitmap = Bitmap.createBitmap(
                getWidth(),
                getHeight(),
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);

        drawOnCanvas(canvas, -1);

        // Scale the bitmap to the input size (aspect ratio is not maintained)
        return Bitmap.createScaledBitmap(
                bitmap,
                (int)width,
                (int)height,
                false);
    }

    /**
     * Method used by custom onTouch method which configures the begin point of a path
     *
     * @param x Initial x coord
     * @param y Initial y coord
     */
    private void touchStart(final float x, final float y) {
        mPath = new JSONSerializablePath();
        final FingerPath fp = FingerPath.createStroke(
                getColor(), PaintConfig.getPaintConfig(getContext()).getStrokeWidth(), mPath);
        // Recorded before it has any points. mPath is shared with it, so later moveTo, quadTo and
        // lineTo calls extend the stored stroke. A new stroke ends what could be redone.
        paths.add(fp);
        redoPaths.clear();
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
        if (paths.size() == 1) {
            paintViewListener.onFirstStroke();
        }
    }

    /**
     * The eraser paints with the background color rather than clearing pixels.
     */
    private int getColor() {
        return PaintConfig.getPaintConfig(getContext()).getSelectedTool() == PaintConfig.SelectedTool.ERASE ?
                PaintConfig.getPaintConfig(getContext()).getBackgroundColor() : PaintConfig.getPaintConfig(getContext()).getColor();
    }

    /**
     * Responsible for intermediate motion events within a path block
     *
     * @param x Current x coord
     * @param y Current y coord
     */
    private void touchMove(float x, float y) {
        final float dx = Math.abs(x - mX);
        final float dy = Math.abs(y - mY);

        // Moves under TOUCH_TOLERANCE on both axes are dropped without updating mX/mY, so small
        // moves add up until one axis reaches 4.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Smooths with the previous point as control and the midpoint as end: from (10, 10) to
            // (20, 14) the curve ends at (15, 12).
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Single point for a path termination event
     */
    private void touchUp() {
        // Extends the curve from the last midpoint to the last accepted point.
        mPath.lineTo(mX, mY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (PaintConfig.getPaintConfig(getContext()).getSelectedTool().equals(PaintConfig.SelectedTool.FLOOD_FILL)) {
            return floodFill(event, x, y);
        } else {
            return addStrokes(event, x, y);
        }
    }

    private boolean floodFill(MotionEvent event, float x, float y) {
        PaintConfig paintConfig = PaintConfig.getPaintConfig(getContext());
        // Only the down event records a fill; move and up events are consumed with no effect.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            FingerPath floodFill = FingerPath.createFloodFill(
                    paintConfig.getColor(), (int) x, (int) y);
            paths.add(floodFill);
            redoPaths.clear();
            invalidate();
        }
        // Checked on every event of the gesture, so the listener may be told more than once.
        if (paths.size() == 1) {
            paintViewListener.onFirstStroke();
        }
        return true;
    }

    private boolean addStrokes(MotionEvent event, float x, float y) {

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }

        return true;
    }

    public void setupMPaint() {
        Log.d(LOG_TAG, String.format("Setting up mPaint with antialias %s", antiAlias));
        mPaint.setAntiAlias(antiAlias);
        mPaint.setDither(true);
        mPaint.setColor(PaintConfig.getPaintConfig(getContext()).getColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // No transfer mode, so erase strokes are opaque paint in the background color.
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xff);
    }

    public List<FingerPath> getPaths() {
        return paths;
    }

    public void setPaths(List<FingerPath> paths) {
        this.paths = paths;
        // The next draw clears the bitmap and replays the new list.
        drawnIndex = -1;
        // Notifies the listener even when the new list is empty.
        paintViewListener.onFirstStroke();
        invalidate();
    }
}
