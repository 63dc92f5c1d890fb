/*
 * Refresh footer built on ClassicsAbstract that inflates a layout with a name label, an arrow and
 * a loading image. b(flag) shows or hides the label when the no-more-data flag changes. d starts
 * an endless one-second linear spin of the loading image, and e cancels it and hides the image.
 * The rotation animator is created on the first start and reused after that.
 */
package com.oblebex.rider.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.oblebex.rider.R;
import com.scwang.smart.refresh.classics.ClassicsAbstract;

import s2.c_2;
import s2.f_2;

import t2.b;

public class HomeRefreshFooter extends ClassicsAbstract<HomeRefreshFooter> implements c_2 {

    public HomeRefreshFooter(Context context) {
        this(context, null);
    }

    public HomeRefreshFooter(Context context, AttributeSet attributeset) {
        super(context, attributeset, 0);
        noMoreData = false;
        View.inflate(context, R.layout.footer_home_refresh, this);
        d = (TextView) findViewById(R.id.tvName);
        e = (ImageView) findViewById(R.id.ivArrow);
        f = (ImageView) findViewById(R.id.ivLoading);
    }

    @Override
    public boolean b(boolean flag) {
        // Visibility changes only when the flag differs, so a repeated call with the same value
        // does nothing; the method returns true in both cases.
        if (noMoreData != flag) {
            noMoreData = flag;
            if (flag) {
                // 0 is View.VISIBLE and 8 is View.GONE.
                d.setVisibility(0);
            } else {
                d.setVisibility(8);
            }
        }
        return true;
    }

    @Override
    public void d(f_2 srefreshlayout, int i, int j) {
        startAnimation();
    }

    @Override
    public int e(f_2 srefreshlayout, boolean flag) {
        stopAnimation();
        return 0;
    }

    public final void startAnimation() {
        f.setVisibility(0);
        // A canceled animator is started again from its first value instead of being rebuilt.
        if (rotateAnimator != null) {
            rotateAnimator.start();
        } else {
            rotateAnimator = ObjectAnimator.ofFloat(f, "rotation", new float[] {
                0.0F, 360F
            });
            rotateAnimator.setDuration(1000L);
            // -1 is ValueAnimator.INFINITE, so the spin repeats until stopAnimation cancels it.
            rotateAnimator.setRepeatCount(-1);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.start();
        }
    }

    public final void stopAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // The image is hidden even when no animator was ever created.
        f.setVisibility(8);
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... ai) {
        // Colors are passed to the superclass only when b_3 equals b.f; otherwise the call is
        // ignored.
        if (b_3 == b.f) {
            super.setPrimaryColors(ai);
        }
    }

    public boolean noMoreData;
    public ObjectAnimator             rotateAnimator;
}
