package com.oblebex.rider.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.oblebex.rider.R
import com.oblebex.rider.utils.LocalUtil

/** The user agreement: the page of LocalUtil.getUserAgreementUrl(). */
@Route(path = "/userAgreement/activity")
class UserAgreementActivity : WebPageActivity(R.layout.activity_user_agreement, LocalUtil::getUserAgreementUrl)
