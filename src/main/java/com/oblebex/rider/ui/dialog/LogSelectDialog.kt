package com.oblebex.rider.ui.dialog

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.databinding.DialogLogSelectBinding
import com.oblebex.rider.databinding.ItemLogBinding
import com.oblebex.rider.utils.FileUtil
import com.oblebex.rider.utils.ScreenUtil

/**
 * The app's log files, newest first, by name; a tapped one is offered to the apps that take a
 * shared file and the list closes.
 */
class LogSelectDialog(private val activity: Activity) :
    BaseDialog<DialogLogSelectBinding>(activity, width = ScreenUtil.dp2px(activity, 300f)) {

    override fun initView() {
        super.initView()
        val adapter = MultiTypeAdapter()
        adapter.register(LogFile::class.java, ItemBindingBinder<ItemLogBinding, LogFile>(ItemLogBinding::inflate, { binding, log ->
            binding.root.text = log.name
            binding.root.setOnClickListener {
                dismiss()
                FileUtil.shareTextFile(activity, log.path)
            }
        }))
        adapter.items = LogFile.all().reversed()
        mBinding.root.layoutManager = LinearLayoutManager(activity)
        mBinding.root.adapter = adapter
    }
}
