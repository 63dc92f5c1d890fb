/*
 * Stand-in for MPAndroidChart's OnChartValueSelectedListener (a chart renderer, not served by the
 * registries here): told when a touch selects a value.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
  void onValueSelected(Entry e, Highlight h);

  void onNothingSelected();
}
