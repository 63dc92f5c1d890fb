/*
 * Stand-in for MPAndroidChart's Highlight (a chart renderer, not served by the registries here):
 * a selected value, its place in the data and on screen.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
  private final float x;
  private final float y;
  private final float xPx;
  private final float yPx;
  private final int dataSetIndex;

  public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex) {
    this.x = x;
    this.y = y;
    this.xPx = xPx;
    this.yPx = yPx;
    this.dataSetIndex = dataSetIndex;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public float getXPx() {
    return xPx;
  }

  public float getYPx() {
    return yPx;
  }

  public int getDataSetIndex() {
    return dataSetIndex;
  }

  /** A highlight of the value (x, y) of data set [dataSetIndex], not yet placed on screen. */
  public Highlight(float x, float y, int dataSetIndex) {
    this(x, y, Float.NaN, Float.NaN, dataSetIndex);
  }
}
