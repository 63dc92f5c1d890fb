/*
 * Stand-in for MPAndroidChart's ComponentBase (chart library not served here): what every chart
 * component (axis, legend, description, limit line) keeps, shown or not, its text colour, size and
 * typeface, and its offsets.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public class ComponentBase {
  protected boolean mEnabled = true;
  protected int mTextColor = Color.BLACK;
  protected float mTextSize = 10f;
  protected Typeface mTypeface;
  protected float mYOffset = 5f;

  public void setEnabled(boolean enabled) {
    mEnabled = enabled;
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  public void setTextColor(int color) {
    mTextColor = color;
  }

  public int getTextColor() {
    return mTextColor;
  }

  public void setTextSize(float size) {
    mTextSize = size;
  }

  public float getTextSize() {
    return mTextSize;
  }

  public void setTypeface(Typeface typeface) {
    mTypeface = typeface;
  }

  public Typeface getTypeface() {
    return mTypeface;
  }

  public void setYOffset(float offset) {
    mYOffset = offset;
  }
}
