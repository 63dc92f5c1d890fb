/*
 * Part of the server stand-in (stubs/server): reads a multipart/form-data request body.
 */
package stub.server

object Multipart {

    class Part(val fileName: String, val bytes: ByteArray) {
        fun text() = String(bytes)
    }

    /** The parts by name, in the order sent (a name may come more than once). */
    fun parse(body: ByteArray, contentType: String): List<Pair<String, Part>> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyList()
        val delimiter = "--$boundary".toByteArray()
        val parts = mutableListOf<Pair<String, Part>>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val headerStart = start + delimiter.size + 2
            val next = indexOf(body, delimiter, headerStart)
            if (next < 0) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), headerStart)
            val headers = String(body, headerStart, headerEnd - headerStart)
            val disposition = headers.lines().first { it.startsWith("Content-Disposition", ignoreCase = true) }
            val name = Regex("""\bname="([^"]*)"""").find(disposition)!!.groupValues[1]
            val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1).orEmpty()
            parts += name to Part(fileName, body.copyOfRange(headerEnd + 4, next - 2))
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, target: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - target.size) {
            for (j in target.indices) if (data[i + j] != target[j]) continue@outer
            return i
        }
        return -1
    }
}
