/*
 * Stand-in for MPAndroidChart's MarkerView (chart library not served here): a layout shown at the
 * chart's highlighted value; subclasses fill it in refreshContent.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout implements IMarker {
  private LineChart mChart;

  public MarkerView(Context context, int layoutResource) {
    super(context);
    LayoutInflater.from(context).inflate(layoutResource, this);
  }

  public void setChartView(LineChart chart) {
    mChart = chart;
  }

  public LineChart getChartView() {
    return mChart;
  }

  @Override
  public void refreshContent(Entry e, Highlight highlight) {
  }
}
