package com.oblebex.rider.ui

import com.oblebex.rider.returnFromAuthorizePage
import com.oblebex.rider.returnFromStrava
import com.oblebex.rider.routeFromThisApp
import com.oblebex.rider.tap
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.R
import com.oblebex.rider.base.RepositoryFactory
import com.oblebex.rider.connectThroughGlobalViewModel
import com.oblebex.rider.keepBaseInfoAsTheDevicePageDoes
import com.oblebex.rider.disconnectAll
import com.oblebex.rider.entity.ThirdAppType
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.lib_sdk_base.R as BaseR
import com.oblebex.rider.loopUntil
import com.oblebex.rider.model.GlobalValue
import com.oblebex.rider.model.UserViewModel
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.suspending
import com.oblebex.rider.ui.activity.ThirdAppActivity
import com.oblebex.rider.ui.activity.ThirdAppInfoActivity
import com.oblebex.rider.ui.dialog.SendThirdSegmentsDialogFragment
import com.oblebex.rider.utils.Constant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stub.devices.StandInDevices
import stub.server.AppServer
import java.time.Duration

/**
 * The third-party app jobs (Strava, XingZhe and their routes), signed in as the seeded rider:
 * ThirdAppActivity opened by intent (nothing in the app opens it), then the screens' own controls,
 * against the server and the bike computer stand-ins. The server keeps its state for the whole
 * run, so each job first puts the binding it starts from in place, as the rider's browser or the
 * app would.
 */
@RunWith(RobolectricTestRunner::class)
class ThirdAppJobsTest {

    /**
     * A getter rather than a stored value, so every use reads the application of the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val userModel get() = obtainApplicationScopeViewModel(app, UserViewModel::class.java)
    /**
     * Every controller built through open() lands here in creation order, for closeScreens to tear
     * down.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun signIn() {
        routeFromThisApp()
        AppServer.start()
        // The login result is unwrapped twice: the outer getOrThrow is for the suspending call and
        // the inner one for the login's own Result, so any failure stops the test before it
        // starts.
        suspending { userModel.loginNew("rider@example.com", "ride-along") }.getOrThrow().getOrThrow()
    }

    @After
    fun closeScreens() {
        // Reversed so a screen opened on top, such as the routes screen, is destroyed before the
        // one under it. runCatching lets the rest still close when one controller is already
        // finished, as after the unbind test.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        disconnectAll()
        // Runs what teardown and the disconnect posted to the main looper here, rather than during
        // the next test.
        settleMainLooper()
    }

    /**
     * The controller is recorded before setup(), so it is still torn down if creating or resuming
     * the screen throws. setup() takes the screen through create, start and resume.
     */
    private fun <A : Activity> open(cls: Class<A>, intent: Intent? = null): ActivityController<A> =
        Robolectric.buildActivity(cls, intent).also { controllers += it }.setup()

    /**
     * Opens the routes screen directly, with the type under the "thirdAppType" extra, without
     * going through the list.
     */
    private fun openRoutes(type: ThirdAppType): ThirdAppInfoActivity =
        open(ThirdAppInfoActivity::class.java, Intent(app, ThirdAppInfoActivity::class.java).putExtra("thirdAppType", type)).get()

    /**
     * Maps each app name the server lists to its bound flag. An absent name gives null, so
     * assertEquals(false, ...) fails on a missing entry rather than passing. With a repeated name,
     * the last entry wins.
     */
    private fun serverBinds(): Map<String, Boolean> =
        suspending { RepositoryFactory.getRepository(DeviceRepo::class.java).getThirdList(null) }
            .getOrThrow().data.associate { it.name to it.isBind }

    private fun unbindStrava() {
        // Both the success and the failure callback set done, so the wait ends either way. Only
        // the fact that the unbind has answered is awaited, not its outcome.
        var done = false
        userModel.unBindStrava(null, { done = true }, { done = true })
        loopUntil { done }
    }


    /**
     * Depth-first in child order, so earlier rows come first. Buttons and edit texts count too,
     * since they are TextView subclasses.
     */
    private fun textViews(root: View): List<TextView> = when (root) {
        is TextView -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { textViews(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Only exact matches that are shown count: isShown is false when the view or any ancestor is
     * hidden or detached.
     */
    private fun shows(root: View, text: String) = textViews(root).any { it.isShown && it.text.toString() == text }

    /** The list row (a direct child of its RecyclerView) that shows [text]. */
    private fun row(root: View, text: String): View {
        // first() throws when no shown view has the text. The walk then climbs until the parent is
        // the RecyclerView, and the cast fails if there is none above it.
        var view: View = textViews(root).first { it.isShown && it.text.toString() == text }
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /** The status text the third-party list shows for the app titled [title], or null while it has no such row. */
    private fun statusOf(list: RecyclerView, title: String): String? =
        if (shows(list, title)) row(list, title).findViewById<TextView>(R.id.tvStatus).text.toString() else null

    private fun ThirdAppActivity.list(): RecyclerView = findViewById(R.id.recycler_view)

    /**
     * The !! fails when no popup has been shown yet. Callers look up the menu items in its content
     * view.
     */
    private fun latestPopup() = shadowOf(app).latestPopupWindow!!.contentView

    @Test
    fun theListShowsStravaAndXingZheWithTheirBoundState() {
        // Starting state: Strava is unbound, and XingZhe is bound by returning from its authorize
        // page with a redirect that carries the user's token.
        unbindStrava()
        returnFromAuthorizePage("${Constant.getRedirectUrl()}/v2/app/cycle/xz/user/bind/${GlobalValue.userToken}")
        val screen = open(ThirdAppActivity::class.java).get()
        // Both rows must be shown before statusOf is read, since it returns null while a row is
        // missing.
        loopUntil { shows(screen.list(), "Strava") && shows(screen.list(), "XingZhe") }

        assertEquals(app.getString(BaseR.string.my_profile_not_bound), statusOf(screen.list(), "Strava"))
        assertEquals(app.getString(BaseR.string.my_profile_bound), statusOf(screen.list(), "XingZhe"))
    }

    @Test
    fun bindingStravaOpensItsAuthorizePageAndTheListShowsItBoundOnReturn() {
        unbindStrava()
        val controller = open(ThirdAppActivity::class.java)
        val screen = controller.get()
        loopUntil { shows(screen.list(), "Strava") }

        tap(row(screen.list(), "Strava"))
        // Tapping an unbound row starts a browser intent, not a screen; nextStartedActivity takes
        // it off Robolectric's queue.
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("www.strava.com", browser.data!!.host)
        // The redirect embeds the user's token, and it is handed to returnFromStrava below as the
        // browser would follow it.
        val redirectUri = browser.data!!.getQueryParameter("redirect_uri")!!
        assertEquals("${Constant.getRedirectUrl()}/v1/app/cycle/user/strava/bind/${GlobalValue.userToken}", redirectUri)

        // Leaving for the browser and coming back: the screen is stopped, the bind is made on the
        // server, then the screen is restarted. The list must then show a binding that was made
        // while it was stopped.
        controller.pause().stop()
        returnFromStrava(redirectUri)
        controller.restart().start().resume()
        loopUntil { statusOf(screen.list(), "Strava") == app.getString(BaseR.string.my_profile_bound) }
        // Confirms the bind reached the server, not just the list.
        assertEquals(true, serverBinds()["Strava"])
    }

    @Test
    fun aBoundAppOpensItsRoutes() {
        // With no argument, this binds Strava as the starting state.
        returnFromStrava()
        val screen = open(ThirdAppActivity::class.java).get()
        loopUntil { statusOf(screen.list(), "Strava") == app.getString(BaseR.string.my_profile_bound) }

        tap(row(screen.list(), "Strava"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ThirdAppInfoActivity::class.java.name, started.component!!.className)
        // The activity is built from the very intent the list started, so its extras are the ones
        // the list sent.
        val routes = open(ThirdAppInfoActivity::class.java, started).get()
        loopUntil { shows(routes.window.decorView, "Qingcheng foothills") }
        assertEquals("Strava", routes.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun syncFromTheMenuBringsTheAppsOtherRoutes() {
        returnFromStrava()
        val routes = openRoutes(ThirdAppType.STRAVA)
        loopUntil { shows(routes.window.decorView, "Qingcheng foothills") }

        // The edit item in the more menu starts a sync. Its dialog must show success before its
        // confirm button is tapped.
        tap(routes.findViewById(R.id.img_more))
        tap(latestPopup().findViewById(R.id.tvEdit))
        val dialog = ShadowDialog.getLatestDialog()
        loopUntil { shows(dialog.window!!.decorView, app.getString(BaseR.string.common_sync_succeed)) }
        tap(dialog.findViewById(R.id.tvConfirm))

        loopUntil { shows(routes.window.decorView, "Longquan ridge") }
    }

    @Test
    fun twoSelectedItemsAreSentToTheBikeComputer() {
        returnFromStrava()
        StandInDevices.start()
        // The send asks the unit's base info whether it takes route files, as the device page keeps it.
        keepBaseInfoAsTheDevicePageDoes(connectThroughGlobalViewModel())
        // Files with these endings are removed first, so finding them afterwards shows that this
        // send wrote them.
        StandInDevices.bikeComputer.files.keys.removeAll { it.endsWith("601.crbr") || it.endsWith("611.crbs") }
        val routes = openRoutes(ThirdAppType.STRAVA)
        loopUntil { shows(routes.window.decorView, "Qingcheng foothills") }

        // In multi-choice mode, one route on the first tab and one stage on the stage tab are
        // picked, two items in all.
        tap(routes.findViewById(R.id.tv_multi_choice))
        tap(row(routes.window.decorView, "Qingcheng foothills"))
        tap(textViews(routes.findViewById(R.id.tabLayout)).first { it.text.toString() == app.getString(BaseR.string.stage) })
        loopUntil { shows(routes.window.decorView, "Tianfu climb") }
        tap(row(routes.window.decorView, "Tianfu climb"))
        tap(routes.findViewById(R.id.send_btn))

        // single() fails unless exactly one send dialog is attached.
        val sending = routes.supportFragmentManager.fragments.filterIsInstance<SendThirdSegmentsDialogFragment>().single()
        loopUntil { shows(sending.requireView(), app.getString(BaseR.string.send_data_complete_title)) }
        // The count line formatted with 2 and 0 must be among the dialog's shown texts.
        assertTrue(shows(sending.requireView(), app.getString(BaseR.string.sync_count_status, 2, 0)))
        val held = StandInDevices.bikeComputer.files.keys
        // The file set is the failure message, so a failing run lists what the unit holds.
        assertTrue(held.toString(), held.any { it.endsWith("601.crbr") } && held.any { it.endsWith("611.crbs") })
    }

    @Test
    fun unbindingFromTheMenuUnbindsOnTheServerAndClosesTheScreen() {
        returnFromStrava()
        val routes = openRoutes(ThirdAppType.STRAVA)
        loopUntil { shows(routes.window.decorView, "Qingcheng foothills") }

        tap(routes.findViewById(R.id.img_more))
        // Delete from the more menu, then the positive button of the confirmation dialog.
        tap(latestPopup().findViewById(R.id.tvDelete))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive))

        // The screen finishing marks the end of the unbind; the server is then asked directly.
        loopUntil { routes.isFinishing }
        assertEquals(false, serverBinds()["Strava"])
    }
}
