package com.oblebex.rider

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.oblebex.rider.manager.AppStatusManager
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.ui.activity.MainActivity
import com.oblebex.rider.ui.activity.SplashActivity
import com.oblebex.rider.ui.fragment.HomeFragment
import com.oblebex.rider.utils.Constant
import com.oblebex.rider.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val controllers = mutableListOf<ActivityController<*>>()

    /** The main pages go: they observe the app-wide view model, which outlives the test. */
    @After
    fun destroyActivities() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        settleMainLooper()
    }

    @Test
    fun splashOpensTheMainPageOnItsHomePageWithAStoredToken() {
        // The app's view model outlives a test: a unit an earlier test connected goes, as a new rider has none.
        appGlobalViewModel.deleteStopWatchDevice()
        SpUtils.putDefaultPref(RuntimeEnvironment.getApplication(), Constant.TOKEN, "t1")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).also { controllers += it }.setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).also { controllers += it }.setup().get()
        assertEquals(R.id.action_home, main.mBinding.bottomNavigation.selectedItemId)
        // With no device yet, the home page's add-device and course pictures show.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(listOf(home.mBinding.imgAddDevice, home.mBinding.imgCourse).all { it.isShown && it.width > 0 && it.height > 0 })
    }

    @Test
    fun startActivityWithIndexThreeOpensTheDevicePage() {
        val app = RuntimeEnvironment.getApplication()
        MainActivity.startActivity(app, false, 3)

        val intent: Intent = shadowOf(app).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).also { controllers += it }.setup().get()
        assertEquals(R.id.action_device, main.mBinding.bottomNavigation.selectedItemId)
        val page = main.supportFragmentManager.findFragmentByTag("page_${R.id.action_device}")
        assertTrue(page!!.isAdded && !page.isHidden)
    }

    @Test
    fun globalValuesComeBackWithTheActivityState() {
        AppStatusManager.getInstance().appStatus = AppStatusManager.STATUS_NORMAL
        // (Not the FTP: the rider's profile sets it again once the main page reads it.)
        GlobalValue.unitType = 1
        // The home page asks the server with the token (an unknown one signs the rider out): a real one.
        startStandInsSignedIn()
        val token = GlobalValue.userToken
        val state = Bundle()
        Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup().saveInstanceState(state)
        GlobalValue.unitType = 0
        GlobalValue.userToken = "token"

        Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup(state)
        assertEquals(1, GlobalValue.unitType)
        assertEquals(token, GlobalValue.userToken)
    }
}
