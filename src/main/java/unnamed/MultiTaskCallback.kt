package unnamed

import com.vellenix.laucher.SplashActivity
import org.json.JSONObject

// The splash's config load: applies the config's splash images, then opens the home (with the cached config on failure).
class MultiTaskCallback(val splash: SplashActivity, val kind: Int) : AccessKeyRunnable {
    override fun onConfig(config: JSONObject?, repo: LauncherConfigRepository?) {
        // A null config leaves the splash images as they are; the home opens in both cases.
        if (config != null) {
            splash.aplicarImagemSplash(
                LauncherConfigRepository.getBackgroundImageUrl(config),
                config.optString("logo").trim(),
            )
        }
        splash.abrirMain()
    }
}
