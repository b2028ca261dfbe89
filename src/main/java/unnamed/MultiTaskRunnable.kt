package unnamed

import android.content.Context
import android.content.Intent
import com.vellenix.laucher.SplashActivity
import com.vellenix.laucher.SupportActivity

// The support screen's block re-check: once valid, clears the block and restarts at the splash; else, unless destroyed, checks again in 10 s.
class MultiTaskRunnable(val support: SupportActivity, val kind: Int) : Runnable {
    override fun run() {
        support.apiManager.loadInBackground { valid ->
            if (valid) {
                support.getSharedPreferences("launcher", Context.MODE_PRIVATE).edit()
                    .putBoolean("device_blocked", false)
                    .apply()
                val intent = Intent(support, SplashActivity::class.java)
                // CLEAR_TASK drops the block and support screens, so back cannot return to them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                support.startActivity(intent)
                support.finish()
            } else if (!support.isDestroyed) {
                support.bloqueioHandler.postDelayed(this, 10000)
            }
        }
    }
}
