/*
 * Downloads a GPX track to a given path, then parses its track points into Elevation entries while
 * writing an indented copy of the file beside it. invoke deletes any old file at the path, asks
 * DeviceRepo to download, and on success runs parseGpx on the downloaded file, turning the two
 * callbacks into one suspend result. parseGpx makes a single pull-parse pass over the file. The
 * trkpt coordinates, ele and dis values feed the result list, while most other markup is echoed
 * into the copy as it is read.
 */
package com.oblebex.rider.usecase

import com.oblebex.rider.entity.Elevation
import com.oblebex.rider.entity.LatLong
import com.oblebex.rider.repo.DeviceRepo
import com.oblebex.rider.utils.LogHelper
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class ParseNoteGpxUseCase(private val deviceRepo: DeviceRepo) {
    companion object {
        private const val TAG = "ParseNoteGpxUseCase"
    }

    /**
     * Returns one Elevation per closed trkpt element, in document order. Malformed XML, or a lat,
     * lon, ele or dis value that is not a number, throws instead of returning a partial list.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseGpx(path: String): List<Elevation> {
        val resultList = mutableListOf<Elevation>()
        val factory = XmlPullParserFactory.newInstance()
        factory.isNamespaceAware = true
        val parser = factory.newPullParser()
        // 打开原文件
        val originalFile = File(path)

        // 创建新文件
        val directory = originalFile.parent
        // For /data/route.gpx the copy becomes /data/route2.gpx, and an existing file of that name
        // is overwritten.
        val newName = originalFile.nameWithoutExtension + "2.gpx"
        val newFile = File(directory, newName)

        val serializer = factory.newSerializer()
        // Whitespace-only text is dropped below, so the serializer's indentation supplies the
        // copy's layout.
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)

        // 初始化写入器
        newFile.outputStream().use { outputStream ->
            serializer.setOutput(outputStream, "UTF-8")
            serializer.startDocument("UTF-8", true)

        // The copy's output stream stays open for the whole read, so each parsed event can be
        // written as soon as it arrives.
        File(path).inputStream().use { input ->
            parser.setInput(input, "UTF-8")

            var eventType = parser.eventType
            // These hold the latest values and are not reset for each trkpt. A point without its
            // own ele or dis therefore reuses the previous point's value, and the first point
            // falls back to 0.0.
            var lat = 0.0
            var lon = 0.0
            var ele = 0.0
            var dis = 0.0

            while (eventType != XmlPullParser.END_DOCUMENT) {
                val tagName = parser.name

                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        // 处理开始标签
                        when (tagName) {
                            "trkpt" -> {
                                // 提取纬度和经度属性
                                val rawLat = parser.getAttributeValue(null, "lat").toDouble()
                                val rawLon = parser.getAttributeValue(null, "lon").toDouble()
                                // The converted coordinates go into the result list, while the raw
                                // ones are written to the copy below.
                                val latlng = LatLong(rawLat, rawLon).toNormalLatLong()
                                lat = latlng.latitude
                                lon = latlng.longitude
                                // 新文件保留原始坐标
                                serializer.startTag(null,"trkpt")
                                serializer.attribute(null, "lat", rawLat.toString())
                                serializer.attribute(null, "lon", rawLon.toString())
                            }
                            "ele" -> {
                                // nextText() consumes the element's text and its END_TAG. The
                                // END_TAG branch therefore never sees ele, dis, time or turn, and
                                // none of these four elements reaches the copy.
                                ele = parser.nextText().toDouble()
                            }
                            "time" -> {
                                // 如果需要处理时间，可以在这里获取
                                parser.nextText()
                            }
                            "dis" ->{
                                dis = parser.nextText().toDouble()
                            }
                            "turn" ->{
                                // 如果需要处理转弯，可以在这里获取
                                parser.nextText()
                            }
                            else -> {
                                // 处理其他标签
                                serializer.startTag(null,tagName)
                                // Attributes are copied by local name with no namespace, matching
                                // the null-namespace startTag above, so prefixes are not carried
                                // into the copy.
                                for (i in 0 until parser.attributeCount) {
                                    serializer.attribute(null,
                                        parser.getAttributeName(i),
                                        parser.getAttributeValue(i)
                                    )
                                }
                            }
                        }
                    }
                    XmlPullParser.TEXT -> {
                        // Whitespace between tags is discarded, and the leading and trailing
                        // whitespace of real text is trimmed as well.
                        val text = parser.text.trim()
                        if (text.isNotEmpty()) {
                            serializer.text(text)
                        }
                    }

                    XmlPullParser.END_TAG -> {
                        if(tagName == "trkpt"){
                            // A point is recorded when its trkpt closes, after its child ele and
                            // dis have been read.
                            resultList.add(Elevation(lat,lon,dis,ele))
                        }
                        // These four elements were never opened in the copy, so closing them here
                        // would unbalance the serializer.
                        if(tagName !in listOf("ele","dis","time","turn")){
                            serializer.endTag(null,tagName)
                        }
                    }
                }

                eventType = parser.next()
            }
            // This runs inside both use blocks, so the document is finished before the output
            // stream closes.
            serializer.endDocument() // 结束文档
        }
        }
        LogHelper.logd(TAG, "parseGpx size:${resultList.size}")
        LogHelper.logd(TAG, "new gpx file: ${newFile.absolutePath}")
        return resultList
    }

    /**
     * Deletes any file already at namePath before downloading. Returns the parsed points, or
     * throws the download or parse error.
     */
    suspend operator fun invoke(activity: RxAppCompatActivity ,url:String, namePath:String): List<Elevation> = withContext(Dispatchers.IO) {
        // suspendCoroutine allows only one resume, so each callback resumes once. Parse failures
        // go through resumeWithException rather than escaping the callback.
        suspendCoroutine { continuation ->
            val file = File(namePath)
            if(file.exists()){
                file.delete()
            }
            deviceRepo.downloadFitFile(
                activity,
                url,
                namePath,
                { downloaded ->
                    LogHelper.logd(TAG, "down load gpx file succeed")
                    try {
                        val elevations = parseGpx(downloaded.absolutePath)
                        continuation.resume(elevations)
                    } catch (e: Exception) {
                        continuation.resumeWithException(e)
                    }
                },
                { throwable ->
                    LogHelper.loge(TAG, "down load gpx file fail, url = $url, filePath = $namePath")
                    continuation.resumeWithException(throwable)
                }
            )
        }
    }
}
