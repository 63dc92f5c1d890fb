package com.oblebex.rider

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stub.devices.StandInDevices
import stub.server.AppServer
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The app's host on this machine (README: the start command): it starts the server and the
 * BLE device stand-ins, plays the WeChat app, then Robolectric creates MyApplication
 * and launches the manifest's launcher activity, following each activity it starts while the main
 * looper runs for a few seconds; then it prints the texts on screen and writes a screenshot to
 * target/screenshot.png. Not a test: surefire's name patterns leave it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {

    @Test
    fun run() {
        AppServer.start()
        StandInDevices.start()
        val app = RuntimeEnvironment.getApplication()
        installWechatApp(app)
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        repeat(SECONDS) {
            val component = intent?.component
            if (component != null) {
                val cls = Class.forName(component.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(cls, intent).setup().get()
                println("activity: ${cls.simpleName}")
            }
            // A second of the app's clock, with real time for the server's and devices' answers.
            repeat(20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(25)
            }
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            // As the WeChat app would, the host answers a WeChat sign-in with a code for its account.
            if (isWechatRequest(intent)) intent = wechatAnswersAuth(app, intent!!, WECHAT_ACCOUNT)
        }
        val decor = activity!!.window.decorView
        println("texts on screen:")
        texts(decor).forEach { println("  $it") }
        File("target").mkdirs()
        File("target/screenshot.png").outputStream().use { screenshot(decor).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(view: View): Bitmap {
        val metrics = view.resources.displayMetrics
        view.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        return Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
            .also { view.draw(Canvas(it)) }
    }

    companion object {
        private const val SECONDS = 4
        private const val WECHAT_ACCOUNT = "wx-host"

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppHost::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
