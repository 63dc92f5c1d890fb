/*
 * Stand-in for MPAndroidChart's LimitLine (a chart renderer, not served by the registries here):
 * a horizontal line at one value of an axis (an average, a threshold), solid or dashed.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class LimitLine extends ComponentBase {
  private final float limit;
  private final String label;
  private float lineWidth = 2f;
  private int lineColor = Color.rgb(237, 91, 91);
  private DashPathEffect dashPathEffect;

  public LimitLine(float limit, String label) {
    this.limit = limit;
    this.label = label;
  }

  public float getLimit() {
    return limit;
  }

  public String getLabel() {
    return label;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(float width) {
    lineWidth = width;
  }

  public int getLineColor() {
    return lineColor;
  }

  public void setLineColor(int color) {
    lineColor = color;
  }

  public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    dashPathEffect = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
  }

  /** The dash pattern, or null for a solid line. */
  public DashPathEffect getDashPathEffect() {
    return dashPathEffect;
  }
}
