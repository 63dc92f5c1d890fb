package com.oblebex.rider.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.drawToBitmap
import com.oblebex.rider.R
import com.oblebex.rider.extensions.obtainApplicationScopeViewModel
import com.oblebex.rider.model.GlobalViewModel
import com.oblebex.rider.utils.ToastUtil
import permissions.dispatcher.PermissionRequest
import java.io.File

/**
 * A ridden course's result, in its plainest form: the course it is handed
 * (GlobalViewModel.currentCourse); a tap saves the result as a picture once storage may be written
 * (its permission dispatcher, request code 2).
 */
class CoursesResultActivity : AppCompatActivity() {

    private lateinit var content: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_result)
        content = findViewById(R.id.tvContent)
        content.text = "Result of course ${obtainApplicationScopeViewModel(GlobalViewModel::class.java).currentCourse?.name}"
        content.setOnClickListener { checkPermissionStateWithPermissionCheck() }
    }

    /** Storage granted: the result saved as "<millis>.jpg" in the pictures folder. */
    fun checkPermissionState() {
        val folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return
        val file = File(folder, "${System.currentTimeMillis()}.jpg")
        file.outputStream().use { content.drawToBitmap().compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ToastUtil.showShortSucceed(file.name)
    }

    fun showRationale(request: PermissionRequest) {
        request.proceed()
    }

    fun showDenied() {
        ToastUtil.showShortFail(getString(R.string.permission_denied))
    }

    fun onNeverAskAgain() {
        ToastUtil.showShortFail(getString(R.string.permission_denied_all))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
