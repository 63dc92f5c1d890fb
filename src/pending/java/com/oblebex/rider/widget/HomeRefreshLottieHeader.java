package com.oblebex.rider.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.oblebex.rider.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import s2.d_2;
import s2.e_2;
import s2.f_2;

import t2.b;

public class HomeRefreshLottieHeader extends LinearLayout implements d_2 {

    public HomeRefreshLottieHeader(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        // "layout_inflater" is the Context.LAYOUT_INFLATER_SERVICE name.
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View view = layoutinflater.inflate(R.layout.home_refresh_lottie_header, this);
        imgCircleView = view.findViewById(R.id.img_circle_bg);
        lottieView = (LottieAnimationView) view.findViewById(R.id.loading_lottie);
    }

    @Override
    public b getSpinnerStyle() {
        return b.d;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void f(float f, int i, int j) {
    }

    @Override
    public boolean g() {
        return false;
    }

    @Override
    public void i(boolean flag, float f, int i, int j, int k) {
        // Alphas scale with f. The circle becomes fully opaque at f ≈ 0.67, and f = 0.4 gives
        // alpha 0.6. At f ≈ 0.83 the Lottie view is shown and l() is called. The alpha check makes
        // this happen once per pull, until something resets the alpha to 0.
        if (mState == RefreshState.PullDownToRefresh) {
            float f1 = 1.5F * f;
            if (f1 > 1.0F)
                f1 = 1.0F;
            imgCircleView.setAlpha(f1);
            float f2 = 1.2F * f;
            if (f2 > 1.0F)
                f2 = 1.0F;
            if (f2 == 1.0F && lottieView.getAlpha() != 1.0F) {
                lottieView.setAlpha(f2);
                lottieView.l();
            }
        }
    }

    @Override
    public void a(e_2 re, int i, int j) {
    }

    @Override
    public void d(f_2 srefreshlayout, int i, int j) {
    }

    @Override
    public int e(f_2 srefreshlayout, boolean flag) {
        // Reloads refresh_one.json and hides both views, so the next pull starts from alpha 0
        // again.
        lottieView.clearAnimation();
        lottieView.setAnimation("refresh_one.json");
        lottieView.j(false);
        lottieView.k();
        imgCircleView.setAlpha(0.0F);
        lottieView.setAlpha(0.0F);
        return 0;
    }

    @Override
    public void c(f_2 refreshlayout, RefreshState refreshstate, RefreshState refreshstate1) {
        // Stored before the branches so that i() sees the new state on the following drag events.
        mState = refreshstate1;
        // A new pull starts with both views hidden and refresh_one.json loaded.
        if (refreshstate1 == RefreshState.PullDownToRefresh) {
            imgCircleView.setAlpha(0.0F);
            lottieView.setAlpha(0.0F);
            lottieView.setAnimation("refresh_one.json");
            lottieView.j(false);
            lottieView.k();
        } else if (refreshstate1 == RefreshState.Refreshing) {
            imgCircleView.setAlpha(1.0F);
            lottieView.setAlpha(1.0F);
            lottieView.k();
            lottieView.j(true);
            lottieView.setAnimation("refresh_two.json");
            lottieView.l();
        }
    }

    @Override
    public void h(f_2 srefreshlayout, int i, int j) {
    }

    @Override
    public void setPrimaryColors(int... ai) {
    }

    public View                   imgCircleView;
    public LottieAnimationView    lottieView;
    public RefreshState           mState;
}
