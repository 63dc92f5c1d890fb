/*
 * Lists the rider's third-party fitness services and lets each be bound or, once bound, inspected.
 * The view model's list flow fills the adapter, and a tapped row is routed by the type parsed from
 * its title: bound entries open a details screen, unbound ones open an OAuth authorization URL in
 * a browser or app. The list is fetched again on every resume, so a bind finished outside the app
 * shows on return. Collection runs only while the activity is at least STARTED.
 */
package com.oblebex.rider.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.adapter.ThirdAppViewBinder
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.base.list.SpaceItemDecoration
import com.oblebex.rider.databinding.ActivityThirdAppBinding
import com.oblebex.rider.entity.ThirdAppInfo
import com.oblebex.rider.entity.ThirdAppType
import com.oblebex.rider.entity.event.RoadBookEvent
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.ThirdAppViewModel
import com.oblebex.rider.utils.AppInfoUtil
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ScreenUtil
import com.oblebex.rider.utils.ToastUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.tlz.andbase.post
import kotlinx.coroutines.launch

/**
 * 第三方应用
 */
class ThirdAppActivity : BaseBindingActivity<ActivityThirdAppBinding>() {

    companion object {
        private const val TAG = "ThirdAppActivity"

        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, ThirdAppActivity::class.java))
        }
    }

    /**
     * Holds ThirdAppInfo rows only; the binder must be registered before any items are shown.
     */
    val mAdapter by lazy { MultiTypeAdapter() }

    /**
     * NewInstanceFactory needs ThirdAppViewModel to have a no-argument constructor; the provider
     * keeps the same instance across configuration changes.
     */
    val mViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ThirdAppViewModel::class.java
        )
    }

    /**
     * The binder is registered before the adapter is attached and before the collector starts
     * pushing items.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        initAdapter()
        initRecyclerView()
        initEvent()
    }

    /**
     * Refetches on every resume, including the first, so returning from an external authorization
     * refreshes the bind flags.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getThirdList(mActivity)
    }

    /**
     * Titles that map to neither STRAVA nor XING_ZHE are only logged, so tapping them does
     * nothing.
     */
    private fun initAdapter() {
        mAdapter.register(
            ThirdAppInfo::class.java,
            ThirdAppViewBinder { data ->
                when (ThirdAppType.from(data.title)) {
                    ThirdAppType.STRAVA -> {
                        if (data.isBind) {
                            jump2StravaInfo()
                        } else {
                            bindStrava()
                        }
                    }

                    ThirdAppType.XING_ZHE -> {
                        if (data.isBind) {
                            jump2XingZheInfo()
                        } else {
                            bindXingZhe()
                        }
                    }

                    else -> LogHelper.loge(TAG, "not support type")
                }
            })
    }

    private fun initRecyclerView() {
        mBinding.run {
            recyclerView.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            recyclerView.adapter = mAdapter

            val context = recyclerView.context
            // Converts 8dp to pixels; for example, on a screen with density 3.0 this gives 24px
            // between rows.
            val space = ScreenUtil.dp2px(context, 8f)

            val itemDecoration = SpaceItemDecoration(space)
            recyclerView.addItemDecoration(itemDecoration)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initEvent() {
        mBinding.run {
            toolbar.setOnBackIconClickListener { finish() }
        }

        lifecycleScope.launch {
            // Cancels the collection when the activity stops and restarts it when it starts again,
            // so no updates reach a hidden UI.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.thirdListState.collect {
                    mAdapter.items = it
                    // Each emission replaces the whole list with no diff, so every row is redrawn.
                    mAdapter.notifyDataSetChanged()
                    // Posts the event once per emission that has at least one bound service; any()
                    // is already false on an empty list.
                    if (it.isNotEmpty() && it.any { e -> e.isBind }) {
                        post(RoadBookEvent(5))
                    }
                }
            }
        }
    }

    private fun bindStrava() {
        // On non-global builds, a Huawei device without Strava installed gets a toast and no
        // authorization attempt.
        if (!Constant.isGlobal) {
            if (AppInfoUtil.isHuawei() && !AppInfoUtil.isStravaInstalled(mActivity)) {
                ToastUtil.showShort(getString(R.string.strava_not_installed))
                return
            }
        }
        // The callback path ends with the current user token, e.g. base +
        // "/v1/app/cycle/user/strava/bind/" + token.
        val redirectUrl = (Constant.getRedirectUrl()
                + "/v1/app/cycle/user/strava/bind/"
                + GlobalValue.userToken)
        val uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon().run {
            appendQueryParameter("client_id", Constant.getStravaClientId())
            appendQueryParameter("response_type", "code")
            appendQueryParameter("redirect_uri", redirectUrl)
            // approval_prompt=force asks Strava to show the consent screen even if access was
            // approved before.
            appendQueryParameter("approval_prompt", "force")
            appendQueryParameter("scope", "read,read_all,profile:read_all,activity:read_all,activity:write")
            build()
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // On non-global Huawei builds with Strava installed, the intent is pinned to the Strava
        // package so authorization opens there; otherwise the system picks the handler.
        if (!Constant.isGlobal) {
            if (AppInfoUtil.isHuawei() && AppInfoUtil.isStravaInstalled(mActivity)) {
                intent.`package` = AppInfoUtil.STRAVA_PKG_NAME
            }
        }
        startActivity(intent)
    }

    private fun bindXingZhe() {
        // Uses the v2 bind path and only the read scope, with no device or install checks before
        // opening the URL.
        val redirectUrl = (Constant.getRedirectUrl()
                + "/v2/app/cycle/xz/user/bind/" +
                GlobalValue.userToken)
        val uri = Uri.parse("https://www.imxingzhe.com/oauth2/v2/authorize").buildUpon().run {
            appendQueryParameter("client_id", Constant.getXingZheClientId())
            appendQueryParameter("response_type", "code")
            appendQueryParameter("redirect_uri", redirectUrl)
            appendQueryParameter("scope", "read")
            build()
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    /**
     * Only reached for bound entries; opens the account details screen for the given type.
     */
    private fun jump2StravaInfo() {
        ThirdAppInfoActivity.startActivity(mActivity, ThirdAppType.STRAVA)
    }

    private fun jump2XingZheInfo() {
        ThirdAppInfoActivity.startActivity(mActivity, ThirdAppType.XING_ZHE)
    }

}
