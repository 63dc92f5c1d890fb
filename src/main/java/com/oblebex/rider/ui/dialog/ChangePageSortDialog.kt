package com.oblebex.rider.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.oblebex.rider.base.BaseDialog
import com.oblebex.rider.base.list.ItemBindingBinder
import com.oblebex.rider.databinding.DialogChangePageSortBinding
import com.oblebex.rider.databinding.ItemPageSortBinding
import com.oblebex.rider.entity.pageconfig.BitMapWrappedPageGroupConfig
import com.oblebex.rider.entity.pageconfig.WrappedPageGroupConfig
import com.oblebex.rider.extensions.dp
import com.oblebex.rider.extensions.enableAlpha

/**
 * Bottom sheet with the pages as pictures in their order: a page's up button moves it one place
 * up (with a fixed home page, the first page stays first). Confirm passes the pages in the new
 * order to onSort; each keeps its place before the sort in its position.
 */
class ChangePageSortDialog(
    context: Context,
    private val data: MutableList<BitMapWrappedPageGroupConfig>,
    private val isChinese: Boolean,
    private val isHomeFixed: Boolean,
    private val onSort: (List<WrappedPageGroupConfig>) -> Unit
) : BaseDialog<DialogChangePageSortBinding>(
    context,
    width = ViewGroup.LayoutParams.MATCH_PARENT,
    height = 469.dp,
    gravity = Gravity.BOTTOM
) {
    private val mAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }

    /** The first place a page may move up to. */
    private val firstMovable get() = if (isHomeFixed) 1 else 0

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        mAdapter.register(
            BitMapWrappedPageGroupConfig::class.java, ItemBindingBinder(
                ItemPageSortBinding::inflate,
                null,
                { binding: ItemPageSortBinding, item: BitMapWrappedPageGroupConfig, position: Int ->
                    binding.tvIndex.text = (position + 1).toString()
                    binding.ivPage.setImageBitmap(item.bitmap)
                    binding.ivUp.enableAlpha(position > firstMovable)
                    binding.ivUp.setOnClickListener {
                        val at = data.indexOf(item)
                        if (at > firstMovable) {
                            data.add(at - 1, data.removeAt(at))
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            )
        )
        mAdapter.items = data
        mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        mBinding.recyclerView.adapter = mAdapter
        mBinding.ivClose.setOnClickListener { dismiss() }
        mBinding.btnConfirm.setOnClickListener {
            dismiss()
            onSort(data.map { it.config })
        }
    }
}
