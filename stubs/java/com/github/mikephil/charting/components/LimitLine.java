/* Stand-in for MPAndroidChart's LimitLine (chart library not served here): a line across the chart at one value of an axis. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {
  private final float mLimit;
  private final String mLabel;
  private float mLineWidth = 2f;
  private int mLineColor = Color.RED;
  private float[] mDash;

  public LimitLine(float limit, String label) {
    mLimit = limit;
    mLabel = label;
  }

  public float getLimit() {
    return mLimit;
  }

  public String getLabel() {
    return mLabel;
  }

  public void setLineWidth(float width) {
    mLineWidth = width;
  }

  public float getLineWidth() {
    return mLineWidth;
  }

  public void setLineColor(int color) {
    mLineColor = color;
  }

  public int getLineColor() {
    return mLineColor;
  }

  public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    mDash = new float[] {lineLength, spaceLength, phase};
  }

  public float[] getDash() {
    return mDash;
  }
}
