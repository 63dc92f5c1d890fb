/*
 * Stand-in bike computer (README: stubs/devices): an M5-series unit with the device-information
 * and battery services and the UART-style service the app's protocols run over (6E400001: write
 * 6E400002, notify 6E400003, commands and reports on 6E400004). It answers the status query from
 * its own state, and moves files with the app through UartFileTransfer: it sends the files it
 * holds (its rides and their list filelist.txt, base_info.txt from its state, a route) and keeps the files
 * the app sends it (the M5 series runs the fast mode): a route (.crbr) or stage (.crbs) goes into its
 * folder, and change_route_name.txt / delete_route.txt rename or delete the routes and stages they name.
 * Its training courses are .ccjson files at the top of its files: the official ones built into it and
 * the rider's own the app sends; it lists them in course_list.txt and delete_course.txt deletes the
 * ones it names. Its data pages (FramedCommands.pages) are page_config/data_field_params.json.
 */
package stub.devices

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap

class BikeComputer(
    name: String = "OBLEBEX M5 A1B2C",
    mac: String = "C0:11:22:33:44:55",
    serial: String = "M5A1B2C0001",
    fastMode: Boolean = true
) : StandInPeripheral(name, mac, -49, serial, "1.2.0", "M5-R2", "1.2.0-2.1-3.4") {

    /** Riding (0x4B), downloading a map (0xED) or idle (0x04), as the status query reports it. */
    @Volatile
    var status = IDLE

    var totalSpace = 8L * 1024 * 1024 * 1024

    /** Framed commands (charge state, Wi-Fi upgrade …) answered on 6E400003; its rides are framed.fitFiles. */
    val framed = FramedCommands { notify(UART, UART_NOTIFY, it) }

    /** Its Wi-Fi networks (wifi_info.txt, the Wi-Fi command 0x21). */
    val wifi = M5WifiNetworks(framed, { notify(UART, UART_NOTIFY, it) }, { notify(UART, UART_READ_WRITE, it) })

    /** The unit's clock as the app last set it (epoch seconds). */
    @Volatile
    var clock = 0L

    /** The files it holds, by path ("wifi/base_info.txt" is written from its state when asked for). */
    val files = ConcurrentHashMap<String, ByteArray>()

    /** The names of the official courses built into the unit (in [files]); any other .ccjson there is the rider's own. */
    val officialCourses: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * The rider's answer on the unit when the app sends unified_info.txt: null when the unit
     * takes it without asking, else whether the rider confirms.
     */
    @Volatile
    var unifiedInfoConfirmation: Boolean? = null

    private val transfer = UartFileTransfer({ notify(UART, UART_NOTIFY, it) }, fastMode, { status }, ::find, ::received)

    /** A lost link ends a file transfer in progress (else the unit would take the next fetch for the file's data). */
    override fun onDisconnect() {
        super.onDisconnect()
        transfer.abort()
    }

    init {
        advertise(UART)
        characteristic(UART, UART_WRITE, Characteristic(write = ::onWrite))
        characteristic(UART, UART_NOTIFY, Characteristic(notifies = true))
        characteristic(UART, UART_READ_WRITE, Characteristic(write = transfer::onCommand, notifies = true))
        files[ROUTE] = RouteFile.build(
            "Riverside loop_0@0@ff@0@0",
            listOf(
                RouteFile.Point(104.060, 30.670, 500.0, 0.0), RouteFile.Point(104.061, 30.670, 505.0, 96.0),
                RouteFile.Point(104.062, 30.670, 515.0, 192.0), RouteFile.Point(104.063, 30.670, 512.0, 288.0)
            ),
            listOf(RouteFile.Climb("7001.climb", 0, 2, 7.8)), climb = 15, source = 0
        )
        framed.wifiUpgrade.log = { line -> files.merge(M5WifiUpgrade.LOG, "$line\n".toByteArray(), ByteArray::plus) }
        framed.wifiUpgrade.log("started: firmware $firmwareVersion, serial $serial")
        builtInCourse(1, "FTP test", listOf(Triple(600, 50, 65), Triple(1200, 100, 100), Triple(300, 50, 40)))
        builtInCourse(2, "Endurance", listOf(Triple(300, 45, 60), Triple(2700, 65, 70)))
    }

    /**
     * An official course built into the unit, as a course file the app sends is written
     * ("<number>_<name>_<total seconds>.ccjson", CourseData's JSON): its steps are
     * (seconds, start % of FTP, end % of FTP).
     */
    private fun builtInCourse(number: Long, name: String, steps: List<Triple<Int, Int, Int>>) {
        val total = steps.sumOf { it.first }
        val items = steps.joinToString(",") { (times, left, right) ->
            """{"courseContentType":1,"times":$times,"intervalCount":1,"leftIntervalPower":0,"rightIntervalPower":0,""" +
                """"leftTimes":0,"rightTimes":0,"leftPower":$left,"rightPower":$right}"""
        }
        val fileName = "${number}_${name}_$total.ccjson"
        files[fileName] = ("""{"courseItems":[$items],"totalTimes":$total,"totalStep":${steps.size},"userFTP":200,""" +
            """"courseNumber":$number,"courseVersion":"1.0.0"}""").toByteArray()
        officialCourses += fileName
    }

    private fun onWrite(value: ByteArray) = when {
        wifi.takes(value) -> wifi.handle(value)
        framed.isFrame(value) -> framed.handle(value)
        isTimeCommand(value) -> clock = ByteBuffer.wrap(value, 2, 8).order(ByteOrder.LITTLE_ENDIAN).long
        else -> transfer.onTransfer(value)
    }

    private fun find(path: String): ByteArray? = when (path) {
        BASE_INFO -> baseInfo()
        M5UserSettings.FILE -> framed.settings.file()
        M5WifiNetworks.WIFI_INFO -> wifi.wifiInfo()
        UartFileTransfer.FIT_LIST -> UartFileTransfer.fitList(framed.fitFiles)
        "route/route_table.txt", "stage/stage_table.txt" -> table(path.substringBefore('/'))
        COURSE_LIST -> courseList()
        PAGE_CONFIG -> framed.pages.json()
        else -> files[path] ?: framed.fitFiles[path]
    }

    private fun received(name: String, data: ByteArray) {
        when {
            name == CHANGE_NAME -> renameRoutes(data)
            name == DELETE_ROUTE -> deleteRoutes(data)
            name == DELETE_COURSE -> namesIn(data).forEach { files.remove(it); officialCourses.remove(it) }
            name.endsWith(".crbr") || name.endsWith(".crbs") -> files[folderOf(name) + name] = data
            else -> files[name] = data
        }
        if (name == UNIFIED_INFO) answerUnifiedInfo()
    }

    private fun folderOf(fileName: String) = if (fileName.endsWith(".crbs")) "stage/" else "route/"

    /**
     * change_route_name.txt: a little-endian count, then per route or stage its file name (up to
     * its suffix), the new send name's length (little-endian) and the name; it goes into the file.
     */
    private fun renameRoutes(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        repeat(buffer.short.toInt()) {
            val fileName = StringBuilder()
            while (!fileName.endsWith(".crbr") && !fileName.endsWith(".crbs")) fileName.append(buffer.get().toInt().toChar())
            val name = ByteArray(buffer.short.toInt()).also { buffer.get(it) }
            files[folderOf(fileName.toString()) + fileName]?.let { name.copyOf(RouteFile.NAME_SIZE).copyInto(it, RouteFile.NAME_OFFSET) }
        }
    }

    /** delete_route.txt: per route or stage its file name (namesIn). */
    private fun deleteRoutes(data: ByteArray) = namesIn(data).forEach { files.remove(folderOf(it) + it) }

    /** The file names a delete file names: a little-endian count, then each name ended by 0. */
    private fun namesIn(data: ByteArray): List<String> {
        var at = 2
        return List((data[0].toInt() and 0xFF) or ((data[1].toInt() and 0xFF) shl 8)) {
            val end = (at until data.size).first { data[it].toInt() == 0 }
            String(data, at, end - at, Charsets.UTF_8).also { at = end + 1 }
        }
    }

    /** course_list.txt: one line per course it holds, its type (1 official, 2 the rider's own) and file name. */
    private fun courseList(): ByteArray =
        files.keys.filter { it.endsWith(".ccjson") && '/' !in it }.sorted()
            .joinToString("\r\n") { "${if (it in officialCourses) 1 else 2} $it" }.toByteArray()

    /** The clock command: "RK", the epoch seconds (8 bytes, little-endian), "KR". */
    private fun isTimeCommand(value: ByteArray) =
        value.size == 12 && value[0].toInt() == 82 && value[1].toInt() == 75 && value[10].toInt() == 75 && value[11].toInt() == 82

    /** Report B1: whether the rider must confirm; then, if so, report B2 with the rider's answer a moment later. */
    private fun answerUnifiedInfo() {
        val answer = unifiedInfoConfirmation
        notify(UART, UART_READ_WRITE, FramedCommands.frame(0xB1, if (answer == null) 0 else 1))
        if (answer != null) {
            Thread {
                Thread.sleep(RIDER_ANSWER_MS)
                notify(UART, UART_READ_WRITE, FramedCommands.frame(0xB2, if (answer) 1 else 0))
            }.apply { isDaemon = true }.start()
        }
    }

    /**
     * route_table.txt / stage_table.txt: a little-endian record size, then one zero-padded send
     * name per file of the folder ("<name in the file>_<file name's id>").
     */
    private fun table(folder: String): ByteArray {
        val records = files.filterKeys { it.startsWith("$folder/") && !it.endsWith(".txt") }.map { (path, data) ->
            val name = String(data, RouteFile.NAME_OFFSET, RouteFile.NAME_SIZE).trimEnd('\u0000')
            ("${name}_" + path.substringAfter('/').substringBefore('.')).toByteArray().copyOf(TABLE_RECORD)
        }
        return byteArrayOf(TABLE_RECORD.toByte(), (TABLE_RECORD shr 8).toByte()) + records.fold(ByteArray(0), ByteArray::plus)
    }

    /** base_info.txt: the unit's state (hw_info) and the rider settings it holds (user_info). */
    private fun baseInfo(): ByteArray {
        val used = files.values.sumOf { it.size.toLong() }
        return ("""{"hw_info":{"space":${totalSpace - used},"total_space":$totalSpace,"bat":$battery,""" +
            """"charge":${if (framed.charging) 1 else 0},"wifi_name":"${framed.wifiName}","crb_ver_num":"1.1.0","course_ver_num":"1.0.0"},""" +
            """"user_info":{"sex":${framed.settings.sex},"birth":"${framed.settings.birth}","height":${framed.settings.height},""" +
            """"weight":${framed.weight},"ftp":${framed.ftp},"max_heart_rate":${framed.maxHeartRate},"language_type":1,""" +
            """"unit_type":${framed.settings.unitType}}}""").toByteArray()
    }

    companion object {
        const val IDLE = 0x04
        const val RIDING = 0x4B
        const val MAP_DOWNLOAD = 0xED
        const val BASE_INFO = "wifi/base_info.txt"
        const val UNIFIED_INFO = "unified_info.txt"
        const val CHANGE_NAME = "change_route_name.txt"
        const val DELETE_ROUTE = "delete_route.txt"
        const val COURSE_LIST = "course_list.txt"
        const val DELETE_COURSE = "delete_course.txt"
        const val PAGE_CONFIG = "page_config/data_field_params.json"

        /** A route the app sent earlier (its send name is inside, its id is the file name). */
        const val ROUTE = "route/501.crbr"
        private const val TABLE_RECORD = 512

        /** How long the rider takes to answer on the unit. */
        private const val RIDER_ANSWER_MS = 300L
    }
}
