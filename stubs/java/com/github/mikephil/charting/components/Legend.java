/* Stand-in for MPAndroidChart's Legend (chart library not served here): shown or not. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
