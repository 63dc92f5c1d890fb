/*
 * Counts the bytes the wrapped body writes through a forwarding sink and passes the whole
 * percentage to the callback, once each time it changes. Type and length are the wrapped body's
 * own.
 */
package progress

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps a request body and reports, as a percentage, how much of it has been written out.
 */
class ProgressRequestBody(
    private val body: RequestBody,
    private val onProgress: (progress: Int) -> Unit
) : RequestBody() {

    interface ProgressListener {
        fun onProgressUpdate(progress: Int)
    }

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        var lastProgress = -1
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                // A zero or negative length reports 100 on every write; 512 of 2048 bytes gives
                // 51200 / 2048 = 25.
                val progress = if (total > 0) (written * 100 / total).toInt() else 100
                if (progress != lastProgress) {
                    lastProgress = progress
                    onProgress(progress)
                }
            }
        }.buffer()
        body.writeTo(counting)
        // Bytes the body wrote can still sit in the buffer; flushing pushes them through the
        // counter, so the last percentages arrive before writeTo returns.
        counting.flush()
    }
}
