package com.oblebex.rider.ui.device.setting

import android.content.Context
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.oblebex.rider.data.model.YearMonthDay
import com.oblebex.rider.data.model.today
import com.oblebex.rider.databinding.DialogDatePickLayoutBinding
import com.oblebex.rider.ui.dialog.setting.SettingActionDialog
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.coroutines.CoroutineScope

/**
 * A date on three wheels (year from 1900 to this year, month, day of that month), starting at
 * [initialDate]; moving the year or month rebuilds the days (the day kept where the month has it).
 * Confirm hands the date to [onConfirm].
 */
class DatePickSettingDialog(
    context: Context,
    scope: CoroutineScope,
    private val title: String,
    initialDate: YearMonthDay,
    private val onConfirm: suspend (YearMonthDay) -> Unit
) : SettingActionDialog<DialogDatePickLayoutBinding>(context, scope) {

    private var date = initialDate
    private var yearItems: List<Int> = emptyList()
    private var monthItems: List<Int> = emptyList()
    private var dayItems: List<Int> = emptyList()

    override fun initView() {
        super.initView()
        mBinding.tvTitle.text = title
        val thisYear = YearMonthDay.today().year
        yearItems = bindWheel(contentBinding.wheelYear, FIRST_YEAR, thisYear, date.year)
        monthItems = bindWheel(contentBinding.wheelMonth, 1, 12, date.month)
        date = YearMonthDay(
            date.year.coerceIn(FIRST_YEAR, thisYear), date.month.coerceIn(1, 12), date.day
        )
        bindDays()
    }

    private fun bindDays() {
        val days = daysIn(date.year, date.month)
        date = date.copy(day = date.day.coerceIn(1, days))
        dayItems = bindWheel(contentBinding.wheelDay, 1, days, date.day)
    }

    /** Shows minValue..maxValue on [wheel], at currentValue (or the nearest end). */
    private fun bindWheel(wheel: WheelView, minValue: Int, maxValue: Int, currentValue: Int): List<Int> {
        val items = (minValue..maxValue).toList()
        wheel.setCyclic(false)
        wheel.adapter = ArrayWheelAdapter(items.map { it.toString() })
        wheel.currentItem = items.indexOf(currentValue.coerceIn(minValue, maxValue))
        wheel.setOnItemSelectedListener(DatePickListener(this, items, minValue, maxValue, currentValue))
        return items
    }

    private fun onPicked(items: List<Int>, value: Int) {
        when (items) {
            yearItems -> {
                date = date.copy(year = value)
                bindDays()
            }

            monthItems -> {
                date = date.copy(month = value)
                bindDays()
            }

            else -> date = date.copy(day = value)
        }
    }

    override suspend fun onBtnConfirmClicked() {
        onConfirm(date)
    }

    companion object {
        private const val FIRST_YEAR = 1900

        private fun daysIn(year: Int, month: Int) =
            GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)

        /**
         * A wheel came to rest on [index] (DatePickListener, built for the wheel of [items],
         * minValue..maxValue, opened at currentValue): the date takes the value picked.
         */
        @JvmStatic
        fun onWheelPicked(dialog: DatePickSettingDialog, items: List<*>, minValue: Int, maxValue: Int, currentValue: Int, index: Int) {
            @Suppress("UNCHECKED_CAST")
            dialog.onPicked(items as List<Int>, (items[index] as Int).coerceIn(minValue, maxValue))
        }
    }
}
