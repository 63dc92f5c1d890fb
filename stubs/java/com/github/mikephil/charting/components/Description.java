/*
 * Stand-in for MPAndroidChart's Description (a chart renderer, not served by the registries here):
 * the chart's caption in its corner, drawn when enabled.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
