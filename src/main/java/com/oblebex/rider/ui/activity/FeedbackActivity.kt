/*
 * Collects a feedback message, an optional email and up to three picked images, then sends them
 * through UserDataViewModel.feedback together with the path of the newest log file. initView wires
 * everything up: it flushes the xlog buffer, offers to share the log only when it is larger than 5
 * MiB, keeps a trimmed character count and checks the input on submit. imageList is the shared
 * state behind the horizontal image row. Its last entry is an add-icon placeholder whenever fewer
 * than three real images are held, and both the delete and the add callbacks rebuild that
 * placeholder before refreshing the adapter.
 */
package com.oblebex.rider.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseBindingActivity
import com.oblebex.rider.databinding.ActivityFeedbackBinding
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.extensions.debounce
import com.oblebex.rider.lib_sdk_base.R.string
import com.oblebex.rider.model.devices.UserDataViewModel
import com.oblebex.rider.ui.dialog.FeedbackSuccessDialog
import com.oblebex.rider.ui.dialog.LoadingDialog
import com.oblebex.rider.ui.dialog.PicturePickDialog
import com.oblebex.rider.utils.AppInfoUtil
import com.oblebex.rider.utils.FileUtil
import com.oblebex.rider.utils.LogHelper
import com.oblebex.rider.utils.ToastUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.tencent.mars.xlog.Log

/**
 * 反馈
 */
class FeedbackActivity : BaseBindingActivity<ActivityFeedbackBinding>() {

    companion object {
        private const val TAG = "FeedbackActivity"
    }

    /**
     * Created on first access, which happens in initView; NewInstanceFactory builds
     * UserDataViewModel through its no-argument constructor.
     */
    private val mUserDataViewModel: UserDataViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[UserDataViewModel::class.java]
    }
    /**
     * Backing list for rvImages: real pictures have isAddIcon false and the trailing placeholder
     * has isAddIcon true; only the real ones are uploaded on submit.
     */
    private val imageList = ArrayList<ImageData>()
    private val mAdapter = MultiTypeAdapter()

    val EMAIL_REGEX_DEFAULT = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"


    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        LogHelper.logd(TAG, "enter feedback page, deviceInfo:" + AppInfoUtil.getDeviceInfoLog(this))
        //调用本方法确保之前的文件都写入磁盘了
        Log.appenderFlush()
        //展示文件大小信息
        val logFile = mUserDataViewModel.getLastestLogFile()
        // The size is read after the flush, so it includes entries that were still buffered; a
        // missing file counts as 0 bytes.
        val fileSize = logFile?.length() ?: 0L
        // The share entry appears only above 5 * 1024 * 1024 = 5,242,880 bytes, so a 4 MB log or
        // no log keeps it hidden.
        if (logFile == null || fileSize <= 5 * 1024 * 1024) {
            mBinding.tvShareLog.isVisible = false
        } else {
            mBinding.tvShareLog.isVisible = true
            val fileSizeText = FileUtil.formatFileSize(fileSize)
            mBinding.tvShareLog.text = getString(string.share_log) + fileSizeText
            mBinding.tvShareLog.setOnClickListener(
                debounce(500) {
                    // logFile is smart-cast to non-null here, since this branch runs only when it
                    // was not null.
                    FileUtil.shareTextFile(this, logFile.path)

                }
            )
        }
        mBinding.toolbar.setOnBackIconClickListener {
            finish()
        }
        mBinding.edtMsg.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts the trimmed text, so leading and trailing spaces do not add to
                // tvMsgCount; "  hi " shows 2.
                val length = s?.toString()?.trim()?.length
                mBinding.tvMsgCount.text = "$length"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        mBinding.tvSubmit.setOnClickListener(
            debounce(500) {
                val content = mBinding.edtMsg.text.toString()
                // A blank message skips this block and falls through to the empty-description
                // toast at the end.
                if (content.isNotBlank()) {
                    val email = mBinding.edtMailBox.text.toString()
                    // The email is optional: an empty field skips validation, while a non-empty
                    // one must fully match EMAIL_REGEX_DEFAULT.
                    if (email.isNotEmpty() && !(isEmail(email))) {
                        ToastUtil.showShort(getString(string.feedback_input_email_tip))
                        return@debounce
                    }

                    val emailText = if (email.isNotEmpty()) {
                        email
                    } else {
                        ""
                    }
                    // Only real pictures are collected; the add-icon placeholder is left out.
                    val bitmapList = ArrayList<Bitmap>()
                    imageList.forEach {
                        if (!it.isAddIcon) {
                            bitmapList.add(it.bitmap)
                        }
                    }
                    // The loading dialog is dismissed in both the success and the failure
                    // callback, so neither path leaves it showing.
                    val loadingDialog = LoadingDialog.show(this, false, getString(string.feedback_ing))
                    // The latest log file is looked up again at submit time; with no file, an
                    // empty path is passed.
                    val logFilePath = mUserDataViewModel.getLastestLogFile()?.path ?: ""
                    mUserDataViewModel.feedback(this, content, emailText, logFilePath, bitmapList,
                        {
                            loadingDialog.dismiss()
                            ToastUtil.showShortSucceed(getString(string.feedback_succeed))
                            // The activity closes only through the success dialog's callback; on
                            // failure the user stays on the page with the input intact.
                            val feedbackSuccessDialog = FeedbackSuccessDialog(this) {
                                finish()
                            }
                            feedbackSuccessDialog.show()
                        },
                        {
                            loadingDialog.dismiss()
                            ToastUtil.showShortFail(getString(string.feedback_fail))
                        })
                    return@debounce
                }
                ToastUtil.showShort(getString(string.feedback_desc_empty))
            }
        )

        // ImageViewBinder gets two callbacks: the first removes a picture and the second opens the
        // picker.
        mAdapter.register(
            ImageData::class.java, ImageViewBinder({ imageData ->
                //删除
                imageList.removeIf { item ->
                    item.isAddIcon
                }
                // Matches by bitmap equality, so every entry equal to the deleted bitmap is
                // removed.
                imageList.removeIf { item ->
                    item.bitmap == imageData.bitmap
                }
                // With fewer than three left, the placeholder returns and the shown count leaves
                // it out: deleting one of three pictures leaves 2 real plus the icon, size 3,
                // label 2.
                if (imageList.size < 3) {
                    imageList.add(ImageData(true, ResUtil.getDrawable(R.drawable.icon_add_img)!!.toBitmap()))
                    mBinding.tvImgNum.text = "${imageList.size - 1}"
                } else {
                    mBinding.tvImgNum.text = "${imageList.size}"
                }
                mAdapter.notifyDataSetChanged()
            }, {//添加
                PicturePickDialog.show(this) {
                    // A bitmap that is already in the list is ignored.
                    val find = imageList.find { item ->
                        item.bitmap == it
                    }
                    if (find != null) {
                        return@show
                    }
                    if (imageList.size > 4) {
                        return@show
                    }
                    // The placeholder is removed first, so the new picture goes in before it and
                    // the icon stays last.
                    imageList.removeIf { item ->
                        item.isAddIcon
                    }
                    imageList.add(ImageData(false, it))
                    // Adding the third picture leaves size 3, so no placeholder is added back and
                    // the label reads 3; without the add cell, no further picks can start.
                    if (imageList.size < 3) {
                        imageList.add(ImageData(true, ResUtil.getDrawable(R.drawable.icon_add_img)!!.toBitmap()))
                        mBinding.tvImgNum.text = "${imageList.size - 1}"
                    } else {
                        mBinding.tvImgNum.text = "${imageList.size}"
                    }
                    mAdapter.notifyDataSetChanged()
                }
            })
        )
        // The list starts with only the placeholder, so the row first shows a single add cell.
        imageList.add(ImageData(true, ResUtil.getDrawable(R.drawable.icon_add_img)!!.toBitmap()))
        mAdapter.items = imageList
        mBinding.rvImages.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mBinding.rvImages.adapter = mAdapter
    }

    /**
     * Compiles the pattern on every call and requires the whole string to match, not just a part
     * of it.
     */
    fun isEmail(email: String): Boolean {
        val regex = EMAIL_REGEX_DEFAULT.toRegex()
        return email.matches(regex)
    }

}
