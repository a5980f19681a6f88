/*
 * Pairs a scribble's identifier with its drawn finger paths. ScribbleStorageDiskImpl serializes
 * this object to JSON with Gson and rebuilds it from that JSON when reading.
 */
package com.rallador.scribbly.storage;

import com.rallador.scribbly.canvas.FingerPath;

import java.util.List;

public final class ScribbleInfo {

  private final String scribbleIdentifier;
  private final List<FingerPath> paths;

  public ScribbleInfo(String scribbleIdentifier, List<FingerPath> paths) {
    this.scribbleIdentifier = scribbleIdentifier;
    this.paths = paths;
  }

  public String getScribbleIdentifier() {
    return scribbleIdentifier;
  }

  public List<FingerPath> getPaths() {
    return paths;
  }

}
