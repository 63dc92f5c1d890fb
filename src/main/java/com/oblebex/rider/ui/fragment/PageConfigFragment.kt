/*
 * Keeps a zero-based page index in the arguments newInstance sets, and reads it back through page
 * on each use. initView titles the page and fills the sections, and initEvent binds each section's
 * tap to selectField with its index, 0 to 3.
 */
package com.oblebex.rider.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.oblebex.rider.R
import com.oblebex.rider.base.BaseBindingFragment
import com.oblebex.rider.databinding.FragmentPageConfigBinding
import com.oblebex.rider.utils.PageConfigHelper

/**
 * One page of the M1's layout (PageConfigActivity): its four sections, each showing its data
 * field; tapping a section offers the fields and the chosen one is set in PageConfigHelper.
 */
class PageConfigFragment : BaseBindingFragment<FragmentPageConfigBinding>() {
    private val page get() = requireArguments().getInt(KEY_PAGE)

    private val sections
        get() = listOf(mBinding.tvSectionOne, mBinding.tvSectionTwo, mBinding.tvSectionThree, mBinding.tvSectionFour)

    override fun initView(rootView: View) {
        // The index counts from 0 and the title from 1, so page 0 is titled page 1.
        mBinding.tvPageTitle.text = getString(R.string.page_config_page, page + 1)
        showSections()
    }

    override fun initData() {}

    override fun initEvent() {
        sections.forEachIndexed { section, view ->
            view.setOnClickListener { selectField(section) }
        }
    }

    private fun showSections() {
        sections.forEachIndexed { section, view -> view.showField(PageConfigHelper.getSection(page, section)) }
    }

    private fun TextView.showField(field: String?) {
        // A stored field with no known label shows its raw key, and a null field leaves the text
        // empty.
        text = PageConfigHelper.labelOf(field)?.let { getString(it) } ?: field
    }

    private fun selectField(section: Int) {
        // The labels keep FIELDS' order, so the dialog's which indexes FIELDS directly.
        val labels = PageConfigHelper.FIELDS.map { getString(it.second) }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setItems(labels) { _, which ->
                PageConfigHelper.setSection(page, section, PageConfigHelper.FIELDS[which].first)
                // Every section is redrawn from PageConfigHelper, not only the tapped one.
                showSections()
            }
            .show()
    }

    companion object {
        private const val KEY_PAGE = "page"

        fun newInstance(page: Int) = PageConfigFragment().apply {
            arguments = Bundle().apply { putInt(KEY_PAGE, page) }
        }
    }
}
