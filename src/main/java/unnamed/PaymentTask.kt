/*
 * Runs one of several small jobs picked by the integer taskType, so a single Runnable class can be
 * posted for each of them. The same three fields are reused by every job: run casts target,
 * payload and intValue to whatever that branch expects, so a mismatched pairing throws
 * ClassCastException inside run. Types 0 to 4 forward values to callbacks, listeners, a progress
 * view or a session state. Type 5 polls a payment's status over HTTP, and any other type creates a
 * payment with a JSON POST; both do blocking network I/O on the calling thread and post their
 * outcome back with runOnUiThread.
 */
package unnamed

import android.app.Activity
import android.util.Pair
import android.widget.ProgressBar
import android.widget.TextView

import com.vellenix.laucher.MainActivity
import com.vellenix.laucher.PaymentActivity

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArraySet

import org.json.JSONObject

class PaymentTask(
    val target: Any?,     // Context/Activity/Task/Object alvo
    val intValue: Int,    // Inteiro associado (ex.: paymentId)
    val payload: Any?,    // Objeto auxiliar (String mac, Pair, etc.)
    val taskType: Int
) : Runnable {

    // Construtor auxiliar para casos onde tipo/params estão em ordem diferente
    constructor(target: Any?, payload: Any?, intValue: Int, taskType: Int) : this(
        target,
        intValue,
        payload,
        taskType
    )

    /**
     * No branch returns a value; results leave only through callbacks or UI-thread runnables.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                val holder = target as CallbackHolder
                (holder.callback as ResultCallback).onResult(intValue, payload as Serializable)
            }
            1 -> {
                val pair = target as ValuePair
                val receiver = payload as PairReceiver
                // intValue travels as the third argument, after the pair's two values.
                receiver.receive(pair.first, pair.second, intValue)
            }
            2 -> {
                // A CopyOnWriteArraySet iterates over a snapshot, so listeners added or removed
                // during dispatch do not change this pass.
                val set = target as CopyOnWriteArraySet<ListenerEntry>
                for (entry in set) {
                    // A value of -1 means no flag: the entry is still marked pending and
                    // dispatched, only no flag is added. With intValue 7, 7 is added to every
                    // entry's flags first.
                    if (intValue != -1) {
                        entry.flags.add(intValue)
                    }
                    entry.pending = true
                    val event = payload as ListenerEvent
                    event.dispatch(entry.listener)
                }
            }
            3 -> {
                val tv = payload as TextView
                val pb = target as ProgressBar
                MainActivity.updateDownloadProgress(pb, intValue, tv)
            }
            4 -> {
                // Three chained casts reach the state; a null slot or sessionState fails its
                // non-null cast and throws.
                val state = ((target as EmojiEditHelper).slot as SessionHolder).sessionState as DrmSessionState
                val pair = payload as Pair<*, *>
                // pair.first may be null since it is cast to Int?, but pair.second must be a
                // PeriodId.
                state.update(pair.first as Int?, pair.second as PeriodId, intValue)
            }
            // Consulta o status do pagamento
            5 -> {
                val activity: Activity = target as PaymentActivity
                val poller = payload as PaymentStatusPoller
                val flags = PaymentActivity.defaultFlags
                var executor: HttpURLConnection? = null
                try {
                    val terminalUrl = AppConstants.baseUrl(activity) +
                            "/api/pagamento_webhook.php?modo=status&payment_id=" +
                            intValue + "&token=" + AppConstants.apiToken()
                    // A plain GET with 8000 ms connect and read timeouts.
                    executor = URL(terminalUrl).openConnection() as HttpURLConnection
                    executor.setConnectTimeout(8000)
                    executor.setReadTimeout(8000)
                    // getInputStream throws on an HTTP error status, so a failed reply ends in the
                    // catch instead of yielding a body.
                    val termOutput = executor.getInputStream()
                    val payOutput = InputStreamReader(termOutput, Charsets.UTF_8)
                    val reader1 = BufferedReader(payOutput, 8192)
                    val termResponse = reader1.readText().trim()
                    executor.disconnect()
                    // The trimmed body is handed to the poller unparsed.
                    activity.runOnUiThread(TaskRunnable(poller, 21, termResponse))
                } catch (_: Exception) {
                    // executor is still null if building the URL or opening the connection failed,
                    // hence the safe call.
                    executor?.disconnect()
                    activity.runOnUiThread(ErrorUiRunnable(poller, 14))
                }
            }

            else -> {
                // Padrão: cria o pagamento na API
                val activity = target as PaymentActivity
                val mac = payload as String
                val flags = PaymentActivity.defaultFlags
                try {
                    val terminalUrl = AppConstants.baseUrl(activity) + "/api/criar_pagamento.php"
                    val executor = JSONObject()
                    executor.put("mac", mac)
                    executor.put("plano_id", intValue)
                    // The token goes both in the JSON body and in the X-Api-Token header below.
                    executor.put("token", AppConstants.apiToken())
                    val termOutput = executor.toString()
                    val payOutput = termOutput.toByteArray(Charsets.UTF_8)

                    val connection = URL(terminalUrl).openConnection() as HttpURLConnection
                    connection.setRequestMethod("POST")
                    connection.setDoOutput(true)
                    connection.setConnectTimeout(15000)
                    connection.setReadTimeout(15000)
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.setRequestProperty("Accept", "application/json")
                    connection.setRequestProperty("X-Api-Token", AppConstants.apiToken())

                    val outputStream = connection.getOutputStream()
                    // use closes the stream after writing, so the whole body is sent before
                    // getResponseCode reads the reply.
                    outputStream.use {
                        it.write(payOutput)
                    }

                    val responseCode = connection.getResponseCode()
                    // Non-2xx replies are read from the error stream so the server's error body
                    // can still be parsed; if getErrorStream returns null, the !! throws into the
                    // catch.
                    val termStream = if (responseCode in 200..299) {
                        connection.getInputStream()
                    } else {
                        connection.getErrorStream()
                    }
                    val streamReader = InputStreamReader(termStream!!, Charsets.UTF_8)
                    val reader2 = BufferedReader(streamReader, 8192)
                    val jsonResponse = reader2.readText().trim()
                    connection.disconnect()

                    // Parsing runs off the UI thread; a body that is not a JSON object throws and
                    // is reported like a network failure.
                    val jsonObject = JSONObject(jsonResponse)
                    activity.runOnUiThread(TaskRunnable(activity, 23, jsonObject))
                } catch (_: Exception) {
                    // Every failure, from building the URL to parsing, posts the same
                    // PaymentUiTask.
                    activity.runOnUiThread(PaymentUiTask(activity, 3))
                }
            }
        }
    }
}
