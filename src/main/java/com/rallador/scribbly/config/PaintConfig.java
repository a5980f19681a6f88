/*
 * Holds the drawing settings (color, stroke width, tool and background color) in one process-wide
 * instance and tells registered listeners when the color, stroke width or tool changes. The first
 * getPaintConfig call creates the instance with defaults read from that call's Context; later
 * calls return the same instance whatever Context they pass. Each setter stores the new value
 * before calling the listeners, so a listener that reads the config sees the new value.
 */
package com.rallador.scribbly.config;

import android.content.Context;

import com.rallador.scribbly.R;

import java.util.HashSet;
import java.util.Set;

public class PaintConfig {
    /**
     * Created lazily by getPaintConfig and never replaced.
     */
    private static PaintConfig paintConfig;
    /**
     * A HashSet, so a listener added twice is held and notified once, and the order of
     * notification is not fixed. Callbacks should not add or remove listeners, since the setters
     * iterate this set directly.
     */
    private Set<ConfigUpdateListener> listeners;
    private int color;
    private int strokeWidth;
    /**
     * Has no setter, so it keeps the default read when the instance is created.
     */
    private int backgroundColor;
    private SelectedTool selectedTool;

    private PaintConfig(int color, int strokeWidth, SelectedTool selectedTool, int backgroundColor) {
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.selectedTool = selectedTool;
        this.listeners = new HashSet<>();
        this.backgroundColor = backgroundColor;
    }

    public static PaintConfig getPaintConfig(Context context) {
        if (paintConfig == null) {
            paintConfig = new PaintConfig(context.getResources().getColor(R.color.red),
                    context.getResources().getDimensionPixelSize(R.dimen.brush_size_3),
                    SelectedTool.PAINT,
                    context.getResources().getColor(R.color.canvasBackground));
        }
        return paintConfig;
    }

    public int getColor() {
        return paintConfig.color;
    }

    public void setColor(int color) {
        // Listeners receive the old and new values together, e.g. onColorUpdate(red, blue).
        int oldColor = paintConfig.color;
        paintConfig.color = color;
        for (ConfigUpdateListener listener : listeners) {
            listener.onColorUpdate(oldColor, color);
        }
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        int oldStrokeWidth = this.strokeWidth;
        paintConfig.strokeWidth = strokeWidth;
        for (ConfigUpdateListener listener : listeners) {
            listener.onStrokeWidthUpdate(oldStrokeWidth, strokeWidth);
        }
    }

    public void setSelectedTool(SelectedTool selectedTool) {
        paintConfig.selectedTool = selectedTool;
        for (ConfigUpdateListener listener : listeners) {
            // Runs after the assignment, so on the shared instance listeners receive the newly
            // selected tool.
            listener.onToolSelected(this.selectedTool);
        }
    }

    public SelectedTool getSelectedTool() {
        return selectedTool;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void addListener(ConfigUpdateListener listener) {
        // Adds stop once the set holds more than 100 listeners, so at most 101 are kept and later
        // adds are silently ignored.
        if(listeners.size() > 100) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(ConfigUpdateListener listener) {
        listeners.remove(listener);
    }

    public interface ConfigUpdateListener {
        void onColorUpdate(int oldColor, int newColor);

        void onStrokeWidthUpdate(int oldStrokeWidth, int newStrokeWidth);

        void onToolSelected(SelectedTool selectedTool);
    }

    public enum SelectedTool {
        PAINT, ERASE, FLOOD_FILL;
    }
}
