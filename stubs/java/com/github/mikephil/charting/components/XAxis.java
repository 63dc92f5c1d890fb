/*
 * Stand-in for MPAndroidChart's XAxis (a chart renderer, not served by the registries here): the
 * horizontal axis and where its labels go.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
  public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

  private XAxisPosition position = XAxisPosition.TOP;
  private boolean avoidFirstLastClipping;

  public XAxisPosition getPosition() {
    return position;
  }

  public void setPosition(XAxisPosition position) {
    this.position = position;
  }

  /** The app's bundled build calls setAvoidFirstLastClipping by this shrunk name. */
  public void b0(boolean enabled) {
    avoidFirstLastClipping = enabled;
  }

  /** Whether the first and last labels are kept inside the view. */
  public boolean isAvoidFirstLastClippingEnabled() {
    return avoidFirstLastClipping;
  }
}
