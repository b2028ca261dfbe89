package unnamed

import org.json.JSONObject

// The callbacks the background tasks hand their results to, on the main thread.

fun interface ImageCallback<T> {
    /**
     * Used for single values: texts, games, messages, bitmaps and the Boolean of the block check.
     */
    fun onResult(value: T)
}

// Panel JSON (TaskRunnable kinds 0, 6) and the radios with their active flag (TaskRunnable kind 2).
fun interface JsonCallback {
    fun onJson(data: Any?, ok: Boolean)
}

// The apps list (TaskRunnable kind 1) and PaymentTask kind 0.
fun interface ResultCallback {
    fun onResult(code: Int, data: Any?)
}

// The payment status (onStatus), the banners with their flag and the contact number with its message (onValues).
interface StatusCallback {
    /**
     * Both default to doing nothing, so an implementer overrides only the call it receives.
     */
    fun onStatus(status: String) {}

    fun onValues(first: Any?, second: Any?) {}
}

fun interface ThemeCallback {
    fun onTheme(theme: JSONObject?)
}

fun interface UpdateCallback {
    /**
     * A failed check calls this with needUpdate false and empty strings.
     */
    fun onUpdate(needUpdate: Boolean, title: String, message: String, url: String, force: Boolean)
}

// The loaded config with its repository (TaskRunnable kind 9); both are null when it failed.
fun interface LicenseCallback {
    fun onConfig(config: JSONObject?, repo: LauncherConfigRepository?)
}

/**
 * MultiTaskCallback implements the licence callback under this name.
 */
typealias AccessKeyRunnable = LicenseCallback
