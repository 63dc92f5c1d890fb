/* Stand-in for MPAndroidChart's YAxis (chart library not served here): the left or right value axis. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
  public enum AxisDependency { LEFT, RIGHT }
}
