/*
 * Stand-in for MPAndroidChart's ComponentBase (a chart renderer, not served by the registries
 * here): what every chart part has: whether it is drawn, and its text colour, size and typeface.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
  protected boolean mEnabled = true;
  protected int mTextColor = Color.BLACK;
  /** In dp, as set; the chart turns it into pixels when it draws. */
  protected float mTextSize = 10f;
  protected Typeface mTypeface;

  public boolean isEnabled() {
    return mEnabled;
  }

  public void setEnabled(boolean enabled) {
    mEnabled = enabled;
  }

  public int getTextColor() {
    return mTextColor;
  }

  public void setTextColor(int color) {
    mTextColor = color;
  }

  public float getTextSize() {
    return mTextSize;
  }

  public void setTextSize(float size) {
    mTextSize = size;
  }

  public Typeface getTypeface() {
    return mTypeface;
  }

  public void setTypeface(Typeface typeface) {
    mTypeface = typeface;
  }
}
