package com.oblebex.rider.ui.dialog

import android.content.Context
import com.oblebex.rider.entity.SlopFullData
import com.oblebex.rider.lib_sdk_base.R

/**
 * One slope of a road book: its number, distance, climb and average grade, and the grade of each
 * of its stretches. With [canEdit] an edit button closes the dialog and calls [onEdit].
 */
class SlopDetailDialog(
    context: Context,
    slopFullData: SlopFullData,
    canEdit: Boolean,
    private val onEdit: () -> Boolean,
) : BaseCommonDialog(context) {
    init {
        val slop = slopFullData.slopData
        title(slopFullData.getFormatTitle())
        subTitle(
            buildString {
                append(context.getString(R.string.slop_detail_summary, slop.formatDistance, slop.formatClimb, slop.formatAvgClimb))
                slopFullData.slopSlice.forEach { slice ->
                    append('\n')
                    append(
                        context.getString(
                            R.string.slop_detail_slice,
                            (slice.slopeStartDistance / 1000).toFloat(),
                            (slice.slopeEndDistance / 1000).toFloat(),
                            slice.value.toFloat()
                        )
                    )
                }
            }
        )
        if (canEdit) {
            negativeBtn(context.getString(R.string.btn_cancel))
            positiveBtn(context.getString(R.string.edit)) { onEdit() }
        } else {
            negativeBtn(null)
            positiveBtn(context.getString(R.string.ok_button)) {}
        }
    }
}
