package unnamed

import android.provider.Settings

// Kind 2: registers the device with the panel. Kind 14: the payment poll failed, so the poller schedules the next one.
class ErrorUiRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        // Kind 14 needs a PaymentStatusPoller target; every other kind casts to
        // LauncherConfigRepository and throws ClassCastException otherwise.
        if (kind == 14) {
            (target as PaymentStatusPoller).pollAgain()
            return
        }
        val repo = target as LauncherConfigRepository
        try {
            val context = repo.context
            // versionName can be null; "0" is sent then.
            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0"
            val url = AppConstants.baseUrl(context) + "/api/" +
                LauncherConfigRepository.hexToText(LauncherConfigRepository.joinStrings(repo.encodedPathF))
            // The answer is not read; any failure is caught below.
            repo.postForm(
                url,
                linkedMapOf(
                    "mac" to LauncherConfigRepository.getMacAddress(),
                    "package" to context.packageName,
                    "android_id" to (Settings.Secure.getString(context.contentResolver, "android_id") ?: ""),
                    "version" to version,
                ),
            )
        } catch (e: Exception) {
            // the next start registers again
        }
    }
}
