/* Stand-in for MPAndroidChart's XAxis (chart library not served here): where its labels go. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
  public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

  private XAxisPosition mPosition = XAxisPosition.TOP;
  private boolean mAvoidFirstLastClipping;

  public void setPosition(XAxisPosition position) {
    mPosition = position;
  }

  public XAxisPosition getPosition() {
    return mPosition;
  }

  public void setAvoidFirstLastClipping(boolean enabled) {
    mAvoidFirstLastClipping = enabled;
  }
}
