/*
 * Runs one of many unrelated jobs chosen by the integer kind, with target and payload cast to
 * whatever that kind expects, so a caller must pair each kind with matching objects or run()
 * throws ClassCastException. Kinds 0 to 10 fetch JSON or files for LauncherConfigRepository on the
 * calling thread and send every outcome back through repo.postToMainThread as a result or error
 * task. The remaining kinds deliver queued player messages, answer or handle RTSP messages,
 * release audio tracks, apply playback state updates, fill payment screens, write socket bytes and
 * swap video surfaces. Several kinds mutate fields of their target directly, so they must run on
 * the thread that owns that object.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.media.AudioTrack
import android.net.Uri
import android.os.Build
import android.os.ConditionVariable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.vellenix.laucher.MainActivity
import com.vellenix.laucher.PaymentActivity

import com.google.common.base.Joiner
import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import java.util.Random

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds a dispatch code and two untyped operands; nothing is checked until run() casts them for
 * the chosen branch.
 */
class TaskRunnable(@JvmField val target: Any?, @JvmField val kind: Int, @JvmField val payload: Any?) : Runnable {
    /**
     * Always builds kind 28, whose branch writes the message bytes to the sender's output stream.
     */
    constructor(owner: PacketSender, message: ByteArray, listener: ImmutableList<*>?) : this(owner, 28, message)

    /**
     * Takes payload first but forwards it as (repo, kind, payload), so the repository becomes the
     * target that the kind 0 to 10 branches cast.
     */
    constructor(payload: Any?, repo: LauncherConfigRepository, kind: Int) : this(repo, kind, payload)

    /**
     * Used by kind 17; markProcessed(true) sits in a finally block so the message is flagged
     * processed even when the receiver throws, and a PlaybackFailure is logged and then rethrown
     * wrapped in RuntimeException.
     */
    private fun deliverMessage() {
        val message = this.payload as QueuedMessage
        try {
            synchronized(message) {
            }
            try {
                message.receiver.handleMessage(message.messageType, message.messageContent)
            } finally {
                message.markProcessed(true)
            }
        } catch (e: PlaybackFailure) {
            Logger.logError("Unexpected error delivering message on external thread.", e)
            throw RuntimeException(e)
        }
    }

    /**
     * Used by kind 27; the payload is one RTSP message split into lines, and a first line matching
     * STATUS_LINE marks a response, anything else a server request. Example: ["RTSP/1.0 200 OK",
     * "CSeq: 3", "", "v=0"] gives status 200, headers from the single line "CSeq: 3" and body
     * "v=0".
     */
    private fun handleRtspMessage() {
        val handler = this.target as ResponseHandler
        val message = this.payload as ImmutableList<String>
        val session = handler.owner as RtspSession
        val statusLine = RtspText.STATUS_LINE
        val isResponse = statusLine.matcher(message.get(0)).matches()
        val sender = session.sender
        if (isResponse) {
            val matcher = statusLine.matcher(message.get(0))
            Preconditions.checkArgument(matcher.matches())
            val statusCode = Integer.parseInt(matcher.group(1)!!)
            // The first empty line separates headers from body; with no blank line indexOf returns
            // -1 and checkArgument throws, which is outside the try below and so leaves run()
            // uncaught.
            val blankIndex = message.indexOf("")
            Preconditions.checkArgument(blankIndex > 0)
            val builder = HeaderBuilder(7)
            builder.addLines(message.subList(1, blankIndex))
            val headers = HeaderSet(builder)
            val body = Joiner.on(RtspText.CRLF).join(message.subList(blankIndex + 1, message.size))
            // A missing CSeq header makes the !! throw; a CSeq with no pending request leaves the
            // response ignored.
            val cseq = Integer.parseInt(headers.value("CSeq")!!)
            val pendingRequests = session.pendingRequests
            val request = pendingRequests.get(cseq)
            if (request != null) {
                // Removing the request means a second response with the same CSeq finds nothing
                // and is dropped.
                pendingRequests.remove(cseq)
                val sessionListener = session.sessionListener
                val noHeaders = ImmutableMap.of<String, String>()
                val method = request.method
                try {
                    when (statusCode) {
                        200 -> when (method) {
                            // These method codes need no follow-up on success, so the handler
                            // returns without further action.
                            1, 3, 7, 8, 9, 11, 12 -> return
                            2 -> handler.onDescribeResponse(ResponseHandler(headers, 2, SdpParser.parse(body)))
                            4 -> {
                                // The Public header lists the server's methods; an empty list is
                                // treated as permitting method 2, which the failure text names
                                // DESCRIBE.
                                val publicMethods = ImmutableList.copyOf(RtspText.parsePublicHeader(headers.value("Public")))
                                // An existing keep-alive means playback is already running, so no
                                // new request 2 is sent.
                                if (session.keepAlive != null) {
                                    return
                                }
                                if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                    sessionListener.onFailure("DESCRIBE not supported.", null)
                                    return
                                }
                                val uri = session.uri
                                sender.send(sender.newRequest(2, session.sessionId, noHeaders, uri))
                            }
                            5 -> handler.onPauseResponse()
                            6 -> {
                                val range = headers.value("Range")
                                // A missing Range header uses SessionTiming.DEFAULT instead of
                                // parsing.
                                val timing = if (range == null) SessionTiming.DEFAULT else SessionTiming.parse(range)
                                // a malformed RTP-Info header falls back to no track timings
                                val trackTimings = try {
                                    val rtpInfo = headers.value("RTP-Info")
                                    if (rtpInfo == null) ImmutableList.of() else TrackTiming.parse(session.uri, rtpInfo)
                                } catch (e: ParserException) {
                                    ImmutableList.of()
                                }
                                val timingList = ImmutableList.copyOf(trackTimings)
                                val state = session.state
                                // Only state 1 or 2 may accept this response; any other state
                                // throws IllegalStateException, which the catches below do not
                                // handle.
                                Preconditions.checkState(state == 1 || state == 2)
                                session.state = 2
                                // The keep-alive is created once per session and first fires after
                                // 30000 ms; the started flag stops a second post.
                                if (session.keepAlive == null) {
                                    val keepAlive = KeepAlive(session)
                                    session.keepAlive = keepAlive
                                    if (!keepAlive.started) {
                                        keepAlive.started = true
                                        keepAlive.handler.postDelayed(keepAlive, 30000L)
                                    }
                                }
                                // Resets the pending seek to the same sentinel value that kind 25
                                // compares against.
                                session.pendingSeekPositionUs = -9223372036854775807L
                                session.playbackListener.onPlaybackStarted(TimeUtil.msToUs(timing.startTimeMs), timingList)
                            }
                            10 -> {
                                val sessionHeader = headers.value("Session")
                                val transport = headers.value("Transport")
                                if (sessionHeader == null || transport == null) {
                                    // Both headers are mandatory here; the ParserException is
                                    // turned into a SessionException by the catch below.
                                    throw ParserException("Missing mandatory session or transport header", null)
                                }
                                val parsedSession = RtspText.parseSessionHeader(sessionHeader)
                                // State -1 rejects the setup response, while any other state moves
                                // to 1 with the parsed session id before the next track is set up.
                                Preconditions.checkState(session.state != -1)
                                session.state = 1
                                session.sessionId = parsedSession.value
                                session.setupNextTrack()
                            }
                            else -> throw IllegalStateException()
                        }
                        401 -> {
                            // Retries only once: credentials must exist and authRetried must still
                            // be false, otherwise the 401 becomes a session error.
                            if (session.credentials != null && !session.authRetried) {
                                val authHeaders = headers.entries.get(HeaderSet.normalizeName("WWW-Authenticate"))
                                if (authHeaders.isEmpty()) {
                                    throw ParserException("Missing WWW-Authenticate header in a 401 response.", null)
                                }
                                // stops at the first header with scheme 2
                                var i = 0
                                // authInfo keeps the first header whose scheme is 2, or the last
                                // parsed one if none is; for schemes [1, 2, 1] the loop stops at
                                // index 1.
                                while (i < authHeaders.size) {
                                    val auth = RtspText.parseAuthHeader(authHeaders.get(i))
                                    session.authInfo = auth
                                    if (auth.scheme == 2) {
                                        break
                                    }
                                    i++
                                }
                                // authRetried is set after resending, so a second 401 for the
                                // retried request falls through to dispatchError.
                                sender.resend()
                                session.authRetried = true
                                return
                            }
                            RtspSession.dispatchError(session, SessionException(RtspText.methodName(method) + " " + statusCode))
                        }
                        461 -> {
                            val errorMessage = RtspText.methodName(method) + " " + statusCode
                            // The original request must carry a Transport header or the !! throws.
                            val transport = request.headers.value("Transport")!!
                            RtspSession.dispatchError(
                                session,
                                if (method == 10 && !transport.contains("TCP")) TransportException(errorMessage) else SessionException(errorMessage)
                            )
                        }
                        301, 302 -> {
                            // State -1 is kept as is; every other state drops back to 0 before the
                            // redirect.
                            if (session.state != -1) {
                                session.state = 0
                            }
                            val location = headers.value("Location")
                            if (location == null) {
                                sessionListener.onFailure("Redirection without new location.", null)
                                return
                            }
                            val uri = Uri.parse(location)
                            session.uri = RtspText.stripUserInfo(uri)
                            session.credentials = RtspText.parseUserInfo(uri)
                            val newUri = session.uri
                            // Restarts the exchange by sending request 2 to the new URI with the
                            // current session id and no extra headers.
                            sender.send(sender.newRequest(2, session.sessionId, noHeaders, newUri))
                        }
                        else -> RtspSession.dispatchError(session, SessionException(RtspText.methodName(method) + " " + statusCode))
                    }
                } catch (e: ParserException) {
                    // Parse failures inside response handling end the session through
                    // dispatchError instead of escaping.
                    RtspSession.dispatchError(session, SessionException(e))
                } catch (e: IllegalArgumentException) {
                    RtspSession.dispatchError(session, SessionException(e))
                }
            }
        } else {
            // requests from the server are answered with 405
            val matcher = RtspText.REQUEST_LINE.matcher(message.get(0))
            // The request line must match; the method and URI are parsed but not used for the
            // reply.
            Preconditions.checkArgument(matcher.matches())
            RtspText.parseMethod(matcher.group(1)!!)
            Uri.parse(matcher.group(2)!!)
            val blankIndex = message.indexOf("")
            Preconditions.checkArgument(blankIndex > 0)
            val builder = HeaderBuilder(7)
            builder.addLines(message.subList(1, blankIndex))
            val headers = HeaderSet(builder)
            Joiner.on(RtspText.CRLF).join(message.subList(blankIndex + 1, message.size))
            // The server's CSeq is echoed so the 405 reply pairs with its request.
            val cseq = Integer.parseInt(headers.value("CSeq")!!)
            val owner = sender.detail as RtspSession
            // Response headers are built from the session's user agent, session id and the echoed
            // CSeq.
            val responseHeaders = HeaderBuilder(owner.userAgent, owner.sessionId, cseq)
            val response = RtspUnit(405, HeaderSet(responseHeaders), "")
            val responseHeaderSet = response.headers
            // A reply without CSeq is rejected before serialisation.
            Preconditions.checkArgument(responseHeaderSet.value("CSeq") != null)
            val lines = ImmutableList.Builder<String>()
            val status = response.code
            // Maps the status to its reason phrase; any code outside this table throws
            // IllegalArgumentException, though this branch only ever builds 405.
            val reason = when (status) {
                200 -> "OK"
                461 -> "Unsupported Transport"
                500 -> "Internal Server Error"
                505 -> "RTSP Version Not Supported"
                301 -> "Move Permanently"
                302 -> "Move Temporarily"
                400 -> "Bad Request"
                401 -> "Unauthorized"
                404 -> "Not Found"
                405 -> "Method Not Allowed"
                454 -> "Session Not Found"
                455 -> "Method Not Valid In This State"
                456 -> "Header Field Not Valid"
                457 -> "Invalid Range"
                else -> throw IllegalArgumentException()
            }
            lines.add("RTSP/1.0 " + status + " " + reason)
            val entries = responseHeaderSet.entries
            val iterator = entries.keySet().iterator()
            while (iterator.hasNext()) {
                val name = iterator.next()
                val values = entries.get(name)
                for (i in 0 until values.size) {
                    // Each value of a header becomes its own "name: value" line, formatted with
                    // Locale.US, e.g. "CSeq: 5".
                    lines.add(String.format(Locale.US, "%s: %s", name, values.get(i)))
                }
            }
            // The empty line ends the header block, followed by the (empty) body line.
            lines.add("")
            lines.add(response.detail)
            val output = lines.build()
            owner.channel.send(output)
            // Keeps sender.code at least one above the server's CSeq; code 3 with cseq 7 becomes
            // 8, code 9 with cseq 7 stays 9.
            sender.code = Math.max(sender.code, cseq + 1)
        }
    }

    /**
     * Selects the job by kind; every branch returns, and any kind not listed, including negative
     * values, reaches the surface-swap branch at the end.
     */
    override fun run() {

    when(this.kind)
    {
        0 -> {
            // Fetches a JSON object from the API path built from encodedPathH; success posts
            // SuccessResult(cb, 5, data) and any exception posts ErrorCallbackTask(cb, 7).
            val repo = this.target as LauncherConfigRepository
            val cb = this.payload as JsonCallback
            try {
                val configUrl = AppConstants.baseUrl(repo.context) + "/api/" +
                        LauncherConfigRepository.hexToText(LauncherConfigRepository.joinStrings(repo.encodedPathH))

                val data = LauncherConfigRepository.fetchJson(configUrl)

                repo.postToMainThread(SuccessResult(cb, 5, data))

            } catch (e: Exception) {
                repo.postToMainThread(ErrorCallbackTask(cb, 7))
            }
            return
        }
        1 -> {
            val repo = this.target as LauncherConfigRepository
            val cb = this.payload as ResultCallback

            // Tries the config URL first and the license URL second, storing the apps array under
            // the same preference keys either way, so readers cannot tell which source filled
            // them.
            try {

                // ===== 1° TENTATIVA: CONFIG/API =====
                val configApiData = try {
                    LauncherConfigRepository.fetchJson(repo.getApiConfigUrl())
                } catch (e: Exception) {
                    // Any failure of the first fetch becomes null, which moves on to the license
                    // fetch instead of reporting an error.
                    null
                }

                if (configApiData != null) {

                    // A missing "apps" array is stored and delivered as an empty array rather than
                    // null.
                    val apps = configApiData.optJSONArray("apps") ?: JSONArray()

                    repo.prefs.edit()
                        .putString("apps_api_full", apps.toString())
                        .putString(
                            "apps_updated_at",
                            configApiData.optString("apps_updated").trim()
                        )
                        .apply()

                    repo.postToMainThread(SuccessResult(cb, 4, apps))
                    return
                }

                // ===== 2° TENTATIVA: LICENÇA =====
                val licenseData = try {
                    LauncherConfigRepository.fetchJson(repo.getLicenseApiUrl())
                } catch (e: Exception) {
                    // A failing license fetch reports error 6 at once; the outer catch also
                    // reports 6 for failures in storing or posting.
                    repo.postToMainThread(ErrorCallbackTask(cb, 6))
                    return
                }

                // ===== FORMATA IGUAL AO CONFIG =====
                val apps = licenseData.optJSONArray("apps") ?: JSONArray()

                repo.prefs.edit()
                    .putString("apps_api_full", apps.toString())
                    .putString(
                        "apps_updated_at",
                        licenseData.optString("apps_updated").trim()
                    )
                    .apply()

                // entrega no mesmo formato
                repo.postToMainThread(
                    SuccessResult(cb, 4, apps)
                )

            } catch (e: Exception) {
                repo.postToMainThread(
                    ErrorCallbackTask(cb, 6)
                )
            }
            return
        }
        2 -> {
            val repo = this.target as LauncherConfigRepository
            val cb = this.payload as JsonCallback

            try {
                val url = AppConstants.baseUrl(repo.context) + "/api/" +
                        LauncherConfigRepository.hexToText(LauncherConfigRepository.joinStrings(repo.encodedPathK))

                val data = LauncherConfigRepository.fetchJson(url)

                // "status" defaults to false and "radios" is null when absent; both go to
                // FlagResult(0, ...) unchanged.
                val status = data.optBoolean("status", false)
                val radios = data.optJSONArray("radios")

                repo.postToMainThread(
                    FlagResult(0, cb, radios, status)
                )

            } catch (e: Exception) {
                repo.postToMainThread(
                    ErrorCallbackTask(cb, 3)
                )
            }
            return
        }
        3 -> {
            val repo = this.target as LauncherConfigRepository
            val cb = this.payload as StatusCallback

            try {
                val data = LauncherConfigRepository.fetchJson(repo.getLicenseApiUrl())

                // The banner flag defaults to false when missing.
                val status = data.optBoolean("banner_ativo", false)

                val bannersArray = data.optJSONArray("banner_global") ?: JSONArray()

                val imageUrls = ArrayList<String>()

                for (i in 0 until bannersArray.length()) {
                    val url = bannersArray.optString(i)?.trim()

                    // Entries are trimmed and blank ones dropped, so [" a ", ""] yields ["a"].
                    if (!url.isNullOrBlank()) {
                        imageUrls.add(url)
                    }
                }

                repo.postToMainThread(
                    FlagResult(2, cb, imageUrls, status)
                )

            } catch (e: Exception) {

                repo.postToMainThread(
                    ErrorCallbackTask(cb, 8)
                )
            }

            return
        }
        4 -> {
            val repo = target as LauncherConfigRepository
            val cb = payload as StatusCallback

            try {
                val url = AppConstants.baseUrl(repo.context) + "/api/" +
                        LauncherConfigRepository.hexToText(LauncherConfigRepository.joinStrings(repo.encodedPathJ))

                val data = LauncherConfigRepository.fetchJson(url)

                // Only status true posts the number and message; a false or missing status and any
                // exception all fall to the error post with code 5 below.
                if (data.optBoolean("status", false)) {

                    repo.postToMainThread(
                        PairResult(
                            cb,
                            data.optString("numero").trim(),
                            data.optString("mensagem").trim(),
                            1
                        )
                    )
                    // Returning here is what keeps the error task from also being posted after a
                    // success.
                    return
                }

            } catch (e: Exception) {
                // cai no erro abaixo
            }

            repo.postToMainThread(
                ErrorCallbackTask(cb, 5)
            )
            return
        }
        5 -> {
            // Prefetches images one by one on this thread; a URL already in the memory cache or
            // present as a cache file is skipped, so only missing ones are downloaded.
            for (url in payload as List<String>) {

                // já tem no cache rápido → ignora
                if (LauncherConfigRepository.memoryCache[url] != null) continue

                val repo = target as LauncherConfigRepository

                // já existe no disco → ignora
                if (repo.cacheFile(url).exists()) continue

                // não existe → baixa
                repo.downloadBitmap(url, "")
            }
            return
        }
        6 -> {
            val repo = this.target as LauncherConfigRepository
            val cb = this.payload as JsonCallback

            try {
                val url = AppConstants.baseUrl(repo.context) + "/api/" +
                        LauncherConfigRepository.hexToText(LauncherConfigRepository.joinStrings(repo.encodedPathM))

                val data = LauncherConfigRepository.fetchJson(url)

                // Same shape as kind 0 but for encodedPathM, with result code 1 and error code 4.
                repo.postToMainThread(SuccessResult(cb, 1, data))

            } catch (e: Exception) {
                repo.postToMainThread(ErrorCallbackTask(cb, 4))
            }
            return
        }
        7 -> {
            val repo = this.target as LauncherConfigRepository
            val cb = this.payload as ThemeCallback

            try {
                val url = AppConstants.baseUrl(repo.context) + "/api/" +
                        LauncherConfigRepository.hexToText(LauncherConfigRepository.joinStrings(repo.encodedPathE))

                val data = LauncherConfigRepository.fetchJson(url)

                // salva json completo
                repo.prefs.edit()
                    .putString("theme_endpoint_json", data.toString())
                    .apply()

                // The raw theme JSON is saved before the callback; on failure the previously saved
                // JSON stays untouched.
                repo.postToMainThread(SuccessResult(cb, 8, data))

            } catch (e: Exception) {
                repo.postToMainThread(ErrorCallbackTask(cb, 9))
            }
            return
        }
        8 -> {
            val url = payload as String
            val repo = target as LauncherConfigRepository
            try {

                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connect()

                // Writes to update.apk in the app's external files directory, replacing any
                // earlier download of that name.
                val file = File(repo.context.getExternalFilesDir(null), "update.apk")

                conn.inputStream.use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(4096)
                        while (true) {
                            val read = input.read(buffer)
                            // read returns -1 at end of stream, which ends the copy loop.
                            if (read <= 0) {
                                break
                            }
                            output.write(buffer, 0, read)
                        }
                    }
                }

                // Installation starts only after both streams are closed by use, so the file is
                // complete when handed over.
                repo.installApk(file)

            } catch (e: Exception) {
                // download or install failures are ignored
            }
            return
        }
        9 -> {
            val repo = this.target as LauncherConfigRepository
            val cb = this.payload as LicenseCallback

            try {
                val json = LauncherConfigRepository.fetchJson(repo.getLicenseApiUrl())

                // The license JSON is saved through saveRemoteConfig before the callback, so the
                // callback sees the stored config already updated.
                repo.saveRemoteConfig(json)

                repo.postToMainThread(
                    PairResult(
                        cb,
                        json,
                        repo,
                        0
                    )
                )

            } catch (e: Exception) {

                repo.postToMainThread(
                    ErrorCallbackTask(cb, 2)
                )
            }
            return
        }
        10 -> {
            val repo = this.target as LauncherConfigRepository
            val cb = this.payload as UpdateCallback

            try {
                val url = AppConstants.baseUrl(repo.context) + "/api/" +
                        LauncherConfigRepository.hexToText(LauncherConfigRepository.joinStrings(repo.encodedPathB))

                val json = LauncherConfigRepository.fetchJson(url)

                val serverVersion = json.optString("version")
                val serverTitle = json.optString("title")
                val serverMessage = json.optString("message")
                val serverUrl = json.optString("url")
                val force = json.optBoolean("force", false)

                // A null versionName is compared as "0".
                val localVersion = repo.context.packageManager
                    .getPackageInfo(repo.context.packageName, 0)
                    .versionName ?: "0"

                // ===== comparação segura: parte a parte ("1.10" > "1.9", "1.0.1" > "1.0") =====

                val serverNum = serverVersion.split(".").map { it.toIntOrNull() }.takeIf { null !in it }

                val needUpdate = if (serverNum != null) {
                    val localNum = localVersion.split(".").map { it.toIntOrNull() }.takeIf { null !in it }
                    // Parts are compared left to right with missing ones taken as 0. Example:
                    // server "1.10" vs local "1.9" gives differences [0, 1], first non-zero 1 > 0,
                    // so an update is needed; equal versions give no non-zero difference and
                    // false.
                    if (localNum != null) (0 until maxOf(serverNum.size, localNum.size))
                        .map { (serverNum.getOrNull(it) ?: 0) - (localNum.getOrNull(it) ?: 0) }
                        .firstOrNull { it != 0 }.let { (it ?: 0) > 0 } else false
                } else {
                    false
                }

                repo.postToMainThread(
                    UpdateCheckResult(
                        needUpdate,
                        cb,
                        serverTitle,
                        serverMessage,
                        serverUrl,
                        force
                    )
                )

            } catch (e: Exception) {

                repo.postToMainThread(
                    ErrorCallbackTask(cb, 0)
                )
            }
            return
        }
        11 -> {
            val callback = this.payload as Runnable
            val runner = this.target as SerialRunner
            try {
                // scheduleNext runs in finally, so the runner advances to its next task even when
                // the callback throws.
                callback.run()
            } finally {
                runner.scheduleNext()
            }
            return
        }
        12 -> {
            val dispatcher = this.target as HandlerDispatcher
            val event = this.payload as EventCounters
            synchronized(event) {
            }
            val listener = dispatcher.eventListener
            val collector = listener.player.analytics
            // Reports an analytics event for the collector's current period through the player's
            // analytics collector.
            collector.sendEvent(collector.eventTimeFor(collector.periodTracker.currentPeriod as PeriodId?), 1013, ListenerEvent(25))
            return
        }
        13 -> {
            val audioTrack = this.target as AudioTrack
            val releaseQueue = this.payload as ConditionVariable
            try {
                // The ConditionVariable is opened in finally, so threads waiting on it wake even
                // if flush or release throws.
                audioTrack.flush()
                audioTrack.release()
            }
            finally {
                releaseQueue.open()
                synchronized(AudioOutput.releaseLock) {
                    // The shared pending count is decremented under releaseLock; when it reaches 0
                    // the executor is shut down and its field cleared.
                    val remaining = AudioOutput.pendingReleaseCount - 1
                    AudioOutput.pendingReleaseCount = remaining
                    if (remaining == 0) {
                        AudioOutput.releaseExecutor.shutdown()
                        AudioOutput.releaseExecutor = null
                    }
                }
            }
            return
        }
        14 -> {
            val reference = this.target as SessionReference
            val manager = reference.manager
            // A session is acquired only while the manager is still prepared and the reference not
            // released; otherwise nothing happens. playbackLooper must be set or the !! throws.
            if (manager.prepareCount != 0 && !reference.released) {
                val looper = manager.playbackLooper!!
                reference.session = manager.acquireSession(looper, reference.eventDispatcher, this.payload as Format, false)
                manager.references.add(reference)
            }
            return
        }
        15 -> {
            val task = this.target as UriTask
            // The pending flag is cleared before loading the URI.
            task.pending = false
            task.load(this.payload as Uri)
            return
        }
        16 -> {
            val context = this.target as MetricsContext
            val state = this.payload as InfoUpdate
            // Acknowledgements accumulate across updates; the state is applied only once
            // pendingAcks reaches 0, while discontinuity and play-when-ready reasons from earlier
            // updates are kept until then.
            context.pendingAcks -= state.acks

            if (state.hasDiscontinuity) {
                context.discontinuityReason = state.discontinuityReason
                context.hasDiscontinuity = true
            }

            if (state.hasPlayWhenReadyReason) {
                context.playWhenReadyReason = state.playWhenReadyReason
            }

            if (context.pendingAcks == 0) {
                val timeline = state.playbackState.timeline
                // When the timeline turns from non-empty to empty, the masking index resets to -1
                // and the masking position to 0.
                if (!context.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                    context.maskingWindowIndex = -1
                    context.maskingPositionMs = 0L
                }

                if (!timeline.isEmpty()) {
                    val windowCount = (timeline as PlaylistTimeline).timelines.size
                    // Each window must map to one source holder; a count mismatch throws
                    // IllegalStateException before any holder is updated.
                    if (windowCount != context.sourceHolders.size) {
                        throw IllegalStateException()
                    }
                    for (i in 0 until windowCount) {
                        context.sourceHolders.get(i).timeline = timeline.timelines.get(i)
                    }
                }

                var hasNewTimeline = true
                var discontinuityStartMediaItemTime = -9223372036854775807L
                if (!context.hasDiscontinuity) {
                    hasNewTimeline = false
                } else {
                    // Same period id with a start position equal to the current position means the
                    // position did not really change, so hasNewTimeline is cleared.
                    if ((state.playbackState.periodId == context.playbackState.periodId) && (state.playbackState.startPositionUs == context.playbackState.positionUs)) {
                        hasNewTimeline = false
                    }
                    if (hasNewTimeline) {
                        if (timeline.isEmpty() || state.playbackState.periodId.isAd()) {
                            // Empty timelines and ad periods use the raw start position; otherwise
                            // the period's offset in its window is added, e.g. start 2,000,000 us
                            // plus 500,000 us gives 2,500,000 us.
                            discontinuityStartMediaItemTime = state.playbackState.startPositionUs
                        } else {
                            val mediaPeriodId = state.playbackState.periodId
                            val currentWindowPositionUs = state.playbackState.startPositionUs
                            timeline.periodByUid(mediaPeriodId.uid, context.period)
                            discontinuityStartMediaItemTime = currentWindowPositionUs + context.period.positionInWindowUs
                        }
                    }
                }

                // The discontinuity flag is cleared before updateState, so the next batch starts
                // without it.
                context.hasDiscontinuity = false
                context.updateState(state.playbackState, 1, context.playWhenReadyReason, hasNewTimeline, context.discontinuityReason, discontinuityStartMediaItemTime)
            }
            return
        }
        17 -> {
            deliverMessage()
            return
        }
        18 -> {
            MainActivity.applyRemoteConfig(
                target as MainActivity,
                payload as JSONObject
            )
            return
        }
        19 -> {
            val item = payload as LauncherItem
            MainActivity.handleItem(target as MainActivity, item)
            return
        }
        20 -> {
            // Pulls the provider's current value and hands it to the consumer on this thread.
            val value = (target as ValueProvider).currentValue()
            (payload as ValueConsumer).accept(value)
            return
        }
        22 -> {
            val activity = target as PaymentActivity
            // The progress indicator is hidden first so it is gone in every outcome, including an
            // empty plan list.
            activity.progressPagamento.visibility = View.GONE
            val plans = payload as ArrayList<JSONObject>

            if (plans.isEmpty()) {
                activity.txtStatusPagamento.text = "Nenhum plano dispon\u00edvel"
                return
            }

            activity.plans = plans
            activity.layoutPlanButtons.removeAllViews()

            // With one plan the button row stays hidden but that plan is still shown below.
            if (activity.plans.size <= 1) {
                activity.layoutPlanButtons.visibility = View.GONE
            } else {
                activity.layoutPlanButtons.visibility = View.VISIBLE
                activity.plans.forEachIndexed { index, plan ->
                    val btn = TextView(activity).apply {
                        text = plan.optString("nome", "Plano ${index + 1}")
                        textSize = 12f
                        setTextColor(Color.WHITE)
                        gravity = Gravity.CENTER
                        isFocusable = true

                        // Zero width with weight 1 shares the row evenly; every button after the
                        // first gets a 6 dp start margin.
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            activity.dp(36)
                        ).apply {
                            weight = 1f
                            if (index > 0) marginStart = activity.dp(6)
                        }

                        background = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = activity.dp(8).toFloat()
                            setColor(Color.parseColor("#33FFFFFF"))
                        }

                        setOnClickListener {
                            // Each button captures its own plan, so a click shows that plan.
                            activity.showPlan(plan)
                        }
                        UiStyler.applyDefaultBackground(this, activity.themeColor)
                    }
                    activity.layoutPlanButtons.addView(btn)
                }
            }

            // The first plan is shown by default whenever at least one exists.
            activity.showPlan(plans[0])
            return
        }
        23 -> {
            val activity = target as PaymentActivity
            activity.progressPagamento.visibility = View.GONE
            val result = payload as JSONObject

            // Any status other than "ok" shows the server message, or the default text, and stops
            // without a QR code or polling.
            if (result.optString("status") != "ok") {
                activity.txtStatusPagamento.text =
                    result.optString("message", "Erro ao criar pagamento")
                return
            }


            // payment_id is stored in attempts and defaults to 0 when missing.
            activity.attempts = result.optInt("payment_id", 0)
            activity.pixCode = result.optString("qr_code", "")

            val base64 = result.optString("qr_base64", "")
            val copyPix = activity.pixCode

            // QR BASE64
            if (!base64.isBlank()) {
                // A base64 QR image is handled on a new background thread; a local QR bitmap is
                // generated from the text only when no base64 image is sent.
                Thread(BackgroundTask(activity, base64, copyPix, 10)).start()
            }

            // QR POR TEXTO (fallback)
            else if (!copyPix.isBlank()) {
                // The text fallback renders a 190 dp QR bitmap and rounds its corners by 12 dp.
                val bmp = PaymentActivity.generateQrBitmap(copyPix, activity.dp(190))
                activity.imgQrCode.setImageBitmap(
                    PaymentActivity.roundCorners(bmp, activity.dp(12).toFloat())
                )
            }

            activity.txtStatusPagamento.text = "Aguardando pagamento..."
            activity.txtAguardando.text =
                "O pagamento ser\u00e1 confirmado automaticamente"

            // The copy button appears only when the QR code text is non-blank.
            if (!activity.pixCode.isBlank()) {
                activity.btnCopiarPix.visibility = View.VISIBLE
            }

            // Polling starts only for a positive payment id; a RetryTask is posted to run after
            // 5000 ms, so payment_id 0 never polls.
            if (activity.attempts > 0) {
                activity.pollTask = RetryTask(
                    Counter(),
                    activity,
                    activity.attempts,
                    5
                )
                activity.mainHandler.postDelayed(
                    activity.pollTask!!,
                    5000
                )
            }
            return
        }
        21 -> {
            // A malformed JSON string throws JSONException, which is not caught; a missing status
            // is reported as "pending".
            val json = JSONObject(payload as String)
            val state = json.optString("status", "pending")

            (target as StatusCallback).onStatus(state)
            return
        }
        24 -> {
            // From API 28 an async handler is used, whose messages skip synchronization barriers;
            // older versions use a plain main-thread handler.
            val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler.createAsync(Looper.getMainLooper())
            } else {
                Handler(Looper.getMainLooper())
            }

            // nextInt(1000) returns 0 to 999, so the task runs 5000 to 5999 ms later.
            val delay = Random().nextInt(1000)
            val context = payload as Context
            handler.postDelayed(
                ContextTask(context, 1),
                (delay + 5000).toLong()
            )
            return
        }
        25 -> {
            val player = target as MediaLoader
            val metadata = player.metadata
            val seekIndex = payload as SeekIndex

            // With metadata present the given index is swapped for an unseekable one, yet duration
            // and seekability reported below still come from the given index.
            player.seekIndex = if (metadata == null) seekIndex else UnseekableIndex(-9223372036854775807L)
            player.durationUs = seekIndex.durationUs()
            // Live means the length is unknown and the index reports the sentinel duration; live
            // sets dataType 7, otherwise 1.
            player.live = !player.lengthKnown && (seekIndex.durationUs() == -9223372036854775807L)
            player.dataType = if (!player.live) 1 else 7

            player.listener.onSourceInfoRefreshed(player.durationUs, seekIndex.isSeekable(), player.live)

            // Preparation is attempted only until the loader is prepared.
            if (!player.prepared) {
                player.maybePrepare()
            }
            return
        }
        26 -> {
            val receiver = target as TypefaceReceiver
            val typeface = payload as Typeface
            receiver.applyTypeface(typeface)
            return
        }
        27 -> {
            handleRtspMessage()
            return
        }
        28 -> {
            val channel = target as PacketSender
            val data = payload as ByteArray
            try {
                // Write failures are reported to the message handler only while the link is open;
                // failures after close are dropped.
                channel.output.write(data)
            } catch (e: Exception) {
                if (!channel.link.closed) {
                    channel.link.messageHandler.onSendingFailed(data, e)
                }
            }
            return
        }
        else -> {
            // Swaps in a new SurfaceTexture: the fresh Surface goes to every listener's player
            // before the old texture and surface are released, so no player is left holding a
            // released surface.
            val renderTarget = this.target as TextureTarget
            val oldTexture = renderTarget.texture
            val oldSurface = renderTarget.surface
            val texture = this.payload as SurfaceTexture
            val surface = Surface(texture)
            renderTarget.texture = texture
            renderTarget.surface = surface

            for (listener in renderTarget.listeners) {
                listener.player.setVideoSurface(surface)
            }

            // Both old objects may be null on the first swap, in which case nothing is released.
            if (oldTexture != null) {
                oldTexture.release()
            }
            if (oldSurface != null) {
                oldSurface.release()
            }
            return
        }
    }

    }
}
