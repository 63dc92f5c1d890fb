/*
 * Stand-in for MPAndroidChart's YAxis (a chart renderer, not served by the registries here): a
 * vertical axis, on the left or the right side; a data set follows the one it depends on.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
  public enum AxisDependency { LEFT, RIGHT }

  private final AxisDependency axisDependency;

  public YAxis(AxisDependency position) {
    this.axisDependency = position;
  }

  public AxisDependency getAxisDependency() {
    return axisDependency;
  }
}
