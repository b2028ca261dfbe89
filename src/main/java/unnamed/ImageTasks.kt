package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.LruCache
import android.view.View

// Memory cache of bitmaps, sized by their byte count.
class LruBitmapCache(maxBytes: Int) : LruCache<String, Bitmap>(maxBytes) {
    /**
     * Sizing by byteCount makes maxBytes a byte budget, not an entry count; e.g. a 100x100
     * ARGB_8888 bitmap counts 40,000.
     */
    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
}

// Kind 0: cached load after a memory miss (disk copy while its signature holds, else the network); kind 1: no cache.
class ImageDownloadTask(
    val repo: LauncherConfigRepository,
    val url: String,
    val cb: ImageCallback<Bitmap?>,
    val kind: Int,
) : Runnable {
    override fun run() {
        if (kind == 1) {
            repo.postToMainThread(ImageReadyTask(cb, repo.downloadBitmap(url, ""), 1))
            return
        }
        // The disk copy is used only while the server's signature equals the one stored for it; a
        // blank signature always downloads again.
        val signature = LauncherConfigRepository.probeRemoteSignature(url)
        val stored = repo.prefs.getString("img_sig_" + LauncherConfigRepository.md5Hex(url), "")
        val cached = if (signature.isNotBlank() && stored == signature) repo.loadCachedBitmap(url) else null
        val bitmap = cached ?: repo.downloadBitmap(url, signature)
        if (bitmap == null) {
            repo.postToMainThread(ErrorResult(cb, 0))
            return
        }
        // Only kind 0 fills the memory cache.
        LauncherConfigRepository.memoryCache.put(url, bitmap)
        repo.postToMainThread(ImageReadyTask(cb, bitmap, 0))
    }
}

// The theme's image background: the bitmap, or the background colour when it did not load.
class BackgroundLoadTask(val root: View, val activity: Activity, val bg: Int) : ImageCallback<Bitmap?> {
    /**
     * Null means the image did not load; the theme colour is used instead.
     */
    override fun onResult(value: Bitmap?) {
        if (value != null) {
            root.background = BitmapDrawable(activity.resources, value)
        } else {
            root.setBackgroundColor(bg)
        }
    }
}
