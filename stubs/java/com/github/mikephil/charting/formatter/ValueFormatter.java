/*
 * Stand-in for MPAndroidChart's ValueFormatter (a chart renderer, not served by the registries
 * here): turns a chart value into the label text. An axis label defaults to the formatted value.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
  public String getFormattedValue(float value) {
    return String.valueOf(value);
  }

  public String getAxisLabel(float value, AxisBase axis) {
    return getFormattedValue(value);
  }
}
