/*
 * Part of the stand-in devices (README: stubs/devices): the data pages an M5 unit shows in each
 * kind of ride, kept as its page groups (each page its layout, then the data field in each slot),
 * served as page_config/data_field_params.json and edited by the page-config command 0xA3 (enter
 * and leave the editor, show a page, add, delete, sort, change a page's layout, set or exchange
 * fields). It answers each command with its status: 6 done, 22 not allowed.
 */
package stub.devices

class M5DataPages {

    /**
     * The page groups by the number the app names on entering the editor: outdoor, indoor record
     * only, indoor fixed power, indoor fixed slope, training, stage, climb; then the history pages.
     */
    val groups: List<MutableList<MutableList<Int>>> = listOf(
        pages(listOf(5, 0, 5, 7, 14, 27), listOf(MAP_PAGE, MAP, 0, 7, 21, 27), listOf(3, 27, 21, 18)),
        pages(listOf(6, 0, 5, 7, 27, 21, 18)),
        pages(listOf(254, 51, 27, 21, 18, 5, 7, 60), listOf(5, 27, 21, 18, 5, 7)),
        pages(listOf(253, 52, 0, 5, 27, 21, 18, 60), listOf(3, 27, 21, 18)),
        pages(listOf(252, 53, 27, 21, 18, 5), listOf(3, 0, 5, 7)),
        pages(listOf(250, 49, 0, 5, 27, 21)),
        pages(listOf(251, 50, 0, 10, 27, 21)),
        pages(listOf(10, 0, 5, 7, 14, 10, 27, 21, 18, 60, 9)),
    )

    /** The group open in the editor (null outside it) and the page it shows. */
    @Volatile
    var editing: Int? = null
    @Volatile
    var shown = 0

    private fun pages(vararg pages: List<Int>) = pages.mapTo(mutableListOf()) { it.toMutableList() }

    /** data_field_params.json: each group's pages as page1..pageN, a page its layout then its fields. */
    @Synchronized
    fun json(): ByteArray {
        fun group(pages: List<List<Int>>, count: Int) = (0 until count).joinToString(",", "{", "}") {
            "\"page${it + 1}\":" + (pages.getOrNull(it) ?: emptyList()).joinToString(",", "[", "]")
        }
        val indoor = INDOOR_NAMES.withIndex().joinToString(",", "{", "}") { (at, name) ->
            "\"$name\":" + group(groups[if (at == 4) HISTORY else at + 1], 10)
        }
        return ("{\"outdoor_page_config\":${group(groups[0], 10)},\"indoor_page_config\":$indoor," +
            "\"stage_climb_page_config\":${group(groups[5] + groups[6], 2)}}").toByteArray()
    }

    /** One 0xA3 command (info type, sub-command, page count, current page, arguments): the answer's data. */
    @Synchronized
    fun handle(data: ByteArray): IntArray {
        val info = byteAt(data, 0)
        val sub = byteAt(data, 1)
        val index = byteAt(data, 3)
        val pages = editing?.let { groups[it] }
        fun answer(done: Boolean) = intArrayOf(info, sub, if (done) OK else NOT_ALLOWED)
        return when {
            info == 1 && sub == 3 -> {
                val group = byteAt(data, 4)
                editing = group.takeIf { it < HISTORY }
                shown = index
                answer(editing != null)
            }
            pages == null -> answer(false)
            info == 1 && sub == 2 -> { editing = null; answer(true) }
            info == 1 && sub == 1 -> answer(index < pages.size).also { if (index < pages.size) shown = index }
            info == 2 && sub == 3 -> answer(
                if (byteAt(data, 5) == 1) add(pages, index, byteAt(data, 4)) else delete(pages, index)
            )
            info == 2 && sub == 2 -> changeLayout(pages, index, byteAt(data, 4))?.let { page ->
                intArrayOf(info, sub, OK) + IntArray(SLOTS) { page.getOrElse(it + 1) { 0xFF } } + pages.size
            } ?: answer(false)
            info == 2 && sub == 4 -> answer(sort(pages, (4 until data.size).map { byteAt(data, it) }))
            info == 2 && sub == 1 -> answer(
                setFields(pages, index, byteAt(data, 4), byteAt(data, 5), byteAt(data, 6), byteAt(data, 7))
            )
            else -> answer(false)
        }
    }

    private fun byteAt(data: ByteArray, at: Int) = data[at].toInt() and 0xFF

    private val fixedHome get() = editing in FIXED_HOME_GROUPS

    /** A new page of the layout after the page at index: the unit's default fields (a lap page leads with the lap). */
    private fun add(pages: MutableList<MutableList<Int>>, index: Int, layout: Int): Boolean {
        if (pages.size >= MAX_PAGES || index >= pages.size) return false
        if (layout == LAP_PAGE && pages.any { it.first() == LAP_PAGE }) return false
        val fields = DEFAULT_FIELDS.take(slotCount(layout)).toMutableList()
        if (layout == LAP_PAGE) fields.add(0, LAP)
        pages.add(index + 1, (listOf(layout) + fields).toMutableList())
        shown = index + 1
        return true
    }

    /** The map page, a fixed home page and a group's last page stay. */
    private fun delete(pages: MutableList<MutableList<Int>>, index: Int): Boolean {
        val page = pages.getOrNull(index) ?: return false
        if (page.first() == MAP_PAGE || pages.size == 1 || (fixedHome && index == 0)) return false
        pages.removeAt(index)
        shown = minOf(index, pages.size - 1)
        return true
    }

    /**
     * The page at index in another layout: its fields kept in order as far as the layout has
     * slots, the rest the unit's defaults not on it yet. A page with fixed content (map, lap …)
     * keeps its layout.
     */
    private fun changeLayout(pages: MutableList<MutableList<Int>>, index: Int, layout: Int): List<Int>? {
        val page = pages.getOrNull(index) ?: return null
        if (page.first() >= LAP_PAGE || layout >= LAP_PAGE || (fixedHome && index == 0)) return null
        val fields = page.drop(1).take(slotCount(layout)).toMutableList()
        DEFAULT_FIELDS.filter { it !in fields }.take(slotCount(layout) - fields.size).forEach { fields.add(it) }
        val changed = (listOf(layout) + fields).toMutableList()
        pages[index] = changed
        return changed
    }

    /** The pages in a new order, each named by its place before; a fixed home page stays first. */
    private fun sort(pages: MutableList<MutableList<Int>>, order: List<Int>): Boolean {
        if (order.sorted() != pages.indices.toList() || (fixedHome && order.first() != 0)) return false
        val before = pages.toList()
        pages.clear()
        order.mapTo(pages) { before[it] }
        return true
    }

    /**
     * A field into a slot (second slot 255), or the fields of two slots exchanged. A fixed
     * content slot (the first of a map, lap … page) is not changed, and a page shows each field
     * once.
     */
    private fun setFields(pages: MutableList<MutableList<Int>>, index: Int, slot: Int, field: Int, slot2: Int, field2: Int): Boolean {
        val page = pages.getOrNull(index) ?: return false
        val fields = page.subList(1, page.size)
        fun fixed(at: Int) = page.first() >= LAP_PAGE && at == 0
        if (slot >= fields.size || fixed(slot)) return false
        if (slot2 == NO_SLOT) {
            if (field in fields) return false
            fields[slot] = field
            return true
        }
        if (slot2 >= fields.size || fixed(slot2) || fields[slot] != field || fields[slot2] != field2) return false
        fields[slot] = field2
        fields[slot2] = field
        return true
    }

    companion object {
        const val OK = 6
        const val NOT_ALLOWED = 22
        const val MAP_PAGE = 248
        const val LAP_PAGE = 247
        const val MAP = 48
        const val LAP = 47
        const val NO_SLOT = 255
        const val MAX_PAGES = 8
        private const val HISTORY = 7

        /** The field slots a layout answer holds (an M5 shows at most 10 a page). */
        private const val SLOTS = 10
        private val FIXED_HOME_GROUPS = setOf(2, 3, 4)
        private val INDOOR_NAMES = listOf("only_record_data_page", "fixed_Power_page", "fixed_slope_page", "training_page", "history_page")

        /** The fields a new page starts with, slot by slot. */
        val DEFAULT_FIELDS = listOf(0, 5, 7, 14, 10, 27, 21, 18, 60, 9, 1, 2)

        /** A layout's slots: its number (B layouts are 20 more, C layouts 40 more); a lap page has 4 besides the lap. */
        fun slotCount(layout: Int) = when {
            layout == LAP_PAGE -> 4
            layout > 40 -> layout - 40
            layout > 20 -> layout - 20
            else -> layout
        }
    }
}
