/*
 * Stand-in for MPAndroidChart's MarkerView (a chart renderer, not served by the registries here):
 * a view made from a layout that the chart draws over its highlighted point, centred above it,
 * after refreshContent has filled it for that point.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {
  private LineChart chartView;

  public MarkerView(Context context, int layoutResource) {
    super(context);
    View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
    inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
  }

  public void setChartView(LineChart chart) {
    chartView = chart;
  }

  public LineChart getChartView() {
    return chartView;
  }

  /** Subclasses fill their views for the point first; this lays the view out again. */
  public void refreshContent(Entry e, Highlight highlight) {
    measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
  }

  /** Draws the view centred above (posX, posY), kept inside the chart. */
  public void draw(Canvas canvas, float posX, float posY) {
    float x = posX - getWidth() / 2f;
    float y = posY - getHeight();
    if (chartView != null) {
      x = Math.max(0f, Math.min(x, chartView.getWidth() - getWidth()));
    }
    y = Math.max(0f, y);
    int saveId = canvas.save();
    canvas.translate(x, y);
    draw(canvas);
    canvas.restoreToCount(saveId);
  }
}
