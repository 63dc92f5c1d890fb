/*
 * Refresh-layout header that inflates a circle background and a Lottie view and drives both from
 * refresh callbacks. onStateChanged records the new state; on entering PullDownToRefresh it hides
 * both views and loads the one-shot "refresh_one.json", and on Refreshing it shows them and plays
 * the looping "refresh_two.json". While the user pulls, onMoving fades the circle in with the pull
 * fraction and, once the pull is far enough, reveals and starts the first animation. onFinish
 * restores the same hidden one-shot setup, so the next pull starts from zero alpha.
 */
package com.oblebex.rider.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.oblebex.rider.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class HomeRefreshLottieHeader extends LinearLayout implements RefreshHeader {

    public HomeRefreshLottieHeader(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        // inflate with a root attaches the layout to this header and returns the root, so view is
        // the header itself.
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View view = layoutinflater.inflate(R.layout.home_refresh_lottie_header, this);
        imgCircleView = view.findViewById(R.id.img_circle_bg);
        lottieView = (LottieAnimationView) view.findViewById(R.id.loading_lottie);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void onHorizontalDrag(float f, int i, int j) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onMoving(boolean flag, float f, int i, int j, int k) {
        // mState is set only in onStateChanged and stays null until the first call, so movement
        // before that or in any other state changes nothing.
        if (mState == RefreshState.PullDownToRefresh) {
            // The circle alpha grows at 1.5 times the pull fraction and is capped at 1, so f=0.4
            // gives 0.6 and the circle is fully opaque from about f=0.67.
            float f1 = 1.5F * f;
            if (f1 > 1.0F)
                f1 = 1.0F;
            imgCircleView.setAlpha(f1);
            float f2 = 1.2F * f;
            if (f2 > 1.0F)
                f2 = 1.0F;
            // f2 reaches 1 at about f=0.83, and the Lottie view jumps from 0 to full alpha and
            // starts once; the alpha check blocks repeats until onStateChanged or onFinish sets it
            // back to 0.
            if (f2 == 1.0F && lottieView.getAlpha() != 1.0F) {
                lottieView.setAlpha(f2);
                lottieView.playAnimation();
            }
        }
    }

    @Override
    public void onInitialized(RefreshKernel re, int i, int j) {
    }

    @Override
    public void onReleased(RefreshLayout srefreshlayout, int i, int j) {
    }

    @Override
    public int onFinish(RefreshLayout srefreshlayout, boolean flag) {
        // Reloads the first animation as non-looping and zeroes both alphas, the same state
        // PullDownToRefresh sets up.
        lottieView.clearAnimation();
        lottieView.setAnimation("refresh_one.json");
        lottieView.loop(false);
        lottieView.cancelAnimation();
        imgCircleView.setAlpha(0.0F);
        lottieView.setAlpha(0.0F);
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshlayout, RefreshState refreshstate, RefreshState refreshstate1) {
        // Stored before branching so that onMoving sees the current state.
        mState = refreshstate1;
        if (refreshstate1 == RefreshState.PullDownToRefresh) {
            imgCircleView.setAlpha(0.0F);
            lottieView.setAlpha(0.0F);
            lottieView.setAnimation("refresh_one.json");
            lottieView.loop(false);
            lottieView.cancelAnimation();
        } else if (refreshstate1 == RefreshState.Refreshing) {
            imgCircleView.setAlpha(1.0F);
            lottieView.setAlpha(1.0F);
            // Stops the current playback before switching to the looping second animation at full
            // alpha.
            lottieView.cancelAnimation();
            lottieView.loop(true);
            lottieView.setAnimation("refresh_two.json");
            lottieView.playAnimation();
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout srefreshlayout, int i, int j) {
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public void setPrimaryColors(int... ai) {
    }

    public View                   imgCircleView;
    public LottieAnimationView    lottieView;
    public RefreshState           mState;
}
