/*
 * Stand-in for MPAndroidChart's LineData (a chart renderer, not served by the registries here):
 * the lines a chart draws.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
  private final List<LineDataSet> dataSets;

  public LineData(LineDataSet... dataSets) {
    this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
  }

  public List<LineDataSet> getDataSets() {
    return dataSets;
  }

  public int getDataSetCount() {
    return dataSets.size();
  }

  public LineDataSet getDataSetByIndex(int index) {
    return dataSets.get(index);
  }

  // Grown for the full-screen chart: a second series added and taken away.
  public void addDataSet(LineDataSet dataSet) {
    if (dataSet != null) {
      dataSets.add(dataSet);
    }
  }

  public boolean removeDataSet(LineDataSet dataSet) {
    return dataSets.remove(dataSet);
  }

  /** Nothing is cached here: the chart reads the data sets as they stand when it draws. */
  public void notifyDataChanged() {
  }
}
