/*
 * Converts between epoch milliseconds, Date objects, pattern strings and second counts, and builds
 * lists of calendar days for week and year views. Each formatting call creates its own
 * SimpleDateFormat or DateTimeFormatter, so no formatter is shared between threads. Day lists come
 * from a Calendar set to a year, a 1-based month and a day. They are returned as DayInfo, with a
 * 1-based month and the day as text, or as Day in getWeekDay. Weekdays use three numberings:
 * getWeekOfDay and getStartWeekDayOfMonth count Sunday as 0, getWeekdayFromDate returns Calendar's
 * Sunday as 1, and getNormalWeekDay turns that into Monday 1 to Sunday 7.
 */
package com.oblebex.rider.utils

import android.annotation.SuppressLint
import com.oblebex.rider.base.ContextProvider
import com.oblebex.rider.extensions.ResUtil
import com.oblebex.rider.lib_sdk_base.R
import com.oblebex.rider.ui.fragment.DayInfo
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtil {
    private const val YMDHMS_FORMAT = "yyyy-MM-dd HH:mm:ss"

    const val DATE_FORMAT = "yyyy-MM-dd"
    const val FORMAT_HH_MM_SS = "HH:mm:ss"
    const val FORMAT_YYYY_MM = "yyyy-MM"
    const val FORMAT_HH_MM = "HH:mm"
    const val FORMAT_MM_DD_HH_MM = "MM-dd HH:mm"
    const val FORMAT_MM_DD_HH_MM_SS = "MM-dd HH:mm:ss"
    const val FORMAT_YYYY = "yyyy"
    const val FORMAT_MM_SS = "mm:ss"
    const val FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm"
    const val TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
    const val TIME_FORMAT_ONE = "yyyy/MM/dd HH:mm:ss"
    const val TIME_FORMAT_LINE = "yyyy-MM-dd / HH:mm:ss"
    const val FORMAT_YYYY2MM2DD = "yyyy.MM.dd"
    const val FORMAT_YYYY2MM2DD_HH_MM = "yyyy.MM.dd HH:mm"
    /**
     * Read once, when the object is first used. formatToStr keeps this zone even if the device
     * zone changes later, while formatTime(Date, pattern) and parseTime take the default zone at
     * each call.
     */
    private val DEFAULT_TIMEZONE: TimeZone = TimeZone.getDefault()

    /**
     * 获取当前系统默认时区偏移（秒）
     * 例如：北京时间返回 28800（8小时 * 3600秒）
     */
    fun getTimeZoneOffsetSeconds(): Int {
        return ZonedDateTime.now(ZoneId.systemDefault()).offset.totalSeconds
    }

    // 获取时区偏移（小时+分钟）
    fun getTimeZone(): Pair<Int, Int> {
        // Kotlin division truncates toward zero, so both parts carry the offset's sign: +5:30
        // (19800 s) gives (5, 30) and -3:30 (-12600 s) gives (-3, -30).
        val offsetSeconds = getTimeZoneOffsetSeconds()
        val hours = offsetSeconds / 3600
        val minutes = (offsetSeconds % 3600) / 60
        return Pair(hours, minutes)
    }


    // 秒转MM:SS
    fun formatTime(seconds: Int): String {
        // Neither part is zero-padded: 65 seconds gives "1:5" and 600 gives "10:0".
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return "$minutes:$remainingSeconds"
    }

    /**
     * 根据 pattern 格式化日期
     * @param date
     * @param pattern
     * @return
     */
    fun formatTime(date: Date, pattern: String): String {
        val dateFormat = SimpleDateFormat(pattern)
        return dateFormat.format(date)
    }

    /**
     * datetime is in epoch milliseconds, as Date(Long) takes them.
     */
    fun formatToStr(datetime: Long, pattern: String): String {
        return formatToStr(Date(datetime), pattern)
    }

    fun formatToStr(date: Date, pattern: String): String {
        val dateFormat: DateFormat = getDateFormat(pattern)
        return dateFormat.format(date)
    }

    /**
     * A new formatter is made per call, since SimpleDateFormat holds mutable parsing state and is
     * not synchronized.
     */
    private fun getDateFormat(pattern: String): DateFormat {
        val dateFormat = SimpleDateFormat(pattern)
        dateFormat.timeZone = DEFAULT_TIMEZONE
        return dateFormat
    }

    @SuppressLint("DefaultLocale")
    fun formatDuration(duration: Long): String {
        val hours = duration / 3600
        val minutes = (duration / 60) % 60
        val seconds = duration % 60
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
    }

    fun formatSecToHHMMSS(second: Int): String = formatSecToHHMMSS(second.toLong())

    /**
     * Same output as formatDuration, reached another way: 3725 gives hour 1 and remainder 125, so
     * minute 2 and second 5, which is "01:02:05".
     */
    fun formatSecToHHMMSS(second: Long): String {
        // 计算总小时数
        val hour = second / 3600
        // 计算剩余秒数（秒数 % 3600）
        val min = second % 3600
        // 剩余秒数 % 60 得到秒，剩余秒数 / 60 得到分钟
        val s = min % 60
        val m = min / 60
        return String.format(Locale.US, "%02d:%02d:%02d", hour, m, s)
    }

    /**
     * Minutes are not wrapped into hours: 3725 gives "62:05".
     */
    fun formatSecToMMSS(second: Long): String {
        // 计算总分钟数
        val min = second / 60
        // 计算剩余秒数（秒数 % 60）
        val s = second % 60
        return String.format(Locale.US, "%02d:%02d", min, s)
    }

    fun formatSeconds(seconds: Int): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val remainingSeconds = seconds % 60
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, remainingSeconds)
    }

    /**
     * dateString must match yyyy-MM-dd HH:mm:ss. On a ParseException the stack trace is printed
     * and an empty string is returned instead of throwing.
     */
    fun formatStringDate(dateString: String, format: String): String {
        val inputFormat = SimpleDateFormat(YMDHMS_FORMAT)
        val outputFormat = SimpleDateFormat(format)
        return try {
            val parsedDate: Date = inputFormat.parse(dateString)
            outputFormat.format(parsedDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            ""
        }
    }

     /**
      * Rows run Sunday to Saturday. They start at the Sunday on or before 1 January of year and
      * end with the row whose Sunday is not after now, so the last row can hold future days. A
      * year after the current one gives an empty list.
      */
     fun getAllWeeksToNow(year: Int): List<List<DayInfo>> {
        val weeks = mutableListOf<List<DayInfo>>()
        val calendar = Calendar.getInstance()
        // set(year, month, day) keeps the time of day from getInstance, so this moment is slightly
        // earlier than currentCalendar, and the loop test compares moments, not just dates.
        calendar.set(year, 0, 1)

        // 2024 starts on a Monday, so its first row begins on Sunday 31 December 2023.
        while (calendar.get(Calendar.DAY_OF_WEEK)  != Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }

        val currentCalendar = Calendar.getInstance()

        while (calendar.before(currentCalendar) || calendar == currentCalendar) {
            val week = mutableListOf<DayInfo>()
            for (i in 0 until 7) {
                val dayInfo = DayInfo(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH).toString()
                )
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                week.add(dayInfo)
            }
            weeks.add(week)
        }
        return weeks
    }

    fun getCurrentTime(): Date{
        return Date()
    }

    fun getCurrentDate(pattern: String): String {
        return formatToStr(Date(), pattern)
    }


    fun getCurrentWeekDays(dayInfo: DayInfo): List<DayInfo> {
        val selectedWeekDaysList = mutableListOf<DayInfo>()

        // getWeekOfDay gives Sunday as 0, so Monday is 0 here and Sunday 6. The week starts on the
        // Monday on or before the date.
        val weekDay = (getWeekOfDay(dayInfo.year, dayInfo.month, dayInfo.dayText.toInt()) + 6) % 7
        // set keeps the current time of day, and the week start is reached by whole 24-hour steps
        // back. For example, Thursday 16 May 2024 gives weekDay (4 + 6) % 7 = 3, so the list runs
        // from Monday 13 to Sunday 19.
        val weekDayStartTime = Calendar.getInstance().let {
            it.set(dayInfo.year, dayInfo.month - 1, dayInfo.dayText.toInt())
            it.timeInMillis - weekDay * 24 * 60 * 60 * 1000L
        }


        var dayTime = weekDayStartTime
        // The loop makes seven passes, one per 24-hour step. Each step is read back through a
        // fresh Calendar, so month and year borders come out right.
        while (dayTime < weekDayStartTime + 7 * 24 * 60 * 60 * 1000L) {
            val calendar = Calendar.getInstance()
            calendar.time = Date(dayTime)
            dayTime += 24 * 60 * 60 * 1000L
            selectedWeekDaysList.add(DayInfo(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH).toString()
            ))
        }

        return selectedWeekDaysList

    }

    fun getYearFromDate(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        return calendar[Calendar.YEAR]
    }

    fun getMonthFromDate(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        return calendar[Calendar.MONTH] + 1
    }

    fun getWeekdayFromDate(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        // Returns Calendar's own numbering, Sunday 1 to Saturday 7, not the Sunday-0 numbering of
        // getWeekOfDay. getNormalWeekDay takes this value.
        return calendar[Calendar.DAY_OF_WEEK]
    }


    fun getWeekDaysWithSundayFirst(dayInfo: DayInfo): List<DayInfo> {
        val selectedWeekDaysList = mutableListOf<DayInfo>()

        // As getCurrentWeekDays, but Sunday gives -1, then one day earlier. A Wednesday gives
        // weekDay 2, so the start is three days back, on Sunday.
        val weekDay = getWeekOfDay(dayInfo.year, dayInfo.month, dayInfo.dayText.toInt()) - 1
        val weekDayStartTime = Calendar.getInstance().let {
            it.set(dayInfo.year, dayInfo.month - 1, dayInfo.dayText.toInt())
            it.timeInMillis - weekDay * 24 * 60 * 60 * 1000L - 24 * 60 * 60 * 1000L // subtract one more day for Sunday
        }

        // A Sunday date gives -1 and the extra day cancels it, so a Sunday starts its own week.
        var dayTime = weekDayStartTime
        while (dayTime < weekDayStartTime + 7 * 24 * 60 * 60 * 1000L) {
            val calendar = Calendar.getInstance()
            calendar.time = Date(dayTime)
            dayTime += 24 * 60 * 60 * 1000L
            selectedWeekDaysList.add(DayInfo(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH).toString()
            ))
        }

        return selectedWeekDaysList
    }

    /**
     * Expects exactly three colon-separated integers: "01:02:03" gives 3723. An empty string or a
     * different part count gives 0, and a non-numeric part throws NumberFormatException from
     * toInt.
     */
    fun getSeconds(formatTime: String): Int {
        if (formatTime.isEmpty()) return 0

        val timeList = formatTime.split(":")
        if (timeList.size != 3) return 0

        val hours = timeList[0].toInt()
        val minutes = timeList[1].toInt()
        val seconds = timeList[2].toInt()

        return hours * 3600 + minutes * 60 + seconds
    }

    fun getMonth(month: Int): String{
        // month must be 1 to 12 and maps to a localized string resource; any other value gives an
        // empty string.
        return when(month){
            1 -> ResUtil.getString(R.string.january)
            2 -> ResUtil.getString(R.string.february)
            3 -> ResUtil.getString(R.string.march)
            4 -> ResUtil.getString(R.string.april)
            5 -> ResUtil.getString(R.string.may)
            6 -> ResUtil.getString(R.string.june)
            7 -> ResUtil.getString(R.string.july)
            8 -> ResUtil.getString(R.string.august)
            9 -> ResUtil.getString(R.string.september)
            10 -> ResUtil.getString(R.string.october)
            11 -> ResUtil.getString(R.string.november)
            12 -> ResUtil.getString(R.string.december)
            else -> ""
        }
    }

    fun getStartWeekDayOfMonth(year: Int, month: Int): Int {
        // 创建 Calendar 实例
        val calendar = Calendar.getInstance()

        // 设置年份和月份（注意月份是从 0 开始计数的）
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1) // 月份从 0 开始，0 表示一月

        // 设置日期为当月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        // 获取该月第一天的星期数，调整为从周日开始（周日为 0）
        var firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1

        // 返回正确的星期数，周日为 0
        return firstDayOfWeek
    }

    /**
     * 获取指定日期是星期几（周日为 0）
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    fun getWeekOfDay(year: Int, month: Int, day: Int): Int {
        // 创建 Calendar 实例
        val calendar = Calendar.getInstance()
        // 设置日期
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1) // Calendar 的月份从 0 开始，需要减 1
        calendar.set(Calendar.DAY_OF_MONTH, day)

        // 获取该日期是星期几，调整为从周日开始
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        return dayOfWeek

    }

    fun getMonthDays(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        // Setting the day to 1 keeps a current day of 29 to 31 from rolling a short month forward
        // when the calendar resolves its fields. Otherwise February could report the 31 days of
        // March.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month - 1) // Calendar 的月份是从 0 开始的，所以要减 1
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun isLeapYear(year: Int): Boolean {
        // && binds tighter than ||, so this follows the Gregorian rule: 2024 and 2000 are leap
        // years, 1900 is not.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
    }

    fun getNormalWeekDay(weekDay: Int): Int{
        // Turns Calendar's Sunday-1 numbering into Monday 1 to Sunday 7: 1 gives 7, and 2 (Monday)
        // gives 1.
        if(weekDay == 1) return 7
        return weekDay - 1
    }

    /**
     * 获取指定日期所在周的七天（从周日开始）
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    fun getWeekDay(year: Int, month: Int, day: Int): List<Day> {
        val weekDates = mutableListOf<Date>()
        val weekDays = mutableListOf<Day>()

        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        // A Sunday date becomes the first entry, followed by the next six days.
        if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ) {

            weekDays.add(0, Day(year, month, day))
            for( i in 1 until 7) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                weekDates.add(calendar.time)
            }
            for(date in weekDates) {
                calendar.time = date
                weekDays.add(Day(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)))
            }
        } else {

            // Other dates walk back to the Monday on or before them. The six dates Monday to
            // Saturday are collected, then the Sunday before that Monday goes to the front, so
            // Wednesday 15 May 2024 gives Sunday 12 to Saturday 18.
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, -1)
            }
            for(i in 1 until 7) {
                val date = calendar.time
                weekDates.add(date)
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }

            for(date in weekDates) {
                calendar.time = date
                weekDays.add(Day(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)))
            }

            // getPrevDay takes a DayInfo, so the Day is converted to one and back again.
            val lastDayInfo = getPrevDay(DayInfo(weekDays[0].year, weekDays[0].month, weekDays[0].day.toString()))
            weekDays.add(0, Day(lastDayInfo.year, lastDayInfo.month, lastDayInfo.dayText.toInt()))

        }


        return weekDays
    }

    fun getNextDay(dayInfo: DayInfo): DayInfo {
        val calendar = Calendar.getInstance()
        calendar.set(dayInfo.year, dayInfo.month - 1, dayInfo.dayText.toInt())
        // 24 * 60 * 60 * 1000 is 86,400,000, which fits in an Int before it is added to the Long.
        // The result is read back through Calendar, so 29 February 2024 gives 1 March.
        val millis = calendar.timeInMillis + 24 * 60 * 60 * 1000
        calendar.time = Date(millis)
        return DayInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(
            Calendar.DAY_OF_MONTH).toString())
    }


    fun getPrevDay(dayInfo: DayInfo): DayInfo {
        val calendar = Calendar.getInstance()
        calendar.set(dayInfo.year, dayInfo.month - 1, dayInfo.dayText.toInt())
        // Mirror of getNextDay: 1 March 2024 gives 29 February.
        val millis = calendar.timeInMillis - 24 * 60 * 60 * 1000
        calendar.time = Date(millis)
        return DayInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(
            Calendar.DAY_OF_MONTH).toString())
    }

    /**
     * 按系统的 24小时制 / 12小时制 格式化时间
     *
     * @param timestamp
     * @return
     */
    fun getSupport12HourFormat(timestamp: Long): String {
        // The pattern follows the device's 24-hour setting. The 12-hour form puts the default
        // locale's AM/PM marker first, so 14:05:09 shows as "PM 2:05:09" in an English locale.
        val formatter: DateTimeFormatter = if (android.text.format.DateFormat.is24HourFormat(ContextProvider.getApplicationContext())) {
            DateTimeFormatter.ofPattern("HH:mm:ss") // 24小时制
        } else {
            DateTimeFormatter.ofPattern("a h:mm:ss") // 12小时制
        }
        val instant = Instant.ofEpochMilli(timestamp)
        val zonedDateTime = instant.atZone(ZoneId.systemDefault())

        return zonedDateTime.format(formatter)
    }

    fun getTimeDifference(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        // The result is positive when date2 is later. TimeUnit.convert truncates, so a 90-second
        // gap in MINUTES gives 1.
        val diffInMillis = date2.time - date1.time
        return timeUnit.convert(diffInMillis, TimeUnit.MILLISECONDS)
    }

    fun isInTimeRange(time: Date, start: Date?, end: Date?): Boolean {
        // Both bounds are excluded: a time equal to start or end gives false.
        return time.after(start) && time.before(end)
    }

    /**
     * toInt drops zero padding: "01:02:03" gives "1h2min3s". A string without exactly three parts
     * gives an empty string.
     */
    fun reformatTimeString(time: String): String {
        val parts = time.split(":")
        if (parts.size != 3) return ""

        val hour = parts[0].toInt()
        val min = parts[1].toInt()
        val sec = parts[2].toInt()

        return "${hour}h${min}min${sec}s"
    }

    @Throws(ParseException::class)
    fun parseTime(time: String, pattern: String): Date {
        val sdf: DateFormat = SimpleDateFormat(pattern)
        // A parse failure reaches the caller as a RuntimeException wrapping the ParseException.
        try {
            return sdf.parse(time)!!
        } catch (e: ParseException) {
            throw RuntimeException(e)
        }
    }
}
