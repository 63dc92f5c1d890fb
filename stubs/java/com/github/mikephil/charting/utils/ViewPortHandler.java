/*
 * Stand-in for MPAndroidChart's ViewPortHandler (a chart renderer, not served by the registries
 * here): the limits a chart's horizontal zoom keeps to.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
  private float minScaleX = 1f;
  private float maxScaleX = Float.MAX_VALUE;

  /** The app's bundled build calls setMinMaxScaleX by this shrunk name. */
  public void S(float minScaleX, float maxScaleX) {
    this.minScaleX = Math.max(1f, minScaleX);
    this.maxScaleX = maxScaleX == 0f ? Float.MAX_VALUE : maxScaleX;
  }

  public float getMinScaleX() {
    return minScaleX;
  }

  public float getMaxScaleX() {
    return maxScaleX;
  }
}
