/* Stand-in for MPAndroidChart's Description (chart library not served here): shown or not. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
