/*
 * Drives the about page and the feedback form through Robolectric by tapping their views, then
 * checks the dialogs, toasts and started intents they produce and what AppServer recorded. Every
 * screen is built through open(), which records its controller so restore() can tear the screens
 * down after each test. signIn() runs before every test. Dialogs are awaited with shown(), which
 * loops until the newest dialog is of the requested type and meets a predicate. The feedback tests
 * note the size of AppServer's feedback list before submitting, so they can read the new entry or
 * prove that nothing arrived.
 */
package com.oblebex.rider.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.isVisible
import com.oblebex.rider.R
import com.oblebex.rider.databinding.ItemImageBinding
import com.oblebex.rider.loopUntil
import com.oblebex.rider.routeFromThisApp
import com.oblebex.rider.settleMainLooper
import com.oblebex.rider.startStandInsSignedIn
import com.oblebex.rider.tap
import com.oblebex.rider.ui.account.AccountSettingFragment
import com.oblebex.rider.ui.activity.AboutAppActivity
import com.oblebex.rider.ui.activity.FeedbackActivity
import com.oblebex.rider.ui.activity.PrivacyPolicyActivity
import com.oblebex.rider.ui.dialog.BaseCommonDialog
import com.oblebex.rider.ui.dialog.FeedbackSuccessDialog
import com.oblebex.rider.ui.dialog.LogSelectDialog
import com.oblebex.rider.ui.dialog.PicturePickDialog
import com.tencent.mars.xlog.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.AppServer

/**
 * The about page (AboutAppActivity: the app's version against the server's releases, the logs, the
 * privacy policy and account rows) and the feedback form (FeedbackActivity: message, e-mail,
 * pictures and the newest log to the server), signed in against the stand-ins. Nothing in the app
 * opens these screens yet, so each starts by intent.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AboutAndFeedbackJobsTest {

    /**
     * A getter, so each use returns the application Robolectric holds for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every activity built by open() is added here, in opening order, so restore() can close the
     * last one first.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun signIn() {
        startStandInsSignedIn()
        routeFromThisApp()
    }

    @After
    fun restore() {
        // Each teardown step runs inside runCatching, so one controller that throws (for example,
        // a form already finished by its thanks dialog) does not stop the others from being
        // destroyed.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        settleMainLooper()
    }

    /**
     * The default intent is a plain explicit one. Tests pass shadowOf(app).nextStartedActivity
     * instead, to build the screen from the exact intent the app started. setup() takes the
     * activity through create, start and resume before returning it.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent(app, screen)): T =
        Robolectric.buildActivity(screen, intent).also { controllers += it }.setup().get()

    /**
     * T is reified, so the `as? T` cast checks the dialog's real class. test is crossinline
     * because it runs inside loopUntil's lambda. The default predicate accepts any showing T.
     */
    private inline fun <reified T : BaseCommonDialog> shown(crossinline test: (T) -> Boolean = { true }): T {
        // `== true` maps a missing dialog, a dialog of another type or a failed predicate to
        // false, so the loop keeps waiting.
        loopUntil { (ShadowDialog.getLatestDialog() as? T)?.let { it.isShowing && test(it) } == true }
        return ShadowDialog.getLatestDialog() as T
    }

    /**
     * Treats the file whose name sorts last as the newest. `!!` throws if the log directory cannot
     * be listed, and maxBy throws if the directory is empty.
     */
    private fun newestLog(): File = File(app.cacheDir, "log").listFiles()!!.maxBy { it.name }

    @Test
    fun theVersionRowFindsTheNewerReleaseOnTheServer() {
        val about = open(AboutAppActivity::class.java)
        // The check on opening marks the server's 1.7.0 (the app is 1.0.0) with the red dot only.
        loopUntil { about.mBinding.newVersionNotice.isVisible }
        // `?.isShowing == true` counts "no dialog at all" as not showing, so the check passes both
        // when nothing opened and when a dialog closed.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)

        tap(about.mBinding.llVersion)
        // Matches on the title, so a different common dialog that happens to be showing does not
        // end the wait.
        val offer = shown<BaseCommonDialog> { it.mBinding.tvTitle.text.toString() == "New version 1.7.0" }
        tap(offer.mBinding.tvPositive)
        // The positive button hands the download off to the system, so the started intent is read
        // back from the application's shadow.
        val download = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("http://127.0.0.1:18080/files/app/rider-1.7.0.apk", download.dataString)

        // With 1.7.0 installed there is none newer, and the row says so.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.7.0"
        // The version was raised only after the page opened, so this toast appears only if the row
        // reads the installed version again on each tap.
        tap(about.mBinding.llVersion)
        loopUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.app_latest_version) }
    }

    @Test
    fun theLogRowSharesALogFile() {
        // Written before the page opens, so the shared file can contain it only if the page writes
        // out its log when it opens.
        Log.i("AboutAndFeedbackJobsTest", "a line before the about page")
        val about = open(AboutAppActivity::class.java)
        tap(about.mBinding.llLog)
        val logs = (ShadowDialog.getLatestDialog() as LogSelectDialog).mBinding.root
        // The dialog's root holds one TextView per log file, and the first child must be the
        // newest one.
        val newest = logs.getChildAt(0) as TextView
        assertEquals(newestLog().name, newest.text.toString())

        tap(newest)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share intent is wrapped in the chooser under EXTRA_INTENT, and the file's URI sits
        // in that inner intent's EXTRA_STREAM.
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The page flushed the log when it opened: the file shared holds the line.
        val shared = File(app.cacheDir, uri.pathSegments.drop(1).joinToString("/"))
        // The file was located by resolving the URI's path, minus its first segment, under the
        // cache directory; for example, segments x/log/f give cacheDir/log/f.
        assertTrue(shared.readText().contains("a line before the about page"))
    }

    @Test
    fun thePrivacyAndAccountRowsOpenTheirScreens() {
        val about = open(AboutAppActivity::class.java)
        tap(about.mBinding.llPrivacyPolicy)
        // Each row starts its screen through the system, so the started intent is replayed to
        // build that screen.
        val privacy = open(PrivacyPolicyActivity::class.java, shadowOf(app).nextStartedActivity)
        assertEquals("http://127.0.0.1:18080/privacy.html", shadowOf(privacy.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        tap(about.mBinding.llAccountSettings)
        val account = open(AccountSettingsActivity::class.java, shadowOf(app).nextStartedActivity)
        assertTrue(account.supportFragmentManager.findFragmentById(R.id.fragment_container) is AccountSettingFragment)
    }

    /** A picture the system's picker hands over: a [width] x [height] PNG behind a media URI. */
    private fun picture(form: FeedbackActivity, id: Int, width: Int, height: Int): Uri {
        // PNG is lossless, so the quality of 100 does not affect it. The picture's size alone
        // identifies it once decoded on the server.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/$id")
        // After registering, the form's content resolver returns these bytes when it opens the
        // URI. Each id gives a distinct URI.
        shadowOf(form.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        return uri
    }

    @Test
    fun feedbackWithAnEmailTwoPicturesAndTheNewestLogReachesTheServer() {
        val form = open(FeedbackActivity::class.java)
        // The add tile (last in the row) offers the album; the system's picker answers with one
        // picture a pick, so the form never holds more than three.
        listOf(picture(form, 31, 40, 30), picture(form, 32, 20, 10)).forEach { uri ->
            tap(ItemImageBinding.bind(form.mBinding.rvImages.run { getChildAt(childCount - 1) }).ivImg)
            tap(shown<PicturePickDialog>().mBinding.tvPositive)
            val request = shadowOf(form).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_PICK_IMAGES, request.intent.action)
            // With no maximum extra, the request asks the picker for a single picture.
            assertFalse(request.intent.hasExtra(MediaStore.EXTRA_PICK_IMAGES_MAX))
            // The picked URI goes back as the result's data, in the same form the picker returns
            // it.
            shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
            settleMainLooper()
        }
        // The counter shows 2 after two picks, one picture per pass of the loop.
        assertEquals("2", form.mBinding.tvImgNum.text.toString())

        form.mBinding.edtMsg.setText("The ride list stops at May")
        form.mBinding.edtMailBox.setText("rider@example.com")
        // The new entry's index is the list's size before submitting, so the test reads exactly
        // the feedback this tap adds.
        val before = AppServer.feedbacks().size
        // Makes sure the button is visible, laid out and labelled before tapping it, the same
        // state a rider would see.
        assertTrue(form.mBinding.tvSubmit.run { isShown && width > 0 && text.isNotBlank() })
        tap(form.mBinding.tvSubmit)
        // The server is read only after the thanks dialog shows.
        val thanks = shown<FeedbackSuccessDialog>()

        val sent = AppServer.feedbacks()[before]
        assertEquals("The ride list stops at May", sent.remark)
        assertEquals("rider@example.com", sent.email)
        val log = newestLog()
        // The keys must come in this order: the newest log first, then the pictures named by their
        // pick order.
        assertEquals(listOf(log.name, "image1.png", "image2.png"), sent.files.keys.toList())
        assertTrue(String(sent.files.getValue(log.name)).contains("enter feedback page"))
        val sizes = listOf("image1.png", "image2.png").map { name ->
            sent.files.getValue(name).let { BitmapFactory.decodeByteArray(it, 0, it.size) }.run { width to height }
        }
        // Decoding gives 40 by 30 and 20 by 10, the same sizes and order as picked, so each
        // picture reaches the server at its own size.
        assertEquals(listOf(40 to 30, 20 to 10), sizes)

        tap(thanks.mBinding.tvPositive)
        // Confirming the thanks dialog closes the form.
        assertTrue(form.isFinishing)
    }

    @Test
    fun anEmptyMessageAndAMalformedEmailAreRefused() {
        val form = open(FeedbackActivity::class.java)
        // Compared again at the end, to prove that no refused attempt reached the server.
        val before = AppServer.feedbacks().size
        tap(form.mBinding.tvSubmit)
        assertEquals(app.getString(R.string.feedback_desc_empty), ShadowToast.getTextOfLatestToast())
        // Blanks alone count as no message, as the counter shows 0.
        form.mBinding.edtMsg.setText("   ")
        val toasts = ShadowToast.shownToastCount()
        tap(form.mBinding.tvSubmit)
        // Counting toasts proves a new toast appeared, since the repeated text alone would also
        // match the earlier toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(app.getString(R.string.feedback_desc_empty), ShadowToast.getTextOfLatestToast())

        form.mBinding.edtMsg.setText("The map is blank")
        // An address with no dot after the @ sign.
        form.mBinding.edtMailBox.setText("rider@example")
        tap(form.mBinding.tvSubmit)
        assertEquals(app.getString(R.string.feedback_input_email_tip), ShadowToast.getTextOfLatestToast())
        assertEquals(before, AppServer.feedbacks().size)
        // After a refusal the form stays open, so the rider can correct the input.
        assertFalse(form.isFinishing)
    }
}
