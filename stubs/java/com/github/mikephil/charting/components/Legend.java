/*
 * Stand-in for MPAndroidChart's Legend (a chart renderer, not served by the registries here): the
 * list of the data sets' names under the chart, drawn when enabled.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
