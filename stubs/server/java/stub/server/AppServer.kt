/*
 * Stand-in for the app's HTTP server (README: stubs/server). A small working server on the JDK's
 * HTTP server at 127.0.0.1:18080, which the URL string resources point at. It keeps its data in
 * memory, seeded from seed.json, and answers in the app's envelope {returnCode, returnMsg, data}
 * (200 = success). Calls under /cdzn-app with an unknown token get TOKEN_INVALID (1003006).
 *
 * Sign-in and the account flows are a plain stand-in that checks only these rules:
 * - SMS codes: v1/auth/captcha?mobile=&type= (0 sign-in, 1 bind a number, 2 forgot password,
 *   3 verify the number) makes a fresh 6-digit code per number and type and "texts" it by printing
 *   it to the log; [smsCode] reads the latest one. A code holds until a check with it succeeds; a
 *   wrong code is CAPTCHA_CODE_ERROR, a number that is not 11 digits FORMAT_ERROR.
 * - Passwords belong to users: a name-and-password sign-in finds the user by login name or number
 *   and needs that user's password (an unknown name makes a new user with it); isPwd says whether
 *   a user has one. Forgot password: a type-2 code buys a one-time reset code for the number.
 * - A number belongs to at most one user (NUMBER_HAS_BOUND); sign-in by SMS code or by the one-key
 *   stand-in's token "sim:<number>" reaches the user of that number, or a new one.
 * - WeChat is absent, so the code "the WeChat app" hands over is taken whole as the WeChat account
 *   id. An account belongs to at most one user (WECHAT_HAS_BOUND); its user has isBindWeChat and
 *   wechatNickName "WeChat <account>".
 *
 * Routes (notes) and stages (segments) are seeded with their track points [lon, lat, ele, dis m];
 * the server derives the rest from them: distance (m), climb (the uphill steps), avgSlope, start
 * and end, the encoded polyline, the pass points (named track indices, else Start and Finish), the
 * climbs [slopeId, start, end] as appSlopes, and serves each one's GPX (files/notes/<id>.gpx) and,
 * once merged, its route file in the layout stub.devices.RouteFile writes (files/notes/<id>.crbr,
 * a stage's .crbs; the app sends it to the unit unread) as mergeUrl and crbUrl. The send name in
 * it is "<name>_<nameVersion>@<source>@<pr or ff>@<km>@<climb>". The rules:
 * - get, delete (the owner only), favourite (routes), rename (nameVersion + 1) and the merge call
 *   (create/third/...byCrb, .../crb/byId {id}: merges the item, answers it with its mergeUrl) find
 *   an item of the path's kind that is synced; anything else is DATA_NOT_EXISTS.
 * - crb/toSegmentOrNote: a route or stage file the app uploads from the bike computer becomes the
 *   rider's own (its id the file name's, name and nameVersion from its send name, track from its points).
 * - check/notes, check/segments: one answer per id the server has (a missing id means the device
 *   holds one the server does not): isNameUpdate when nameVersion differs, isUpdate when the
 *   server's version is newer than the device's, for stages isPrUpdate when the PR differs ("ff",
 *   empty and null are no PR), with sendName, mergeUrl/crbUrl and crbVersion.
 * - slope/getSlices?slopeId=: one slice per track step of the climb.
 * A ride's passed stages (activity/passSegment {id}) come from its uploaded FIT file's positions: a
 * synced stage is passed when the ride comes within 50 m of each of its track points in order.
 * Third-party apps (source 1 Strava, 2 XingZhe) are a stand-in with no OAuth: the browser's return
 * from the app's authorize page, GET .../cdzn-app/v1/app/cycle/user/strava/bind/<token>?code=
 * (XingZhe: v2/app/cycle/xz/user/bind/<token>?code=), with no Authorization header, binds the app
 * to the token's user, the code taken as the account; unbind undoes it. third/list answers both
 * apps with isBind. A bound user's third-party lists hold that app's items of the user that are
 * synced; a sync (bound only, else INVALID_INPUT) marks all of them synced, and those that arrive
 * so come unmerged (empty mergeUrl) until the merge call. Own lists hold source 0 items only.
 * Rides (records) keep the FIT file the app uploads; what the server says of a ride it reads there:
 * - power/byAcId?id=: the peak-power curve, {time, power} for each interval of PEAK_POWER_SECONDS no
 *   longer than the ride: the best average of that many consecutive record messages' power (one a second).
 * - notes2/fitToNote?fitUrl=: a new route of the rider's own from the ride's track (the record
 *   messages with a position), named as the ride; answers its id. A ride with no track is INVALID_INPUT.
 * - activity/fit/syncStrava/<id>: only with Strava bound (else INVALID_INPUT); marks the ride syncedToStrava.
 * - an upload's startTime, distance (km), avgSpeed (km/h), exerciseTime, totalMovingTime and power (avg W)
 *   come from its FIT session; its heartRateObj and powerObj (the share of its record messages in each zone)
 *   from its records, against the rider's max heart rate and FTP where set, else the app's defaults (UserInfo's
 *   getSettingMhrOrDefault, getSettingFtpOrDefault; kept as its mhr and ftp); its fileName is the unit's file
 *   name, which isSync matches whatever the ride is renamed to. activity/list pages the rides newest first by
 *   startTime (yyyy-MM-dd HH:mm:ss, as every time the server writes). activity/week/now sums up
 *   this week's rides (Monday to Sunday, by startTime): km, rides, moving time, cp20 (best 20-minute average
 *   power) and its change from last week's, and the km of each day.
 * The profile (user/modify) keeps the keys an edit sends; a 1 in its modifyType (FTP, MHR, weight) marks
 * that value set (isFtp, isMhr, isWeight), a 1 in updateFlag (FTP, MHR) takes defaultFtp / defaultMhr as
 * the rider's ftp / mhr, set.
 * The riders' own courses are seeded per userId: course/list pages a rider's newest first,
 * course/delete {id: courseNumber} drops one of the rider's (else DATA_NOT_EXISTS).
 * Firmware (the device page's version list): firmware/list pages one hardware type's packages,
 * newest first, the releases for type "1" and the betas for "2". The quick betas are seeded
 * invites, each with its code, title, text, whether it is open, its capacity and its members:
 * quickBeta/inviteCode/<code> and quickBeta/info/<id> answer the invite with the rider's state in
 * it (1 joined, 3 closed, 4 full, -1 may join); an unknown code or id is DATA_NOT_EXISTS;
 * quickBeta/add/<id> makes the rider a member when the state is -1 and answers the state after.
 * The app's releases are seeded too: version/check {apkVer} answers the newest, isUpdate when it is
 * newer than apkVer, with its notes, its apk's url (generated at its size) and isForce. Each
 * feedback/save is kept as it came (message, e-mail, every file by name) for [feedbacks].
 */
package stub.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.oblebex.rider.entity.UserInfo
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import com.garmin.fit.FitDecoder
import com.garmin.fit.RecordMesg
import com.garmin.fit.SessionMesg
import java.time.DayOfWeek
import java.time.LocalDate
import stub.devices.RouteFile

class AppServer private constructor(seed: JsonObject) {

    class Reply(val code: Int, val msg: String, val data: JsonElement?)

    /** A feedback as it arrived (FeedbackActivity): the rider, the message, the e-mail and the files attached by name. */
    class Feedback(val userId: Long, val remark: String, val email: String, val files: Map<String, ByteArray>)

    class Call(val path: String, val query: Map<String, String>, val body: ByteArray, val contentType: String, val token: String, val userId: Long?) {
        val json: JsonObject by lazy { JsonParser.parseString(String(body)).asJsonObject }
        /** The multipart parts in the order sent; [parts] keeps the last of each name. */
        val partList: List<Pair<String, Multipart.Part>> by lazy { Multipart.parse(body, contentType) }
        val parts: Map<String, Multipart.Part> by lazy { partList.toMap() }
        fun str(name: String): String = json.get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        fun part(name: String): String = parts[name]?.text().orEmpty()
    }

    private val gson = Gson()
    private val random = java.security.SecureRandom()
    private val users = ConcurrentHashMap<Long, JsonObject>()
    private val passwords = ConcurrentHashMap<Long, String>()
    private val tokens = ConcurrentHashMap<String, Long>()
    private val sent = texts                                     // "number/type" → the latest code texted
    private val codes = ConcurrentHashMap<String, String>()     // "number/type" → the code not yet used
    private val resetCodes = ConcurrentHashMap<String, String>() // number → its one-time reset code
    private val wechat = ConcurrentHashMap<String, Long>()      // WeChat account → its user
    private val firmware: JsonArray = seed.getAsJsonArray("firmware")
    private val structureVersion: JsonObject = seed.getAsJsonObject("structureVersion")
    /** The app's releases (v1/app/version/check), each its version, apk name, notes, size and whether it is forced. */
    private val appReleases: List<JsonObject> = seed.getAsJsonArray("appReleases").map { it.asJsonObject }
    private val gnss: JsonObject = seed.getAsJsonObject("gnss")
    /** When the ephemeris files below were made (gnss/get's updateTime): as the server starts. */
    private val gnssMadeAt = now()
    /** The offline maps (OfflineMapActivity): a grid of regions, each its id, file size and N/S/E/W bounds. */
    private val mapRegions: List<JsonObject> = seed.getAsJsonArray("mapRegions").map { it.asJsonObject }
    private val gnssSaved = ConcurrentHashMap<String, Long>()
    private val deviceNames = ConcurrentHashMap<String, String>()
    private val connections = JsonArray()
    private val records = ConcurrentHashMap<Long, MutableList<JsonObject>>()
    private val notes = ConcurrentHashMap<Long, JsonObject>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val thirdAccounts = ConcurrentHashMap<String, String>() // "user/app" → the account bound
    private val courses = ConcurrentHashMap<Long, MutableList<JsonObject>>() // the riders' own courses (CourseFragment)
    private var nextId = 1000L

    private val noteDefaults: JsonObject = seed.getAsJsonObject("noteDefaults")
    /** The quick-beta invites (BetaInviteFragment), their members' user ids kept in "members". */
    private val betaInvites: List<JsonObject> = seed.getAsJsonArray("betaInvites").map { it.asJsonObject }

    init {
        seed.getAsJsonArray("users").forEach {
            val user = it.asJsonObject
            val id = user.get("userId").asLong
            user.remove("password")?.let { passwords[id] = it.asString }
            user.addProperty("isPwd", passwords.containsKey(id))
            users[id] = user
        }
        // The riders' own courses, each under its userId.
        seed.getAsJsonArray("courses").forEach {
            val course = it.asJsonObject
            courses.getOrPut(course.remove("userId").asLong) { mutableListOf() }.add(course)
        }
        seed.getAsJsonArray("notes").forEach {
            val note = noteDefaults.deepCopy().apply { it.asJsonObject.entrySet().forEach { (k, v) -> add(k, v) } }
            prepare(note); publish(note)
            notes[note.get("id").asLong] = note
        }
        // The firmware packages, generated once each at their listed size.
        firmware.forEach { fw ->
            val random = java.util.Random(fw.asJsonObject.get("id").asString.hashCode().toLong())
            files["firmware/${fw.asJsonObject.get("name").asString}"] = ByteArray(fw.asJsonObject.get("fileSize").asInt).also { random.nextBytes(it) }
        }
        appReleases.forEach { files["app/${it.text("name")}"] = ByteArray(it.get("fileSize").asInt) }
        // The ephemeris files: assistance data for the receiver's satellites, generated once per type.
        gnss.entrySet().forEach { (type, file) ->
            val random = java.util.Random(type.hashCode().toLong())
            files["gnss/${file.asJsonObject.get("fileName").asString}"] = ByteArray(file.asJsonObject.get("size").asInt).also { random.nextBytes(it) }
        }
    }

    @Synchronized
    private fun newId(): Long = ++nextId

    private fun ok(data: JsonElement? = JsonNull.INSTANCE) = Reply(SUCCESS, "success", data)
    private fun ok(data: Any?) = ok(gson.toJsonTree(data))
    private fun fail(code: Int, msg: String) = Reply(code, msg, JsonNull.INSTANCE)

    private fun JsonObject.text(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun now() = localTime(java.util.Date())

    private fun userWhere(test: (JsonObject) -> Boolean) = users.values.firstOrNull(test)?.get("userId")?.asLong

    private fun userByLogin(login: String) = userWhere { it.text("loginName") == login || it.text("phonenumber") == login }

    private fun userByPhone(phone: String) = if (phone.isEmpty()) null else userWhere { it.text("phonenumber") == phone }

    /** A new user named [login]; a login that is a phone number is also the user's number. */
    private fun newUser(login: String): Long {
        val id = newId()
        users[id] = JsonObject().apply {
            addProperty("userId", id); addProperty("loginName", login); addProperty("nickName", login)
            addProperty("phonenumber", if (login.matches(NUMBER)) login else ""); addProperty("sex", "0")
            addProperty("ftp", 150); addProperty("height", 170f); addProperty("weight", 60f)
            addProperty("maxHeartRate", 180); addProperty("isMetric", 0); addProperty("isBind", false)
            addProperty("isPwd", false); addProperty("isBindWeChat", false)
        }
        return id
    }

    private fun setPassword(userId: Long, password: String) {
        passwords[userId] = password; users[userId]?.addProperty("isPwd", true)
    }

    /** Binds the WeChat [account] to the user, or with null unbinds the user's account. */
    private fun bindWechat(userId: Long, account: String?) {
        wechat.values.removeIf { it == userId }
        account?.let { wechat[it] = userId }
        users[userId]?.apply { addProperty("isBindWeChat", account != null); addProperty("wechatNickName", account?.let { "WeChat $it" }) }
    }

    /** Null when [code] is the unused code texted to [mobile] for [type] (which uses it up), else the failure. */
    private fun checkCode(mobile: String, type: Int, code: String): Reply? = when {
        !mobile.matches(NUMBER) -> fail(FORMAT_ERROR, "a number has 11 digits")
        !codes.remove("$mobile/$type", code) -> fail(CAPTCHA_CODE_ERROR, "wrong verification code")
        else -> null
    }

    private fun signedIn(call: Call, answer: (Long) -> Reply) = call.userId?.let(answer) ?: fail(TOKEN_INVALID, "token invalid")

    private fun tokenFor(userId: Long): Reply {
        val token = UUID.randomUUID().toString()
        tokens[token] = userId
        return ok(JsonObject().apply {
            addProperty("access_token", token); addProperty("expires_in", 7200L)
            addProperty("isBindMobile", !users[userId]?.get("phonenumber")?.asString.isNullOrEmpty())
        })
    }

    /** Answers the sign-in family under /prod-api/cdzn-auth/ (the cyc/ calls with the signed-in user's token). */
    private fun auth(call: Call): Reply = when (call.path) {
        "v1/auth/captcha" -> {
            val mobile = call.query["mobile"].orEmpty(); val type = call.query["type"]?.toIntOrNull()
            when {
                !mobile.matches(NUMBER) -> fail(FORMAT_ERROR, "a number has 11 digits")
                type !in 0..3 -> fail(INVALID_INPUT, "type is 0 to 3")
                else -> {
                    val code = "%06d".format(random.nextInt(1_000_000))
                    codes["$mobile/$type"] = code; sent["$mobile/$type"] = code
                    println("app server: SMS to $mobile (type $type): your code is $code")
                    ok("sent")
                }
            }
        }
        "v1/auth/login", "v1/auth/loginNew" -> {
            val name = call.str("userName"); val password = call.str("password")
            val id = if (name.isEmpty()) null else userByLogin(name)
            when {
                name.isEmpty() || password.isEmpty() -> fail(INVALID_INPUT, "userName and password are required")
                id == null -> tokenFor(newUser(name).also { setPassword(it, password) })
                passwords[id] != password -> fail(WRONG_PASSWORD, "wrong password")
                else -> tokenFor(id)
            }
        }
        "v1/auth/loginByMobile" -> call.str("phone").let { phone ->
            checkCode(phone, 0, call.str("code")) ?: tokenFor(userByPhone(phone) ?: newUser(phone))
        }
        "v1/auth/aliMobileLogin" -> SIM_TOKEN.matchEntire(call.str("acessToken"))?.groupValues?.get(1)
            ?.let { phone -> tokenFor(userByPhone(phone) ?: newUser(phone)) } ?: fail(INVALID_INPUT, "not a sim:<number> token")
        "v1/auth/google" -> call.str("idToken").let {
            if (it.isEmpty()) fail(INVALID_INPUT, "token is required") else tokenFor(userByLogin("auth:$it") ?: newUser("auth:$it"))
        }
        "cyc/v1/auth/wechat/callback" -> call.query["code"].orEmpty().let { account ->
            if (account.isEmpty()) fail(INVALID_INPUT, "code is required")
            else tokenFor(wechat[account] ?: newUser("wechat:$account").also { bindWechat(it, account) })
        }
        "cyc/v1/auth/wechat/bind/wechat" -> signedIn(call) { id ->
            val account = call.query["code"].orEmpty()
            when {
                account.isEmpty() -> fail(INVALID_INPUT, "code is required")
                wechat[account].let { it != null && it != id } -> fail(WECHAT_HAS_BOUND, "WeChat account bound to another user")
                else -> { bindWechat(id, account); ok() }
            }
        }
        "cyc/v1/app/user/bindMobile", "cyc/v1/app/user/change/bindMobile" -> signedIn(call) { id ->
            val mobile = call.str("mobile")
            checkCode(mobile, 1, call.str("code"))
                ?: if (userByPhone(mobile).let { it != null && it != id }) fail(NUMBER_HAS_BOUND, "number bound to another user")
                else { users[id]?.addProperty("phonenumber", mobile); if (call.path.contains("change")) ok() else tokenFor(id) }
        }
        "cyc/v1/app/user/mobileIsBind" -> call.query["mobile"].orEmpty().let {
            if (!it.matches(NUMBER)) fail(FORMAT_ERROR, "a number has 11 digits")
            else ok(JsonObject().apply { addProperty("available", userByPhone(it) == null) })
        }
        "cyc/v1/app/user/verifyMobile" -> checkCode(call.str("phone"), 3, call.str("code")) ?: ok()
        "cyc/v1/app/user/verifyMobileToReset" -> call.str("phone").let { phone ->
            checkCode(phone, 2, call.str("code"))
                ?: UUID.randomUUID().toString().let { resetCodes[phone] = it; ok(JsonObject().apply { addProperty("code", it) }) }
        }
        "v1/auth/resetNew" -> {
            val phone = call.str("userName"); val password = call.str("password")
            when {
                password.isEmpty() -> fail(INVALID_INPUT, "password is required")
                !resetCodes.remove(phone, call.str("code")) -> fail(CAPTCHA_CODE_ERROR, "wrong reset code")
                else -> userByPhone(phone)?.let { setPassword(it, password); ok() } ?: fail(USER_NOT_EXISTS, "no user has this number")
            }
        }
        "cyc/v1/app/user/modify/pwdNew" -> signedIn(call) { id ->
            if (call.str("pwd").isEmpty()) fail(INVALID_INPUT, "pwd is required") else { setPassword(id, call.str("pwd")); ok() }
        }
        "v1/auth/logout" -> { tokens.remove(call.token); ok("logged out") }
        "v1/auth/refresh" -> call.userId?.let { tokenFor(it) } ?: fail(TOKEN_INVALID, "token invalid")
        else -> ok("done")
    }

    /** Answers the app family under /prod-api/cdzn-app/; every call needs a known token. */
    private fun app(call: Call): Reply {
        BIND.matchEntire(call.path)?.let { return bindThird(call, appOf(call.path), it.groupValues[1]) }
        val userId = call.userId ?: return fail(TOKEN_INVALID, "token invalid")
        val user = users[userId] ?: return fail(USER_NOT_EXISTS, "user does not exist")
        // wt-versions: the quick-beta invites
        QUICK_BETA.matchEntire(call.path)?.let { return quickBeta(it.groupValues[1], it.groupValues[2], userId) }
        return when (call.path) {
            "v1/app/cycle/user/detail" -> ok(user)
            "v1/app/cycle/user/modify" -> {
                call.json.entrySet().filter { it.key !in ACCOUNT_KEYS && it.key !in UPDATE_KEYS }.forEach { user.add(it.key, it.value) }
                // A 1 in modifyType marks FTP, MHR or weight set; a 1 in updateFlag takes the prompt's default as the rider's own.
                call.str("modifyType").forEachIndexed { i, c -> if (c == '1') SET_FLAGS.getOrNull(i)?.let { user.addProperty(it, true) } }
                call.str("updateFlag").forEachIndexed { i, c ->
                    if (c == '1') PROMPT_DEFAULTS.getOrNull(i)?.let { (from, to) -> user.add(to, call.json.get(from)); user.addProperty(SET_FLAGS[i], true) }
                }
                ok(user)
            }
            "v1/app/cycle/user/avatar" -> call.parts["file"]?.let {
                val url = storeFile(it.fileName, it.bytes); user.addProperty("avatar", url); ok(url)
            } ?: fail(INVALID_INPUT, "file is required")
            "v1/app/cycle/user/delete" -> {
                bindWechat(userId, null); users.remove(userId); passwords.remove(userId); tokens.values.removeIf { it == userId }; ok("deleted")
            }
            "v1/app/cycle/user/third/unbind" ->
                if (call.str("unbindKey") == "WECHAT") { bindWechat(userId, null); ok() } else fail(INVALID_INPUT, "unknown unbindKey")
            "v2/app/firmware/list" -> firmwareList(call)
            "v2/app/firmware/isUpdate" -> firmwareUpdate(call, beta = false)
            "v2/app/firmware/beta/isUpdate" -> firmwareUpdate(call, beta = true)
            "v2/app/firmware/structure/version" -> ok(structureVersion)
            "v2/app/cycle/gnss/get", "v2/app/cycle/gnss/save" -> gnssInfo(call, userId)
            "v1/app/cycle/device/get" -> ok(JsonObject().apply {
                addProperty("deviceAddress", call.str("deviceAddress"))
                addProperty("deviceName", deviceNames["$userId/${call.str("deviceAddress")}"].orEmpty())
            })
            "v1/app/cycle/device/save" -> { deviceNames["$userId/${call.str("deviceAddress")}"] = call.str("deviceName"); ok("saved") }
            "track/device/connection" -> { synchronized(connections) { connections.addAll(JsonParser.parseString(String(call.body)).asJsonArray) }; ok() }
            "v2/auth/bind/detail" -> ok(JsonObject())
            "v1/app/cycle/feedback/save" -> call.partList.filter { it.first == "files" }.takeIf { it.isNotEmpty() }?.let { files ->
                inbox += arrayOf<Any>(userId, call.part("remark"), call.part("eMail"), files.associate { (_, file) -> file.fileName to file.bytes })
                ok("received: ${call.part("remark")}")
            } ?: fail(INVALID_INPUT, "files are required")
            "v1/app/version/check" -> ok(appUpdate(call.str("apkVer")))
            else -> records(call, userId) ?: courses(call, userId) ?: notes(call, userId) ?: third(call, userId) ?: map(call) ?: fail(DATA_NOT_EXISTS, "no such endpoint: ${call.path}")
        }
    }

    /** The newest app release, and whether it is newer than [installed]. */
    private fun appUpdate(installed: String) = JsonObject().apply {
        val newest = appReleases.maxWithOrNull { a, b -> compareVersions(a.text("version"), b.text("version")) }
        addProperty("isUpdate", newest != null && compareVersions(newest.text("version"), installed) > 0)
        addProperty("version", newest?.text("version")); addProperty("info", newest?.text("info"))
        addProperty("url", newest?.let { fileUrl("app/${it.text("name")}") }); addProperty("isForce", newest?.get("force")?.asBoolean == true)
    }

    private fun firmwareFor(hardwareType: String, beta: Boolean) = firmware.map { it.asJsonObject }
        .filter { it.get("hardwareType").asString == hardwareType && it.get("beta").asBoolean == beta }
        .sortedWith { a, b -> compareVersions(b.get("version").asString, a.get("version").asString) }

    /** One page of [items] as {records, pages}, the page and its size read from the request under the given keys. */
    private fun <T> paged(call: Call, items: List<T>, pageKey: String = "page", sizeKey: String = "size", row: (T) -> Any = { it as Any }): JsonObject {
        val size = call.json.get(sizeKey).asInt.coerceAtLeast(1)
        val page = call.json.get(pageKey).asInt.coerceAtLeast(1)
        return JsonObject().apply {
            addProperty("current", page); addProperty("size", size); addProperty("total", items.size)
            addProperty("pages", (items.size + size - 1) / size)
            add("records", gson.toJsonTree(items.drop((page - 1) * size).take(size).map(row)))
        }
    }

    private fun firmwareList(call: Call): Reply {
        val all = firmwareFor(call.str("hardwareType"), beta = call.str("type") == "2")
        return ok(paged(call, all, "pageNo", "pageSize") { fw ->
            JsonObject().apply {
                listOf("id", "name", "updateTime", "version", "info", "fileSize").forEach { add(it, fw.get(it)) }
                addProperty("url", fileUrl("firmware/${fw.get("name").asString}"))
            }
        })
    }

    private fun firmwareUpdate(call: Call, beta: Boolean): Reply {
        val newest = firmwareFor(call.str("hardwareType"), beta).firstOrNull()
        val isUpdate = newest != null && compareVersions(newest.get("version").asString, call.str("softwareVersion").ifEmpty { call.str("iadDev") }) > 0
        val results = if (!isUpdate) emptyList() else newest!!.getAsJsonArray("packages").map { pkg ->
            JsonObject().apply {
                add("type", pkg.asJsonObject.get("type")); add("fileSize", newest.get("fileSize"))
                add("version", newest.get("version")); add("info", newest.get("info")); add("name", newest.get("name"))
                addProperty("url", fileUrl("firmware/${newest.get("name").asString}"))
            }
        }
        return ok(JsonObject().apply { addProperty("isUpdate", isUpdate); add("updateResults", gson.toJsonTree(results)) })
    }

    /** The rider's state in [invite]: 1 a member, 3 closed, 4 full, -1 free to join. */
    private fun betaState(invite: JsonObject, userId: Long): Int {
        val members = invite.getAsJsonArray("members")
        return when {
            members.any { it.asLong == userId } -> 1
            !invite.get("open").asBoolean -> 3
            members.size() >= invite.get("capacity").asInt -> 4
            else -> -1
        }
    }

    /** quickBeta/inviteCode/<code>, quickBeta/info/<id>: the invite and the rider's state; quickBeta/add/<id>: joins it. */
    private fun quickBeta(action: String, key: String, userId: Long): Reply = synchronized(betaInvites) {
        val invite = betaInvites.firstOrNull { if (action == "inviteCode") it.text("code") == key else it.text("id") == key }
            ?: return fail(DATA_NOT_EXISTS, if (action == "inviteCode") "no invite has this code" else "no such invite")
        if (action == "add") {
            if (betaState(invite, userId) == -1) invite.getAsJsonArray("members").add(userId)
            return ok(JsonObject().apply { addProperty("state", betaState(invite, userId)) })
        }
        ok(JsonObject().apply {
            add("id", invite.get("id")); add("title", invite.get("title")); add("content", invite.get("content"))
            addProperty("state", betaState(invite, userId))
        })
    }

    private fun gnssInfo(call: Call, userId: Long): Reply {
        val type = call.str("type")
        val file = gnss.getAsJsonObject(type) ?: return fail(DATA_NOT_EXISTS, "no ephemeris of type $type")
        val key = "$userId/${call.str("deviceName")}/$type"
        if (call.path.endsWith("save")) gnssSaved[key] = System.currentTimeMillis()
        val validDays = file.get("validDays").asInt
        val ageDays = gnssSaved[key]?.let { ((System.currentTimeMillis() - it) / DAY_MS).toInt() }
        return ok(JsonObject().apply {
            addProperty("isUpdate", ageDays == null || ageDays >= validDays)
            addProperty("url", fileUrl("gnss/${file.get("fileName").asString}"))
            addProperty("isHour", false)
            addProperty("remainDay", ageDays?.let { (validDays - it).coerceAtLeast(0) } ?: 0)
            addProperty("updateTime", gnssMadeAt)
        })
    }

    /** The rider's own courses (CourseFragment): list pages them, newest first; delete {id: courseNumber} drops one of the rider's. */
    private fun courses(call: Call, userId: Long): Reply? {
        val mine = courses.getOrPut(userId) { mutableListOf() }
        return when (call.path) {
            "v1/app/cycle/course/list" -> ok(paged(call, synchronized(mine) { mine.sortedByDescending { it.get("timestamp").asLong } }))
            "v1/app/cycle/course/delete" -> synchronized(mine) {
                if (mine.removeIf { it.get("courseNumber").asString == call.str("id") }) ok("deleted") else fail(DATA_NOT_EXISTS, "no such course")
            }
            else -> null
        }
    }

    /** The ride family: uploads keep the FIT file; lists, gets and edits read what was uploaded. */
    private fun records(call: Call, userId: Long): Reply? {
        val mine = records.getOrPut(userId) { mutableListOf() }
        fun find(id: String) = synchronized(mine) { mine.firstOrNull { it.get("id").asString == id } }
        SYNC_STRAVA.matchEntire(call.path)?.let { path ->
            val record = find(path.groupValues[1]) ?: return fail(DATA_NOT_EXISTS, "no such record")
            if (!thirdAccounts.containsKey("$userId/$STRAVA")) return fail(INVALID_INPUT, "Strava is not bound")
            record.addProperty("syncedToStrava", true)
            return ok()
        }
        return when (call.path) {
            "v1/app/cycle/activity/sync", "v1/app/cycle/error/sync" -> {
                val file = call.parts["file"] ?: return fail(INVALID_INPUT, "file is required")
                val id = newId().toString()
                val record = JsonObject().apply {
                    // fileName stays the unit's file name, which isSync matches, while the rider renames the ride.
                    addProperty("id", id); addProperty("name", file.fileName); addProperty("fileName", file.fileName)
                    addProperty("fileUrl", storeFile(file.fileName, file.bytes, "records/$id"))
                    addProperty("deviceId", call.part("deviceId")); addProperty("courseId", call.part("courseId"))
                    addProperty("inOrOut", call.part("inOrOut").toIntOrNull() ?: 0); addProperty("isDelete", 0)
                    addProperty("startTime", now())
                    // The home page: the ride's figures from its FIT session.
                    fitSession(file.bytes)?.let { session ->
                        session.startTime?.let { addProperty("startTime", localTime(it.date)) }
                        addProperty("distance", String.format(Locale.US, "%.2f", (session.totalDistance ?: 0f) / 1000))
                        addProperty("avgSpeed", String.format(Locale.US, "%.2f", (session.avgSpeed ?: 0f) * 3.6f))
                        addProperty("exerciseTime", clock((session.totalElapsedTime ?: 0f).toInt()))
                        addProperty("totalMovingTime", clock((session.totalTimerTime ?: 0f).toInt()))
                        addProperty("power", session.avgPower ?: 0)
                    }
                    // The detail's zones: the share of the record messages in each, against the rider's max heart rate and FTP
                    // where the rider set them, else the app's defaults (as the chart tab's prompts say).
                    val rider = gson.fromJson(users[userId], UserInfo::class.java)
                    val mhr = rider?.getSettingMhrOrDefault() ?: UserInfo.DEFAULT_MHR
                    val ftp = rider?.getSettingFtpOrDefault() ?: UserInfo.DEFAULT_FTP
                    addProperty("mhr", mhr); addProperty("ftp", ftp)
                    val samples = runCatching { FitDecoder().decode(file.bytes.inputStream()).recordMesgs }.getOrDefault(emptyList())
                    add("heartRateObj", zones(samples.mapNotNull { it.heartRate?.toInt() }, mhr, HEART_RATE_ZONES))
                    add("powerObj", zones(samples.mapNotNull { it.power }, ftp, POWER_ZONES))
                }
                synchronized(mine) { mine.add(0, record) }
                ok(record)
            }
            "v1/app/cycle/activity/list" -> {
                ok(paged(call, synchronized(mine) { mine.filter { it.get("isDelete").asInt == 0 }.sortedByDescending { it.text("startTime") } }))
            }
            // The home page: this week's summary.
            "v1/app/cycle/activity/week/now" -> ok(weekSummary(synchronized(mine) { mine.filter { it.get("isDelete").asInt == 0 } }))
            "v1/app/cycle/activity/get" -> find(call.str("id"))?.let { ok(it) } ?: fail(DATA_NOT_EXISTS, "no such record")
            "v1/app/cycle/activity/delete", "v1/app/cycle/activity/restore" -> find(call.str("id"))?.let {
                it.addProperty("isDelete", if (call.path.endsWith("delete")) 1 else 0); ok("done")
            } ?: fail(DATA_NOT_EXISTS, "no such record")
            "v1/app/cycle/activity/modify" -> find(call.str("recordId"))?.let {
                it.addProperty("name", call.str("name")); ok("done")
            } ?: fail(DATA_NOT_EXISTS, "no such record")
            "v1/app/cycle/activity/passSegment" -> find(call.str("id"))?.let { passedStages(it) } ?: fail(DATA_NOT_EXISTS, "no such record")
            "v2/app/cycle/activity/power/byAcId" -> find(call.query["id"].orEmpty())?.let { record ->
                val powers = fitRecords(record.text("fileUrl")).map { it.power ?: 0 }
                ok(PEAK_POWER_SECONDS.filter { it <= powers.size }.map { mapOf("time" to it, "power" to bestAverage(powers, it)) })
            } ?: fail(DATA_NOT_EXISTS, "no such record")
            "v2/app/cycle/notes2/fitToNote" -> {
                val url = call.query["fitUrl"].orEmpty()
                val record = synchronized(mine) { mine.firstOrNull { it.text("fileUrl") == url } } ?: return fail(DATA_NOT_EXISTS, "no such ride")
                // The ride's track points: [lon, lat, ele], then the metres ridden to each.
                val points = fitRecords(url).filter { it.positionLat != null && it.positionLong != null }.map {
                    listOf(it.positionLong * SEMICIRCLE, it.positionLat * SEMICIRCLE, (it.altitude ?: 0f).toDouble())
                }
                val track = JsonArray()
                var distance = 0.0
                points.forEachIndexed { i, p ->
                    if (i > 0) distance += metres(points[i - 1][0], points[i - 1][1], p[0], p[1])
                    track.add(gson.toJsonTree(p + distance))
                }
                if (track.size() < 2) fail(INVALID_INPUT, "the ride has no track")
                else ok(JsonObject().apply { add("id", ownNote(newId(), false, userId, record.text("name").removeSuffix(".fit"), 1, track).get("id")) })
            }
            "v1/app/cycle/activity/isSync" -> {
                val deviceId = call.str("deviceId")
                ok(call.json.getAsJsonArray("fileNames").map { it.asString }.map { name ->
                    val record = synchronized(mine) { mine.firstOrNull { it.text("fileName") == name && it.get("deviceId").asString == deviceId } }
                    JsonObject().apply { addProperty("fileName", name); addProperty("status", if (record != null) 1 else 0); add("appActivity", record) }
                })
            }
            else -> null
        }
    }

    /**
     * The stages a ride passed: those whose track points the ride's positions come within [PASS_METRES]
     * of, one after another in order. The time is the ride's from the point at the stage's start to the
     * one at its end; a PR when the stage has no PR yet or the time beats it.
     */
    private fun passedStages(record: JsonObject): Reply {
        val ride = fitRecords(record.text("fileUrl")).filter { it.positionLat != null && it.positionLong != null && it.timestamp != null }
        val stages = notes.values.filter { it.get("segment").asBoolean && it.get("synced").asBoolean }.sortedBy { it.get("id").asLong }
        return ok(JsonObject().apply {
            add("simplenessSegmentList", gson.toJsonTree(stages.mapNotNull { stage ->
                var at = -1; var start = -1
                for (point in track(stage)) {
                    at = (maxOf(at, 0) until ride.size).firstOrNull {
                        metres(point.lon, point.lat, ride[it].positionLong * SEMICIRCLE, ride[it].positionLat * SEMICIRCLE) <= PASS_METRES
                    } ?: return@mapNotNull null
                    if (start < 0) start = at
                }
                val seconds = (ride[at].timestamp.timestamp - ride[start].timestamp.timestamp).toInt()
                val pr = pr(stage).split(':').takeIf { it.size == 3 }?.let { (h, m, s) -> h.toInt() * 3600 + m.toInt() * 60 + s.toInt() }
                mapOf("segmentId" to stage.get("id").asLong, "name" to stage.text("name"), "movingTime" to seconds, "achievePr" to (pr == null || seconds < pr))
            }))
        })
    }

    /**
     * The home page's week (Monday to Sunday, by each ride's startTime) summed up from the rides' FIT
     * files: km, rides, moving time, the best 20-minute average power of the week (0 when no ride
     * lasted 20 minutes) and how much it differs from last week's (0 when last week had none), and
     * the km of each day. An upload that is no FIT file counts as a ride of 0 km.
     */
    private fun weekSummary(rides: List<JsonObject>): JsonObject {
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        fun day(ride: JsonObject) = LocalDate.parse(ride.text("startTime").take(10))
        fun between(ride: JsonObject, from: LocalDate) = !day(ride).isBefore(from) && day(ride).isBefore(from.plusDays(7))
        fun session(ride: JsonObject) = files[ride.text("fileUrl").removePrefix("$BASE/files/")]?.let { fitSession(it) }
        fun km(ride: JsonObject) = (session(ride)?.totalDistance ?: 0f) / 1000
        fun cp20(of: List<JsonObject>) = of.map { ride -> runCatching { fitRecords(ride.text("fileUrl")) }.getOrDefault(emptyList()).map { it.power ?: 0 } }
            .filter { it.size >= CP20_SECONDS }.maxOfOrNull { bestAverage(it, CP20_SECONDS) } ?: 0
        val week = rides.filter { between(it, monday) }
        val cp20 = cp20(week)
        val lastCp20 = cp20(rides.filter { between(it, monday.minusDays(7)) })
        return JsonObject().apply {
            addProperty("distance", week.sumOf { km(it).toDouble() }.toFloat())
            addProperty("times", week.size)
            addProperty("totalMovingTime", clock(week.sumOf { (session(it)?.totalTimerTime ?: 0f).toDouble() }.toInt()))
            addProperty("cp20", cp20)
            addProperty("cp20Fluctuate", if (cp20 > 0 && lastCp20 > 0) cp20 - lastCp20 else 0)
            add("weekDataList", gson.toJsonTree((0L until 7L).map { offset ->
                mapOf("dayDistance" to week.filter { day(it) == monday.plusDays(offset) }.sumOf { km(it).toDouble() }.toFloat())
            }))
        }
    }

    /** The first session of a FIT file: the ride's summary; null when the file holds none. */
    private fun fitSession(bytes: ByteArray): SessionMesg? =
        runCatching { FitDecoder().decode(bytes.inputStream()).sessionMesgs.firstOrNull() }.getOrNull()

    /** [date] in the server's local time as yyyy-MM-dd HH:mm:ss, seconds always written (the app's Record parses them). */
    private fun localTime(date: java.util.Date) =
        java.time.LocalDateTime.ofInstant(date.toInstant(), java.time.ZoneId.systemDefault()).format(TIME)

    /**
     * The share (%, one decimal) of [values] in each zone, the zones split at ceil([bounds] × [of]) as the ride
     * detail shows their ranges; null with no values.
     */
    private fun zones(values: List<Int>, of: Int, bounds: List<Double>): JsonArray? {
        if (values.isEmpty()) return null
        val edges = listOf(Int.MIN_VALUE) + bounds.map { kotlin.math.ceil(it * of).toInt() } + Int.MAX_VALUE
        return JsonArray().apply {
            edges.zipWithNext().forEachIndexed { i, (low, high) ->
                val rate = Math.round(values.count { it >= low && it < high } * 1000.0 / values.size) / 10f
                add(JsonObject().apply { addProperty("rate", rate); addProperty("z", "Z${i + 1}") })
            }
        }
    }

    /** [seconds] as hours:minutes:seconds. */
    private fun clock(seconds: Int) = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

    /** The record messages of the FIT file stored at [url] (a ride's fileUrl). */
    private fun fitRecords(url: String): List<RecordMesg> =
        files[url.removePrefix("$BASE/files/")]?.let { FitDecoder().decode(it.inputStream()).recordMesgs }.orEmpty()

    /** The best average of [seconds] consecutive one-second power samples, in whole watts. */
    private fun bestAverage(powers: List<Int>, seconds: Int): Int {
        var sum = powers.take(seconds).sum().toLong()
        var best = sum
        for (i in seconds until powers.size) {
            sum += powers[i] - powers[i - seconds]
            best = maxOf(best, sum)
        }
        return Math.round(best.toDouble() / seconds).toInt()
    }

    /** The route family (rules in the top comment): own lists, gets, favourites, renames, deletes, the merge call, the device check, slices. */
    private fun notes(call: Call, userId: Long): Reply? {
        val segment = call.path.contains("segment")
        val body = if (call.contentType.contains("json")) call.json else null
        fun known(id: Long?) = id?.let { notes[it] }?.takeIf { it.get("segment").asBoolean == segment && it.get("synced").asBoolean }
        val id = call.query["id"]?.toLongOrNull() ?: listOf("id", "noteId", "segmentId").firstNotNullOfOrNull { body?.get(it)?.asString?.toLongOrNull() }
        val note = known(id)
        fun found(answer: (JsonObject) -> Reply) = note?.let(answer) ?: fail(DATA_NOT_EXISTS, "no such ${if (segment) "stage" else "route"}")
        fun visible(note: JsonObject) = note.get("segment").asBoolean == segment && note.get("source").asInt == 0 &&
            (note.get("userId").asLong == userId || note.getAsJsonArray("collectedBy").any { it.asLong == userId })
        return when (call.path) {
            "v2/app/cycle/simplify/notes/own/notes", "v2/app/cycle/simplify/segment/own/segments" -> {
                ok(paged(call, notes.values.filter(::visible).sortedBy { it.get("id").asLong }) { roadBook(it) })
            }
            "v2/app/cycle/notes/get", "v2/app/cycle/segment/get" -> found { ok(remoteNote(it, userId)) }
            "v2/app/cycle/notes/delete", "v2/app/cycle/segment/delete" -> found {
                if (it.get("userId").asLong != userId) fail(DATA_NOT_EXISTS, "not yours")
                else { notes.remove(id); files.keys.removeIf { key -> key.startsWith("notes/$id.") }; ok("deleted") }
            }
            "v2/app/cycle/notes/collect", "v2/app/cycle/notes/collect/cancel" -> found {
                val by = it.getAsJsonArray("collectedBy")
                by.remove(gson.toJsonTree(userId))
                if (!call.path.endsWith("cancel")) by.add(userId)
                ok("done")
            }
            "v2/app/cycle/notes/updateOnlyName", "v2/app/cycle/segment/updateOnlyName" -> found {
                it.addProperty("name", call.str("name")); it.addProperty("nameVersion", it.get("nameVersion").asInt + 1)
                it.addProperty("updateTime", now()); publish(it)
                ok(JsonObject().apply { addProperty("id", id) })
            }
            "v2/app/cycle/third/notes/create/third/notes/byCrb", "v2/app/cycle/third/segments/create/third/crb/byId" -> found {
                it.addProperty("merged", true); publish(it); ok(remoteNote(it, userId))
            }
            "v2/app/cycle/notes2/check/notes", "v2/app/cycle/segment/check/segments" -> ok(body!!.getAsJsonArray("items").mapNotNull { item ->
                val asked = item.asJsonObject
                known(asked.get("id").asLong)?.let { checked(it, asked, segment) }
            })
            "v2/app/cycle/crb/toSegmentOrNote" -> call.parts["file"]?.let { uploadedRouteFile(it.fileName, it.bytes, userId); ok() }
                ?: fail(INVALID_INPUT, "file is required")
            "v2/app/cycle/slope/getSlices" -> call.query["slopeId"]?.toLongOrNull()?.let(::slices) ?: fail(DATA_NOT_EXISTS, "no such climb")
            else -> null
        }
    }

    /** The third-party family: the apps and their bound state, unbinding, the imported lists and the syncs (rules in the top comment). */
    private fun third(call: Call, userId: Long): Reply? {
        val segment = call.path.contains("segment")
        fun mine(app: Int) = notes.values.filter {
            it.get("userId").asLong == userId && it.get("source").asInt == app && it.get("segment").asBoolean == segment
        }.sortedBy { it.get("id").asLong }
        return when (call.path) {
            "v2/app/cycle/third/list" -> ok(THIRD_APPS.map { (app, name) ->
                JsonObject().apply { addProperty("name", name); addProperty("isBind", thirdAccounts.containsKey("$userId/$app")) }
            })
            "v1/app/cycle/user/strava/unbind", "v2/app/cycle/xz/unbind" -> { thirdAccounts.remove("$userId/${appOf(call.path)}"); ok("unbound") }
            "v2/app/cycle/third/notes/own/notes/third", "v2/app/cycle/third/segments/own/segments/third" -> {
                // Two bodies come here: {page, size, appId} and {pageNo, pageSize, source}.
                val app = (call.json.get("appId") ?: call.json.get("source")).asInt
                val items = if (thirdAccounts.containsKey("$userId/$app")) mine(app).filter { it.get("synced").asBoolean } else emptyList()
                if (call.json.has("pageNo")) ok(paged(call, items, "pageNo", "pageSize") { roadBook(it) }) else ok(paged(call, items) { roadBook(it) })
            }
            "v2/app/cycle/third/notes/strava/sync", "v2/app/cycle/third/segments/strava/sync", "v2/app/cycle/third/notes/xz/sync" -> {
                val app = appOf(call.path)
                if (!thirdAccounts.containsKey("$userId/$app")) fail(INVALID_INPUT, "${THIRD_APPS[app]} is not bound")
                else { mine(app).forEach { it.addProperty("synced", true) }; ok() }
            }
            else -> null
        }
    }

    /** The browser's return from [app]'s authorize page: binds the app to the user of [token], the code taken as the account. */
    private fun bindThird(call: Call, app: Int, token: String): Reply {
        val userId = tokens[token] ?: return fail(TOKEN_INVALID, "token invalid")
        val code = call.query["code"].orEmpty()
        if (code.isEmpty()) return fail(INVALID_INPUT, "no code: ${call.query["error"] ?: "authorization failed"}")
        thirdAccounts["$userId/$app"] = code
        return ok("${THIRD_APPS[app]} bound")
    }

    private fun appOf(path: String) = if (path.contains("strava")) STRAVA else XINGZHE

    private fun checked(note: JsonObject, asked: JsonObject, segment: Boolean) = JsonObject().apply {
        add("id", note.get("id")); add("name", note.get("name")); addProperty("sendName", sendName(note))
        addProperty("isNameUpdate", asked.text("nameVersion") != note.text("nameVersion"))
        addProperty("isUpdate", compareVersions(note.text("version"), asked.text("version").ifEmpty { "0" }) > 0)
        addProperty("mergeUrl", mergeUrl(note)); add("crbVersion", note.get("crbVersion"))
        if (segment) { addProperty("isPrUpdate", pr(asked) != pr(note)); addProperty("crbUrl", mergeUrl(note)) }
    }

    private fun pr(item: JsonObject) = item.text("pr").takeUnless { it == "ff" }.orEmpty()

    private fun slices(slopeId: Long): Reply? {
        val note = notes.values.firstOrNull { n -> n.getAsJsonArray("slopes").any { it.asJsonArray[0].asLong == slopeId } } ?: return null
        val (_, start, end) = note.getAsJsonArray("slopes").first { it.asJsonArray[0].asLong == slopeId }.asJsonArray.map { it.asLong.toInt() }
        val points = track(note)
        return ok((start until end).map { i ->
            JsonObject().apply {
                addProperty("sliceId", slopeId * 100 + i); addProperty("startIndex", i); addProperty("slopeStartDistance", points[i].distance)
                addProperty("endIndex", i + 1); addProperty("slopeEndDistance", points[i + 1].distance); addProperty("value", gradient(points, i, i + 1))
            }
        })
    }

    private fun track(note: JsonObject) = note.getAsJsonArray("track").map { p ->
        p.asJsonArray.let { RouteFile.Point(it[0].asDouble, it[1].asDouble, it[2].asDouble, it[3].asDouble) }
    }

    /** The metres climbed from track point [from] to [to]: the uphill steps. */
    private fun gain(points: List<RouteFile.Point>, from: Int, to: Int) =
        (from until to).sumOf { maxOf(0.0, points[it + 1].altitude - points[it].altitude) }

    private fun gradient(points: List<RouteFile.Point>, from: Int, to: Int) =
        Math.round(gain(points, from, to) / (points[to].distance - points[from].distance) * 1000) / 10.0

    /** Derives what the app reads from the seeded track: distance, climb, ends, polyline, pass points, climbs, GPX URL. */
    private fun prepare(note: JsonObject) {
        val points = track(note); val first = points.first(); val last = points.last()
        note.addProperty("distance", last.distance); note.addProperty("climb", Math.round(gain(points, 0, points.lastIndex)).toInt())
        note.addProperty("avgSlope", Math.round((last.altitude - first.altitude) / last.distance * 1000) / 10.0)
        note.addProperty("startLongitude", first.lon); note.addProperty("startLatitude", first.lat)
        note.addProperty("endLongitude", last.lon); note.addProperty("endLatitude", last.lat)
        note.addProperty("polylinesJson", polyline(points))
        val named = note.getAsJsonArray("passPoints")?.map { it.asJsonArray[0].asString to it.asJsonArray[1].asInt }
            ?: listOf("Start" to 0, "Finish" to points.lastIndex)
        note.add("passPoints", gson.toJsonTree(named.mapIndexed { order, (name, at) ->
            mapOf("latitude" to points[at].lat, "longitude" to points[at].lon, "passPointName" to name, "orderNum" to order)
        }))
        note.add("appSlopes", gson.toJsonTree(note.getAsJsonArray("slopes").map { it.asJsonArray.map { v -> v.asLong } }.map { (slopeId, start, end) ->
            val from = start.toInt(); val to = end.toInt()
            mapOf("slopeId" to slopeId, "distance" to points[to].distance - points[from].distance, "climb" to Math.round(gain(points, from, to)).toInt(),
                "value" to gradient(points, from, to), "startIndex" to from, "endIndex" to to)
        }))
        note.addProperty("gpxUrl", fileUrl("notes/${note.get("id").asLong}.gpx"))
    }

    /** Writes the item's GPX and, once merged, its route file (the send name in it carries the current name and PR). */
    private fun publish(note: JsonObject) {
        val id = note.get("id").asLong; val points = track(note)
        files["notes/$id.gpx"] = buildString {
            append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"stand-in server\">\n  <trk>\n")
            append("    <name>${note.text("name").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")}</name>\n    <trkseg>\n")
            points.forEach { append("      <trkpt lat=\"${it.lat}\" lon=\"${it.lon}\"><ele>${it.altitude}</ele><dis>${it.distance}</dis></trkpt>\n") }
            append("    </trkseg>\n  </trk>\n</gpx>\n")
        }.toByteArray()
        if (note.get("merged").asBoolean) {
            val climbs = note.getAsJsonArray("slopes").map { it.asJsonArray }.map {
                RouteFile.Climb("${it[0].asLong}.climb", it[1].asInt, it[2].asInt, gradient(points, it[1].asInt, it[2].asInt))
            }
            files[routeFile(note)] = RouteFile.build(sendName(note), points, climbs, note.get("climb").asInt, note.get("source").asInt)
        }
    }

    /**
     * A route (<id>.crbr) or stage (<id>.crbs) the bike computer held and the app uploaded, in the
     * RouteFile layout: it becomes the rider's own, synced and merged, named and versioned as its send
     * name ("<name>_<nameVersion>@…") says, its track from the file's points.
     */
    private fun uploadedRouteFile(fileName: String, bytes: ByteArray, userId: Long) {
        val file = java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        val sendName = String(bytes, RouteFile.NAME_OFFSET, RouteFile.NAME_SIZE).trimEnd('\u0000')
        val track = JsonArray()
        repeat(file.getShort(28).toInt()) { i ->
            val at = RouteFile.NAME_OFFSET + RouteFile.NAME_SIZE + 20 * i
            track.add(gson.toJsonTree(listOf(file.getInt(at) / 1e6, file.getInt(at + 4) / 1e6, file.getInt(at + 12) / 1e3, file.getInt(at + 16) / 1e3)))
        }
        ownNote(fileName.substringBefore('.').toLong(), fileName.endsWith(".crbs"), userId, sendName.substringBeforeLast('_'),
            sendName.substringAfterLast('_').substringBefore('@').toIntOrNull() ?: 1, track)
    }

    /** A new route or stage of the rider's own, synced and merged, its track [[lon, lat, ele, dis m], …]; stored and answered. */
    private fun ownNote(id: Long, segment: Boolean, userId: Long, name: String, nameVersion: Int, track: JsonArray): JsonObject {
        val note = noteDefaults.deepCopy().apply {
            addProperty("id", id); addProperty("segment", segment)
            addProperty("userId", userId); addProperty("name", name)
            addProperty("nameVersion", nameVersion)
            addProperty("createTime", now()); addProperty("updateTime", now()); add("track", track)
        }
        prepare(note); publish(note)
        notes[id] = note
        return note
    }

    private fun routeFile(note: JsonObject) = "notes/${note.get("id").asLong}.${if (note.get("segment").asBoolean) "crbs" else "crbr"}"

    private fun mergeUrl(note: JsonObject) = if (note.get("merged").asBoolean) fileUrl(routeFile(note)) else ""

    private fun sendName(note: JsonObject) = "${note.text("name")}_${note.text("nameVersion")}@${note.text("source")}@${pr(note).ifEmpty { "ff" }}@" +
        "${String.format(Locale.US, "%.2f", note.get("distance").asDouble / 1000)}@${note.get("climb").asInt}"

    /** The track as one encoded polyline (5 decimals, latitude first). */
    private fun polyline(points: List<RouteFile.Point>) = buildString {
        var lat = 0L; var lon = 0L
        fun put(delta: Long) {
            var v = if (delta < 0) (delta shl 1).inv() else delta shl 1
            while (v >= 0x20) { append(((0x20L or (v and 0x1f)) + 63).toInt().toChar()); v = v shr 5 }
            append((v + 63).toInt().toChar())
        }
        points.forEach { p ->
            val y = Math.round(p.lat * 1e5); val x = Math.round(p.lon * 1e5)
            put(y - lat); put(x - lon); lat = y; lon = x
        }
    }

    /** The routes' pass points as places: [name, area, longitude, latitude]. */
    private fun places() = notes.values.flatMap { note ->
        note.getAsJsonArray("passPoints")?.map { it.asJsonObject }.orEmpty().map { pass ->
            listOf(pass.text("passPointName"), note.text("location"), pass.get("longitude").asDouble, pass.get("latitude").asDouble)
        }
    }.distinctBy { it[0] }

    /** Metres between two points on the earth's surface. */
    private fun metres(lon1: Double, lat1: Double, lon2: Double, lat2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1); val dLon = Math.toRadians(lon2 - lon1)
        val h = Math.sin(dLat / 2).let { it * it } + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2).let { it * it }
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h))
    }

    /**
     * The map family: place search and addresses among the places, straight directions through the
     * waypoints, and the offline map region holding a position (south and west bounds in, north and east out).
     */
    private fun map(call: Call): Reply? {
        val lon = call.query["longitude"]?.toDoubleOrNull() ?: 0.0; val lat = call.query["latitude"]?.toDoubleOrNull() ?: 0.0
        return when (call.path) {
            "v2/app/map/searchPlaces" -> call.query["query"].orEmpty().let { query ->
                ok(JsonObject().apply {
                    addProperty("query", query)
                    add("items", gson.toJsonTree(places().filter { (it[0] as String).contains(query, ignoreCase = true) }.map {
                        mapOf("title1" to it[0], "title2" to it[1], "longitude" to it[2], "latitude" to it[3],
                            "distance" to metres(lon, lat, it[2] as Double, it[3] as Double))
                    }))
                })
            }
            "v2/app/map/reverseGeocode" -> places().minByOrNull { metres(lon, lat, it[2] as Double, it[3] as Double) }
                ?.let { ok(JsonObject().apply { addProperty("address", "${it[0]}, ${it[1]}") }) } ?: fail(DATA_NOT_EXISTS, "no address here")
            "v2/app/map/byLongLat" -> mapRegions.firstOrNull {
                lat >= it.get("south").asDouble && lat < it.get("north").asDouble && lon >= it.get("west").asDouble && lon < it.get("east").asDouble
            }?.let { ok(it) } ?: fail(DATA_NOT_EXISTS, "no offline map here")
            "v2/app/map/directions" -> {
                val ways = call.query["coordinates"].orEmpty().split(';').map { w -> w.split(',').map { it.trim().toDouble() } }
                val legs = ways.zipWithNext { a, b -> metres(a[0], a[1], b[0], b[1]) }
                val points = ways.mapIndexed { i, w -> RouteFile.Point(w[0], w[1], 0.0, legs.take(i).sum()) }
                ok(JsonObject().apply { addProperty("polylines", polyline(points)); addProperty("distance", legs.sum()); addProperty("totalClimb", 0) })
            }
            else -> null
        }
    }

    private fun roadBook(note: JsonObject) = JsonObject().apply {
        listOf("id", "name", "distance", "climb", "location", "source", "kom", "qom", "pr", "crbVersion").forEach { add(it, note.get(it)) }
        addProperty("thumbnailUrl", ""); addProperty("mergeUrl", mergeUrl(note))
    }

    private fun remoteNote(note: JsonObject, userId: Long) = note.deepCopy().apply {
        val by = getAsJsonArray("collectedBy")
        INTERNAL_NOTE_KEYS.forEach { remove(it) }
        addProperty("isOwn", get("userId").asLong == userId); addProperty("isCollect", by.any { it.asLong == userId })
        addProperty("mergeUrl", mergeUrl(note)); addProperty("crbUrl", mergeUrl(note))
    }

    private fun storeFile(name: String, bytes: ByteArray, folder: String = "uploads/${newId()}"): String {
        files["$folder/$name"] = bytes
        return fileUrl("$folder/$name")
    }

    private fun fileUrl(path: String) = "$BASE/files/$path"

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val path = uri.path
        if (path.startsWith("/files/") || path.endsWith(".html")) {
            // Files, and the policy pages the app shows (/privacy.html, /user_agreement.html).
            val key = path.removePrefix("/files/").removePrefix("/")
            val bytes = files[key] ?: javaClass.getResourceAsStream("files/$key")?.use { it.readBytes() }
            exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
            bytes?.let { exchange.responseBody.write(it) }
            exchange.close()
            return
        }
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty()
        val call = Call(
            path.substringAfter("/prod-api/").substringAfter('/'), query, exchange.requestBody.readBytes(),
            exchange.requestHeaders.getFirst("Content-Type").orEmpty(), token, tokens[token]
        )
        val reply = try {
            when {
                path.startsWith("/prod-api/cdzn-auth/") -> auth(call)
                path.startsWith("/prod-api/cdzn-app/") -> app(call)
                else -> fail(DATA_NOT_EXISTS, "no such endpoint")
            }
        } catch (e: RuntimeException) {
            fail(INVALID_INPUT, "bad request: $e")
        }
        val out = gson.toJson(JsonObject().apply {
            addProperty("returnCode", reply.code); addProperty("returnMsg", reply.msg); add("data", reply.data)
        }).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, out.size.toLong())
        exchange.responseBody.write(out)
        exchange.close()
    }

    companion object {
        const val PORT = 18080
        const val BASE = "http://127.0.0.1:$PORT"
        const val SUCCESS = 200
        const val TOKEN_INVALID = 1003006
        const val WRONG_PASSWORD = 1007002
        const val USER_NOT_EXISTS = 1007001
        const val INVALID_INPUT = 1002009
        const val DATA_NOT_EXISTS = 1002003
        const val CAPTCHA_CODE_ERROR = 1003003
        const val NUMBER_HAS_BOUND = 1003009
        const val WECHAT_HAS_BOUND = 1003010
        const val FORMAT_ERROR = 1007007
        const val STRAVA = 1
        const val XINGZHE = 2
        private val THIRD_APPS = mapOf(STRAVA to "Strava", XINGZHE to "XingZhe")
        /** The browser's return from an authorize page: the token is in the path. */
        private val BIND = Regex("(?:v1/app/cycle/user/strava|v2/app/cycle/xz/user)/bind/([^/]+)")
        /** v1/app/cycle/activity/fit/syncStrava/<record id>. */
        private val SYNC_STRAVA = Regex("v1/app/cycle/activity/fit/syncStrava/([^/]+)")
        /** v2/app/quickBeta/<inviteCode|info|add>/<code or invite id>. */
        private val QUICK_BETA = Regex("v2/app/quickBeta/(inviteCode|info|add)/([^/]+)")
        /** The peak-power curve's intervals, in seconds: those no longer than the ride are answered. */
        private val PEAK_POWER_SECONDS = listOf(1, 5, 10, 30, 60, 300, 600, 1200, 1800, 3600)
        /** The heart-rate zones' bounds (Z1 to Z5) as shares of the max heart rate, the power zones' (Z1 to Z7) of FTP. */
        private val HEART_RATE_ZONES = listOf(0.6, 0.7, 0.8, 0.9)
        private val POWER_ZONES = listOf(0.55, 0.76, 0.9, 1.05, 1.2, 1.51)
        /** The home page's week: cp20 is the best average power over this many seconds. */
        private const val CP20_SECONDS = 1200
        private const val SEMICIRCLE = 180.0 / (1L shl 31)
        private val INTERNAL_NOTE_KEYS = listOf("segment", "collectedBy", "track", "slopes", "synced", "merged", "nameVersion", "version")
        private const val DAY_MS = 24 * 3600 * 1000L
        private val TIME = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        /** How near a ride comes to each of a stage's track points to have passed it. */
        private const val PASS_METRES = 50.0
        private val NUMBER = Regex("\\d{11}")
        private val SIM_TOKEN = Regex("sim:(\\d{11})")
        /** The account flows own these; a profile edit leaves them alone. */
        private val ACCOUNT_KEYS = setOf("userId", "loginName", "phonenumber", "isPwd", "isBindWeChat", "wechatNickName")
        /** What an update says it sets, not kept in the profile (a later edit of it would send them again). */
        private val UPDATE_KEYS = setOf("modifyType", "updateFlag", "defaultFtp", "defaultMhr")
        private val SET_FLAGS = listOf("isFtp", "isMhr", "isWeight")
        /** updateFlag's digits in order: the chart prompt's default and the profile value it becomes. */
        private val PROMPT_DEFAULTS = listOf("defaultFtp" to "ftp", "defaultMhr" to "mhr")

        private var started = false

        /** The latest code texted to [mobile] for [type] (the tests' SMS inbox), or null when none was sent. */
        @JvmStatic
        fun smsCode(mobile: String, type: Int): String? = texts["$mobile/$type"]

        /** The codes texted, kept in the JVM's properties as the feedbacks are: seen from every sandbox. */
        @Suppress("UNCHECKED_CAST")
        private val texts = System.getProperties().computeIfAbsent("stub.server.texts") {
            ConcurrentHashMap<String, String>()
        } as MutableMap<String, String>

        /** The feedbacks received so far, oldest first (the tests' view of the support inbox). */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun feedbacks(): List<Feedback> = inbox.map { Feedback(it[0] as Long, it[1] as String, it[2] as String, it[3] as Map<String, ByteArray>) }

        /**
         * The feedbacks as JDK values, kept in the JVM's properties: a test class in another
         * Robolectric sandbox (another class loader) sees the inbox of the server the first one started.
         */
        @Suppress("UNCHECKED_CAST")
        private val inbox = System.getProperties().computeIfAbsent("stub.server.feedbacks") {
            java.util.concurrent.CopyOnWriteArrayList<Array<Any>>()
        } as MutableList<Array<Any>>

        /**
         * Starts the server once per process: a Robolectric sandbox (another class loader) after the
         * first uses the one the first started, marked in the JVM's properties. While another
         * process (another build's tests) holds the port, it waits for the port, up to 30 minutes.
         */
        @JvmStatic
        @Synchronized
        fun start() {
            if (started) return
            if (System.getProperties().putIfAbsent("stub.server.started", true) == null) {
                val seed = AppServer::class.java.getResourceAsStream("seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
                val app = AppServer(seed)
                val deadline = System.currentTimeMillis() + 30 * 60_000
                var waiting = false
                while (true) {
                    try {
                        HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0).apply {
                            createContext("/") { app.handle(it) }
                            executor = Executors.newCachedThreadPool { r -> Thread(r, "app-server").apply { isDaemon = true } }
                            start()
                        }
                        break
                    } catch (e: BindException) {
                        check(System.currentTimeMillis() < deadline) { "port $PORT stays taken" }
                        if (!waiting) println("app server: port $PORT is taken by another process, waiting for it")
                        waiting = true
                        Thread.sleep(2_000)
                    }
                }
            }
            started = true
        }

        fun compareVersions(a: String, b: String): Int {
            val x = a.trimStart('v', 'V').split('.', '_', '-').map { it.toIntOrNull() ?: 0 }
            val y = b.trimStart('v', 'V').split('.', '_', '-').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(x.size, y.size)) {
                val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
                if (c != 0) return c
            }
            return 0
        }
    }
}
