package com.oblebex.rider.update

import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.entity.resp.AppUpdateResp
import com.oblebex.rider.repo.ChinaHttpRepo
import com.oblebex.rider.utils.VersionHelper
import stub.store.AppStore

/**
 * The update manager of the build: the China build asks the app's server for its releases, the
 * global one the app store (a stand-in here).
 */
object AppUpdateManagerFactory {
    fun createAppUpdateManager(isGlobal: Boolean): AppUpdateManager = if (isGlobal) {
        AppUpdateManager { installed ->
            val packageName = ContextProvider.getApplicationContext().packageName
            val newest = AppStore.newestRelease(packageName)?.takeIf { VersionHelper.compareVersion(it, installed) > 0 }
            AppUpdateResp(newest != null, newest, null, "market://details?id=$packageName", false)
        }
    } else {
        AppUpdateManager { RepositoryFactory.getRepository(ChinaHttpRepo::class.java).checkAppVersion(it) }
    }
}
