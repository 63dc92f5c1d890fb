/* Stand-in for MPAndroidChart's ViewPortHandler (chart library not served here): the zoom limits of a chart. */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
  private float mMinScaleX = 1f;
  private float mMaxScaleX = Float.MAX_VALUE;

  public void setMinMaxScaleX(float minScaleX, float maxScaleX) {
    mMinScaleX = Math.max(1f, minScaleX);
    mMaxScaleX = maxScaleX;
  }

  public float getMinScaleX() {
    return mMinScaleX;
  }

  public float getMaxScaleX() {
    return mMaxScaleX;
  }
}
