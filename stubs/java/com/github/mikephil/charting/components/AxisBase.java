/*
 * Stand-in for MPAndroidChart's AxisBase (a chart renderer, not served by the registries here):
 * the range of a chart axis.
 */
package com.github.mikephil.charting.components;

public class AxisBase {
  protected float mAxisMinimum;
  protected float mAxisMaximum;

  public float getAxisMinimum() {
    return mAxisMinimum;
  }

  public float getAxisMaximum() {
    return mAxisMaximum;
  }
}
