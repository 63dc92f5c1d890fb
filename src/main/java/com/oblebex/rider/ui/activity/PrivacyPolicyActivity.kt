package com.oblebex.rider.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.oblebex.rider.R
import com.oblebex.rider.utils.LocalUtil

/** The privacy policy: the page of LocalUtil.getPrivacyUrl(). */
@Route(path = "/privacyPolicy/activity")
class PrivacyPolicyActivity : WebPageActivity(R.layout.activity_privacy_policy, LocalUtil::getPrivacyUrl)
