/*
 * Wraps a scribble identifier. The shared NEW_SCRIBBLE instance with a null identifier marks the
 * create-new tile and is matched by identity, since equals is not overridden.
 */
package com.rallador.scribbly.notebook;

public class ScribbleViewModel {
    static ScribbleViewModel NEW_SCRIBBLE = new ScribbleViewModel(null);
    private final String scribbleIdentifier;

    private ScribbleViewModel(String scribbleIdentifier) {
        this.scribbleIdentifier = scribbleIdentifier;
    }

    public static ScribbleViewModel create(String scribbleIdentifier) {
        return new ScribbleViewModel(scribbleIdentifier);
    }

    public String getScribbleIdentifier() {
        return scribbleIdentifier;
    }
}
