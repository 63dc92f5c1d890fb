/* Stand-in for MPAndroidChart's IMarker (chart library not served here): what a chart shows at its highlighted value. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {
  void refreshContent(Entry e, Highlight highlight);
}
