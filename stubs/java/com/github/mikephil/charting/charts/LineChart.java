/*
 * Stand-in for MPAndroidChart's LineChart (a chart renderer, not served by the registries here):
 * a plain view that the layouts can hold. It grows the members the app calls as those callers
 * come into the build.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View {
  public LineChart(Context context) {
    super(context);
  }

  public LineChart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LineChart(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
