/*
 * Runs one step of the payment screen's plan flow, chosen by mode. Mode 0 does a blocking HTTP
 * fetch, so it has to run off the main thread. It then posts the parsed plans to TaskRunnable with
 * code 22 on the UI thread, or on any failure posts a new PaymentUiTask in mode 2. Modes 2 and
 * above change views, so they must run on the UI thread.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import com.vellenix.laucher.PaymentActivity
import com.vellenix.laucher.SplashActivity
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

// mode selects the action: 0 loads plans, 1 unblocks and restarts, 2 and others show an error
class PaymentUiTask(val activity: PaymentActivity, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // CARREGAR PLANOS
                var conn: HttpURLConnection? = null
                try {
                    val endpoint = "${AppConstants.baseUrl(activity)}/api/listar_planos.php?token=${
                        AppConstants.apiToken()
                    }"
                    conn = URL(endpoint).openConnection() as HttpURLConnection
                    conn.connectTimeout = 10000
                    conn.readTimeout = 10000
                    conn.setRequestProperty("Accept", "application/json")
                    // An HTTP error status makes inputStream throw, which ends in the catch and
                    // the plan error message.
                    val response = conn.inputStream.bufferedReader().readText().trim()
                    conn.disconnect()
                    val json = JSONObject(response)
                    // A missing "planos" key gives an empty list, not an error; a body that is not
                    // a JSON object throws instead.
                    val planosJson = json.optJSONArray("planos") ?: JSONArray()
                    // Any element that is not an object throws here and goes to the catch.
                    val planos = MutableList(planosJson.length()) { i -> planosJson.getJSONObject(i) }
                    activity.runOnUiThread(TaskRunnable(activity, 22, planos))
                } catch (e: Exception) {
                    // This covers failures thrown before the normal disconnect ran.
                    conn?.disconnect()
                    activity.runOnUiThread(PaymentUiTask(activity, 2))
                }
            }

            1 -> {
                // REDIRECIONAR PARA SPLASH
                val prefs = activity.getSharedPreferences("launcher", Context.MODE_PRIVATE)
                // apply updates the in-memory value at once, so the splash screen already reads
                // false.
                prefs.edit().putBoolean("device_blocked", false).apply()
                val intent = Intent(activity, SplashActivity::class.java)
                // Clearing the task removes this screen from the back stack, so Back cannot return
                // to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.finish()
            }

            2 -> {
                activity.progressPagamento.visibility = View.GONE
                activity.txtStatusPagamento.text = "Erro ao carregar planos. Tente novamente."
            }

            else -> {
                activity.progressPagamento.visibility = View.GONE
                activity.txtStatusPagamento.text = "Erro de conexão. Tente novamente."
            }
        }
    }
}
