/*
 * Keeps launcher settings in the private "launcher" preferences and talks to a remote HTTP API for
 * configuration, access keys, license checks, event logging and images. API path segments are
 * stored as arrays of hex chunks, which joinStrings concatenates and hexToText turns into text
 * before they are appended to AppConstants.baseUrl or passed to AppConstants.resolveUrl.
 * openApiConnection is the shared request setup behind fetchJson and postForm. An image is looked
 * up in the process-wide memoryCache, then in a disk file named by the MD5 of its URL, then on the
 * network; downloadBitmap fills both caches and stores a change signature for each URL in prefs.
 * Blocking work runs on new threads through helper runnables, and results come back through
 * postToMainThread.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale
import java.util.UUID
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every instance method uses prefs or context, so an instance is bound to one AppContext.
 * fetchJson, downloadBitmap, getAccessKey and postForm do their network work on the calling thread
 * and block it.
 */
class LauncherConfigRepository(@JvmField val context: AppContext) {
    /**
     * Holds the keys logo, background, app_name, theme_json, background_config_json, access_key,
     * apps_api_full, apps_api, last_remote_message_signature, img_sig_<md5>, validated_host and
     * license_valid, and is read for theme_endpoint_json.
     */
    val prefs = context.getSharedPreferences("launcher", Context.MODE_PRIVATE)
    /**
     * Each encodedPath array is one path segment written as hex text split into chunks. The chunks
     * must stay in order because joinStrings concatenates them before hexToText converts the
     * pairs.
     */
    val encodedPathB = arrayOf(
        "75706461",
        "74652e70",
        "6870",
    )
    @JvmField
    val encodedPathC = arrayOf(
        "77656174",
        "6865722e",
        "706870",
    )
    @JvmField
    val encodedPathD = arrayOf(
        "77656174",
        "68722e70",
        "6870",
    )
    val encodedPathE = arrayOf(
        "7468656d",
        "652e7068",
        "70",
    )
    val encodedPathF = arrayOf(
        "64657669",
        "63655f72",
        "65676973",
        "7465722e",
        "706870",
    )
    @JvmField
    val encodedPathG = arrayOf(
        "64657669",
        "63655f6d",
        "65737361",
        "67652e70",
        "6870",
    )
    val encodedPathH = arrayOf(
        "61642e70",
        "6870",
    )
    val encodedPathI = arrayOf(
        "7375706f",
        "7274652e",
        "706870",
    )
    val encodedPathJ = arrayOf(
        "77686174",
        "73617070",
        "5f696e66",
        "6f2e7068",
        "70",
    )
    val encodedPathK = arrayOf(
        "72616469",
        "6f732e70",
        "6870",
    )
    val encodedPathL = arrayOf(
        "61707073",
        "5f706f72",
        "5f6d6163",
        "2e706870",
    )
    val encodedPathM = arrayOf(
        "7072656d",
        "69756d5f",
        "766f642e",
        "706870",
    )
    val encodedPathN = arrayOf(
        "6c6f675f",
        "6576656e",
        "742e7068",
        "70",
    )
    /**
     * Members here need no instance state, and memoryCache is shared by every instance in the
     * process.
     */
    companion object {
        // The size passed is one sixteenth of the maximum heap, capped at 8 MiB. A 256 MiB heap
        // gives 16 MiB, which is capped to 8,388,608; a 64 MiB heap gives 4,194,304.
        val memoryCache =
            LruBitmapCache((Runtime.getRuntime().maxMemory() / 16L).coerceAtMost(8L * 1024L * 1024L).toInt())

        // Returns the trimmed "value" only when background_config.type equals "image", ignoring
        // case and surrounding spaces. A missing object, any other type or a blank value yields
        // "", and saveRemoteConfig stores that "" as the background.
        fun getBackgroundImageUrl(remoteConfig: JSONObject): String {
            val backgroundConfig = remoteConfig.optJSONObject("background_config")
            val type = backgroundConfig?.optString("type")?.trim()?.lowercase(Locale.US)
            if (type == "image") {
                val value = backgroundConfig?.optString("value")?.trim().orEmpty()
                if (value.isNotBlank()) return value
            }
            return ""
        }

        // Joins the non-blank ETag, Last-Modified and Content-Length headers into a change signature.
        fun buildContentSignature(connection: HttpURLConnection): String {
            val etag = connection.getHeaderField("ETag")?.trim().orEmpty()
            val lastModified = connection.getHeaderField("Last-Modified")?.trim().orEmpty()
            val contentLength = connection.getHeaderField("Content-Length")?.trim().orEmpty()
            // For example, ETag "abc", no Last-Modified and Content-Length 1200 give "abc|1200".
            // With none of the three headers the result is "".
            return listOf(etag, lastModified, contentLength).filter { it.isNotBlank() }.joinToString("|")
        }

        @JvmStatic
        fun hexToText(hex: String): String {
            val clean = hex.trim().replace(" ", "")
            val out = StringBuilder(clean.length / 2)
            var i = 0
            while (i + 1 < clean.length) {
                out.append(clean.substring(i, i + 2).toInt(16).toChar())
                i += 2
            }
            return out.toString()
        }

        @JvmStatic
        fun urlEncode(value: String): String {
            // Uses form encoding, so a space becomes "+" and ":" becomes "%3A".
            return URLEncoder.encode(value, "UTF-8")
        }

        // Returns the first non-blank value, checked in this order. optString yields "" for
        // missing keys, so the result is "" when none is set.
        fun extractAccessKey(json: JSONObject): String {
            return json.optString("access_key").trim()
                .ifBlank { json.optString("license_key").trim() }
                .ifBlank { json.optString("purchase_code").trim() }
                .ifBlank { json.optString("key").trim() }
        }

        @JvmStatic
        fun fetchJson(url: String): JSONObject {
            val connection = openApiConnection(url, "GET")
            connection.connect()
            val code = connection.responseCode
            // errorStream can be null; the safe call below turns that into an empty body, which
            // then hits the blank check.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val body = stream?.use { input -> input.bufferedReader().use { it.readText() } }.orEmpty()
            connection.disconnect()
            if (body.isBlank()) error("Resposta vazia para $url")
            return JSONObject(body)
        }

        // Sends a HEAD request with 3.5 s timeouts. Any exception returns "", the same value as a
        // reply that carries none of the three headers.
        fun probeRemoteSignature(urlText: String): String {
            return try {
                val connection = (URL(urlText).openConnection() as HttpURLConnection).apply {
                    requestMethod = "HEAD"
                    connectTimeout = 3500
                    readTimeout = 3500
                    setRequestProperty("User-Agent", "Mozilla/5.0")
                }
                connection.connect()
                buildContentSignature(connection).also { connection.disconnect() }
            } catch (e: Exception) {
                ""
            }
        }

        @JvmStatic
        fun getMacAddress(): String {
            try {
                for (networkInterface in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!networkInterface.name.equals("wlan0", ignoreCase = true) &&
                        !networkInterface.name.equals("eth0", ignoreCase = true)
                    ) {
                        continue
                    }
                    val hardwareAddress = networkInterface.hardwareAddress
                    if (hardwareAddress != null) {
                        return hardwareAddress.joinToString(":") { byte -> "%02x".format(byte) }
                    }
                }
            } catch (e: Exception) {
            }
            return "00:00:00:00:00:00"
        }

        @JvmStatic
        fun joinStrings(parts: Array<String>): String {
            return parts.joinToString(separator = "")
        }

        // Returns 32 lowercase hex characters. They serve both as the cache file name and as the
        // suffix of the img_sig_ preference key.
        fun md5Hex(text: String): String {
            return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
        }

        @JvmStatic
        fun openApiConnection(urlText: String, method: String): HttpURLConnection {
            var finalUrl = urlText
            if (finalUrl.lowercase(Locale.US).contains("/api/")) {
                val separator = if (finalUrl.contains("?")) "&" else "?"
                if (!finalUrl.contains("token=")) {
                    finalUrl = "$finalUrl${separator}token=${urlEncode(AppConstants.apiToken())}"
                }
            }

            return (URL(finalUrl).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = 8000
                readTimeout = 8000
                setRequestProperty("User-Agent", "LauncherAndroid/1.0")
                setRequestProperty("Accept", "application/json")
                setRequestProperty("X-Api-Token", AppConstants.apiToken())
                setRequestProperty("Authorization", "Bearer ${AppConstants.apiToken()}")
            }
        }

        // With a JSON body, validity means status equals "ok", ignoring case. When status is
        // blank, a true "ok" or "valid" flag produces "ok". For example, {"valid":true} is valid
        // with the default success message, and {"status":"expired"} is invalid with the default
        // failure message. Domain and key from the response override the ones passed in.
        fun parseLicenseResponse(response: String, licenseKey: String, domain: String): LicenseValidationResult {
            val body = response.trim()
            if (body.isBlank()) {
                return LicenseValidationResult(false, "Resposta vazia ao validar licen\u00e7a.", domain, licenseKey)
            }
            return try {
                val json = JSONObject(body)
                var status = json.optString("status").trim()
                if (status.isBlank()) {
                    status = if (json.optBoolean("ok", false) || json.optBoolean("valid", false)) "ok" else "error"
                }
                var message = json.optString("message").trim()
                    .ifBlank { json.optString("reason").trim() }
                    .ifBlank { json.optString("error").trim() }
                val valid = status.equals("ok", ignoreCase = true)
                if (message.isBlank()) {
                    message = if (valid) "Licen\u00e7a validada." else "Licen\u00e7a inv\u00e1lida."
                }
                val resultDomain = json.optString("domain").trim().ifBlank { domain }
                val resultKey = json.optString("license_key").trim().ifBlank { licenseKey }
                LicenseValidationResult(valid, message, resultDomain, resultKey)
            } catch (e: Exception) {
                val valid = body.equals("OK", ignoreCase = true)
                LicenseValidationResult(valid, if (valid) "Licen\u00e7a validada." else body, domain, licenseKey)
            }
        }
    }
    fun postToMainThread(action: Runnable) {
        context.runOnUiThread(action)
    }
    fun loadInBackground(runnable: ImageCallback<Boolean>) {
        // Starts a new, unpooled thread on every call and returns at once.
        Thread(TaskRunner(this, runnable, 3)).start()
    }
    /**
     * Writes every field in one editor and commits it asynchronously with apply. A missing theme
     * or background_config object puts null, which removes that key. If "apps" is not an array of
     * objects, getJSONArray or getJSONObject throws before apply, so nothing is saved.
     */
    fun saveRemoteConfig(remoteConfig: JSONObject) {
        val editor = prefs.edit()
        editor.putString("logo", remoteConfig.optString("logo").trim())
        editor.putString("background", getBackgroundImageUrl(remoteConfig))
        editor.putString("app_name", remoteConfig.optString("app_name", ""))
        editor.putString("theme_json", remoteConfig.optJSONObject("theme")?.toString())
        editor.putString("background_config_json", remoteConfig.optJSONObject("background_config")?.toString())
        val accessKey = extractAccessKey(remoteConfig)
        // A blank key is not written, so a key stored earlier is kept.
        if (accessKey.isNotBlank()) {
            editor.putString("access_key", accessKey)
        }
        if (remoteConfig.has("apps")) {
            val apps = remoteConfig.getJSONArray("apps")
            editor.putString("apps_api_full", apps.toString())
            val packages = JSONArray()
            for (i in 0 until apps.length()) {
                // A missing package name is stored as "", which keeps apps_api aligned index by
                // index with apps_api_full.
                packages.put(apps.getJSONObject(i).optString("package"))
            }
            editor.putString("apps_api", packages.toString())
        }
        editor.apply()
    }

    fun prefetchImages(urls: List<String>) {
        // Trims each URL, drops blanks and removes duplicates while keeping the first order, so an
        // empty result starts no thread.
        val cleanUrls = urls.map { it.trim() }.filter { it.isNotBlank() }.distinct()
        if (cleanUrls.isEmpty()) {
            return
        }
        Thread(TaskRunnable(cleanUrls, this, 5)).start()
    }

    fun isNewRemoteMessage(message: JSONObject): Boolean {
        val id = message.optString("id").trim()
        val updatedAt = message.optString("updated_at").trim()
        // Builds the signature as "id|updated_at|message". It must stay identical to the one in
        // markRemoteMessageSeen, or every message would look new.
        val signature = "$id|$updatedAt|${message.optString("message").trim()}".trim()
        // When all three parts are blank, the signature is "||", which is blank after stripping
        // "|", so it is never shown. "7||" is not blank and gets compared.
        if (signature.trim('|').isBlank()) {
            return false
        }
        // The default "" never equals a non-blank signature, so the first message is always new.
        return prefs.getString("last_remote_message_signature", "") != signature
    }

    fun markRemoteMessageSeen(message: JSONObject) {
        val id = message.optString("id").trim()
        val updatedAt = message.optString("updated_at").trim()
        val signature = "$id|$updatedAt|${message.optString("message").trim()}".trim()
        // A signature made only of separators is never stored, matching the rejection in
        // isNewRemoteMessage.
        if (signature.trim('|').isNotBlank()) {
            prefs.edit().putString("last_remote_message_signature", signature).apply()
        }
    }

    fun cacheFile(url: String): File {
        val extension = when {
            url.contains(".png", ignoreCase = true) -> ".png"
            url.contains(".webp", ignoreCase = true) -> ".webp"
            else -> ".img"
        }
        val dir = File(context.cacheDir, "image_cache")
        if (!dir.exists()) dir.mkdirs()
        // Creates the directory if needed but not the file; callers check exists() themselves.
        return File(dir, "${md5Hex(url)}$extension")
    }

    /**
     * Reads only the disk copy and does not put the result into memoryCache. decodeFile returns
     * null for a file that cannot be decoded.
     */
    fun loadCachedBitmap(url: String): Bitmap? {
        return try {
            val file = cacheFile(url)
            if (!file.exists()) return null
            val options = BitmapFactory.Options().apply {
                // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
                inPreferredConfig = Bitmap.Config.RGB_565
                inDither = true
            }
            BitmapFactory.decodeFile(file.absolutePath, options)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Accepts only status 200, so other 2xx codes also return null. The bytes are decoded before
     * anything is written, so undecodable data never reaches the disk. The disk file, the
     * signature and memoryCache are then updated in that order. A failed write throws into the
     * catch, so the image is then kept in neither cache.
     */
    fun downloadBitmap(url: String, signature: String): Bitmap? {
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 5000
                readTimeout = 5000
                setRequestProperty("User-Agent", "Mozilla/5.0")
                doInput = true
            }
            connection.connect()
            if (connection.responseCode != 200) {
                connection.disconnect()
                return null
            }

            val bytes = connection.inputStream.use { it.readBytes() }
            val options = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.RGB_565
                inDither = true
            }
            val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: run {
                connection.disconnect()
                return null
            }

            val outFile = cacheFile(url)
            outFile.outputStream().use { it.write(bytes) }
            // A blank caller signature falls back to the headers of this GET response.
            val finalSignature = signature.ifBlank { buildContentSignature(connection) }
            if (finalSignature.isNotBlank()) {
                // The key uses the same MD5 as the cacheFile name, which ties the signature to
                // that file.
                prefs.edit().putString("img_sig_" + md5Hex(url), finalSignature).apply()
            }
            memoryCache.put(url, decoded)
            connection.disconnect()
            decoded
        } catch (e: Exception) {
            connection?.disconnect()
            null
        }
    }

    /**
     * The URL is trimmed before the lookup, so cache keys are trimmed URLs, the same as in
     * downloadBitmap's callers. A memory hit is posted straight to the main thread without
     * starting a thread.
     */
    fun loadImage(url: String, callback: ImageCallback<Bitmap?>) {
        val currentUrl = url.trim()
        if (currentUrl.isBlank()) {
            postToMainThread(ErrorResult(callback, 0))
            return
        }

        val bitmap = memoryCache[currentUrl]
        if (bitmap != null) {
            postToMainThread(ImageReadyTask(callback, bitmap, 0))
            return
        }
        Thread(ImageDownloadTask(this, currentUrl, callback, 0)).start()
    }

    /**
     * Differs from loadImage only by skipping the memoryCache lookup and by the number passed to
     * the tasks.
     */
    fun loadImageWithoutCache(url: String, callback: ImageCallback<Bitmap?>) {
        val currentUrl = url.trim()
        if (currentUrl.isBlank()) {
            postToMainThread(ErrorCallbackTask(callback, 1))
            return
        }
        Thread(ImageDownloadTask(this, currentUrl, callback, 1)).start()
    }

    fun refreshAccessKey(runnable: AccessKeyRunnable) {
        Thread(TaskRunnable(this, 9, runnable)).start()
    }

    /**
     * Starts the request on its own thread; nothing is returned to the caller.
     */
    fun sendRemoteRequest(url: String, token: String, payload: JSONObject) {
        Thread(RemoteRequestTask(this, url, payload, token)).start()
    }

    // Logs an app event to the panel.
    fun sendRemoteRequest(eventCode: String, screen: String, device: String?) {
        // Uses "0" when versionName is null or the package lookup fails.
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0"
        } catch (e: Exception) {
            "0"
        }
        val payload = JSONObject()
            .put("event", eventCode)
            .put("screen", screen)
            .put("device", device ?: Build.MODEL)
            .put("mac", getMacAddress())
            .put("package", context.packageName)
            .put("version", version)
            .put("time", System.currentTimeMillis())
        val url = "${AppConstants.baseUrl(context)}/api/${hexToText(joinStrings(encodedPathN))}"
        sendRemoteRequest(url, AppConstants.apiToken(), payload)
    }

    fun getBaseHost(): String {
        var host = ""
        try {
            val rawHost = Uri.parse(AppConstants.baseUrl(context)).host
            host = (rawHost ?: "").trim().lowercase(Locale.US).removePrefix("www.")
        } catch (e: Exception) {
        }
        return host
    }

    fun getApiConfigUrl(): String {
        val base = AppConstants.baseUrl(context)
        val endpoint = hexToText(joinStrings(encodedPathL))
        // The MAC is URL-encoded, so "0a:ff:..." is sent as "0a%3Aff%3A...".
        return "$base/api/$endpoint?mac=${urlEncode(getMacAddress())}"
    }

    fun getLicenseApiUrl(): String {
        val mac = getMacAddress().trim()
        val endpoint = AppConstants.resolveUrl(
            context,
            hexToText(joinStrings(AppConstants.licensePathParts)),
        )
        // The mac parameter is left out when no real address is found.
        return if (mac.isBlank() || mac == "00:00:00:00:00:00") {
            endpoint
        } else {
            "$endpoint?mac=${urlEncode(mac)}"
        }
    }

    /**
     * theme_endpoint_json takes priority over theme_json. Colors are read at the top level or
     * under theme.colors, and primary, border and dpad_focus are tried in that order.
     * {"theme":{"colors":{"border":"#00FF00"}}} gives green, and an unparsable colour falls back
     * to the default red.
     */
    fun getPrimaryColor(): Int {
        return try {
            val raw = prefs.getString("theme_endpoint_json", null)
                ?: prefs.getString("theme_json", null)
            if (raw.isNullOrBlank()) {
                Color.parseColor("#E50914")
            } else {
                val theme = JSONObject(raw)
                val colors = theme.optJSONObject("colors") ?: theme.optJSONObject("theme")?.optJSONObject("colors")
                val primary = colors?.optString("primary").orEmpty().ifBlank {
                    colors?.optString("border").orEmpty()
                }.ifBlank {
                    colors?.optString("dpad_focus").orEmpty()
                }.ifBlank { "#E50914" }
                Color.parseColor(primary)
            }
        } catch (e: Exception) {
            Color.parseColor("#E50914")
        }
    }

    fun installApk(file: File) {
        // The authority must match a FileProvider declared as "<package>.provider". getUriForFile
        // throws IllegalArgumentException for files outside its configured paths.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        context.startActivity(intent)
    }

    fun clearLicenseValidation() {
        // Removes validated_host and sets license_valid to false in a single edit.
        prefs.edit().remove("validated_host").putBoolean("license_valid", false).apply()
    }

    /**
     * Unless forceRefresh is set, a stored non-blank key is returned without network access.
     * Otherwise the access-key URL is tried first and the license URL second, and the first
     * non-blank key is stored and returned. Failures are swallowed, and "" comes back when no URL
     * yields a key.
     */
    fun getAccessKey(forceRefresh: Boolean): String {
        val cached = if (forceRefresh) "" else prefs.getString("access_key", "")?.trim().orEmpty()
        if (cached.isNotBlank()) {
            return cached
        }
        val licenseUrl = getLicenseApiUrl()
        val urls = listOf(
            AppConstants.resolveUrl(
                context,
                hexToText(joinStrings(AppConstants.accessKeyPathParts)),
            ),
            licenseUrl,
        )
        for (url in urls) {
            try {
                val json = fetchJson(url)
                val key = extractAccessKey(json)
                if (key.isNotBlank()) {
                    prefs.edit().putString("access_key", key).apply()
                    // Only the license response is treated as a full remote config and saved.
                    if (url == licenseUrl) {
                        saveRemoteConfig(json)
                    }
                    return key
                }
            } catch (e: Exception) {
            }
        }
        return ""
    }

    fun postForm(url: String, fields: LinkedHashMap<String, String>): Pair<Int, String> {
        // Fields are encoded in insertion order, so {a=1, b="x y"} gives "a=1&b=x+y".
        val payload = fields.entries.joinToString("&") { entry ->
            "${urlEncode(entry.key)}=${urlEncode(entry.value)}"
        }
        val connection = openApiConnection(url, "POST").apply {
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        }
        // Opening outputStream also connects. Connection failures throw here or at responseCode
        // and propagate to the caller.
        connection.outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
        val code = connection.responseCode
        val stream = if (code in 200..299) connection.inputStream else connection.errorStream
        val body = stream?.use { input -> input.bufferedReader().use { it.readText() } }.orEmpty()
        connection.disconnect()
        // Error bodies are returned with their code instead of throwing.
        return code to body
    }

    /**
     * The timestamp is in seconds, and the nonce is 32 hex characters from a random UUID. sig is
     * the SHA-256 hex of the pipe-joined values, salt included. The salt itself is not among the
     * returned fields, and the map order sets the form field order in postForm.
     */
    fun buildLicenseParams(domain: String, key: String): LinkedHashMap<String, String> {
        val packageName = context.packageName.trim()
        val timestamp = (System.currentTimeMillis() / 1000L).toString()
        val nonce = UUID.randomUUID().toString().replace("-", "")
        val signatureSha256 = try {
            // From API 28, a multi-signer package uses its first content signer. Otherwise it uses
            // the first entry of the certificate history, which is ordered from the original
            // certificate onward.
            val signatureBytes = if (Build.VERSION.SDK_INT >= 28) {
                val pkg = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES,
                )
                val signingInfo = pkg.signingInfo
                val signer = when {
                    signingInfo == null -> null
                    signingInfo.hasMultipleSigners() -> signingInfo.apkContentsSigners.firstOrNull()
                    else -> signingInfo.signingCertificateHistory?.firstOrNull()
                }
                signer?.toByteArray() ?: ByteArray(0)
            } else {
                @Suppress("DEPRECATION")
                val pkg = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES,
                )
                @Suppress("DEPRECATION")
                val sig = pkg.signatures?.firstOrNull()
                sig?.toByteArray() ?: ByteArray(0)
            }
            // With no certificate bytes the hash is "" rather than the digest of empty input, and
            // any lookup failure also yields "".
            if (signatureBytes.isEmpty()) "" else MessageDigest.getInstance("SHA-256").digest(signatureBytes)
                .joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }
        // Changing the order, the separator or any value of these fields changes sig.
        val signatureSource = listOf(
            packageName,
            signatureSha256,
            domain,
            key,
            timestamp,
            nonce,
            hexToText(joinStrings(AppConstants.signatureSaltParts)),
        ).joinToString("|")
        val signature = MessageDigest.getInstance("SHA-256").digest(signatureSource.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        return linkedMapOf(
            "host" to domain,
            "license_key" to key,
            "package_name" to packageName,
            "signing_sha256" to signatureSha256,
            "ts" to timestamp,
            "nonce" to nonce,
            "sig" to signature,
        )
    }
}
