/*
 * Each class holds its callback as Any and casts it by kind in run. The kind and callback type
 * must therefore match where the runnable is built, or run throws ClassCastException on the main
 * thread. Failures fill the same argument positions as successes, with nulls, false or empty
 * strings.
 */
package unnamed

import android.graphics.Bitmap
import org.json.JSONObject

// Runnables posted to the main thread that hand a task's value to its callback; kind says which call site it serves.

@Suppress("UNCHECKED_CAST")
class SuccessResult(val cb: Any, val kind: Int, val data: Any?) : Runnable {
    override fun run() {
        when (kind) {
            1, 5 -> (cb as JsonCallback).onJson(data, true)
            // The callback's code argument is the kind itself, 4 here.
            4 -> (cb as ResultCallback).onResult(kind, data)
            // Kind 8 needs non-null JSONObject data, because the cast fails on null.
            8 -> (cb as ThemeCallback).onTheme(data as JSONObject)
            else -> (cb as ImageCallback<Any?>).onResult(data)
        }
    }
}

@Suppress("UNCHECKED_CAST")
class ErrorCallbackTask(val cb: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (cb as UpdateCallback).onUpdate(false, "", "", "", false)
            1 -> (cb as ImageCallback<Bitmap?>).onResult(null)
            2 -> (cb as LicenseCallback).onConfig(null, null)
            // Kinds 5 and 8 answer onValues(null, false). A caller that requires the second value
            // to be true treats this as a failure.
            5, 8 -> (cb as StatusCallback).onValues(null, false)
            // The code passed here is 6.
            6 -> (cb as ResultCallback).onResult(kind, null)
            9 -> (cb as ThemeCallback).onTheme(null)
            else -> (cb as JsonCallback).onJson(null, false)
        }
    }
}

// Kind 4 is the block check: its error answers not valid.
@Suppress("UNCHECKED_CAST")
class ErrorResult(val cb: Any, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 4) (cb as ImageCallback<Boolean>).onResult(false) else (cb as ImageCallback<Any?>).onResult(null)
    }
}

class PairResult(val cb: Any, val first: Any?, val second: Any?, val kind: Int) : Runnable {
    override fun run() {
        // Kind 0 requires both values to be non-null for the casts to succeed.
        if (kind == 0) {
            (cb as LicenseCallback).onConfig(first as JSONObject, second as LauncherConfigRepository)
        } else {
            (cb as StatusCallback).onValues(first, second)
        }
    }
}

class FlagResult(val kind: Int, val cb: Any, val data: Any?, val flag: Boolean) : Runnable {
    override fun run() {
        if (kind == 0) (cb as JsonCallback).onJson(data, flag) else (cb as StatusCallback).onValues(data, flag)
    }
}

@Suppress("UNCHECKED_CAST")
class ContentResult(val cb: Any, val text: String, val kind: Int) : Runnable {
    /**
     * The text is passed as it is, and kind is not read.
     */
    override fun run() {
        (cb as ImageCallback<String?>).onResult(text)
    }
}

// Hands on whether the device is valid, i.e. not blocked.
@Suppress("UNCHECKED_CAST")
class BlockResult(val cb: Any, val blocked: Boolean) : Runnable {
    override fun run() {
        (cb as ImageCallback<Boolean>).onResult(!blocked)
    }
}

class ImageReadyTask(val cb: ImageCallback<Bitmap?>, val bitmap: Bitmap?, val kind: Int) : Runnable {
    override fun run() {
        cb.onResult(bitmap)
    }
}

class UpdateCheckResult(
    val needUpdate: Boolean,
    val cb: UpdateCallback,
    val title: String,
    val message: String,
    val url: String,
    val force: Boolean,
) : Runnable {
    override fun run() {
        cb.onUpdate(needUpdate, title, message, url, force)
    }
}
