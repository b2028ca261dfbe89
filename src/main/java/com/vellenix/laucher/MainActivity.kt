/*
 * Builds the home screen in two passes: onCreate first hands the config saved in the launcher
 * preferences to TaskRunnable kind 18, then carregarPainel starts one thread per panel source, and
 * each callback fills or hides its own section through mostrar. The app list can be rebuilt more
 * than once, because applyRemoteConfig and panel kind 1 both call mostrarApps, so mostrarApps
 * clears before it rebuilds and then re-applies tema. The companion holds the steps that take this
 * activity as an argument: applying a config, opening or downloading an app, and showing download
 * progress.
 */
package com.vellenix.laucher

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AppContext
import unnamed.ImageCallback
import unnamed.JsonCallback
import unnamed.LauncherConfigRepository
import unnamed.LauncherItem
import unnamed.PaymentTask
import unnamed.ResultCallback
import unnamed.StatusCallback
import unnamed.TaskRunnable
import unnamed.TaskRunner
import unnamed.ThemeCallback
import unnamed.UiStyler
import unnamed.UpdateCallback

// The home screen: the saved config (name, logo, theme, apps) and the panel's content.
class MainActivity : AppContext() {
    /**
     * Left public, unlike the views below, so code outside this class that is handed the activity
     * can reach these.
     */
    lateinit var apiManager: LauncherConfigRepository
    lateinit var root: View
    lateinit var txtTitle: TextView
    lateinit var imgLogo: ImageView
    lateinit var layoutApps: LinearLayout
    lateinit var progressDownload: ProgressBar
    lateinit var txtStatus: TextView
    private lateinit var imgBanner: ImageView
    private lateinit var txtBanners: TextView
    private lateinit var txtRadios: TextView
    private lateinit var txtContato: TextView
    private lateinit var txtPainel: TextView
    private lateinit var txtExtra: TextView
    private lateinit var txtTextos: TextView
    private lateinit var txtJogos: TextView
    private lateinit var txtMensagem: TextView
    /**
     * The last theme received. It is null until one arrives, and a null theme from the panel never
     * clears it.
     */
    var tema: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        apiManager = LauncherConfigRepository(this)
        apiManager.sendRemoteRequest(eventCode = "screen_view", screen = "MainActivity", device = null)
        setContentView(R.layout.activity_main)
        root = findViewById(R.id.rootMain)
        txtTitle = findViewById(R.id.txtTitle)
        imgLogo = findViewById(R.id.imgLogo)
        layoutApps = findViewById(R.id.layoutApps)
        progressDownload = findViewById(R.id.progressDownload)
        txtStatus = findViewById(R.id.txtStatus)
        imgBanner = findViewById(R.id.imgBanner)
        txtBanners = findViewById(R.id.txtBanners)
        txtRadios = findViewById(R.id.txtRadios)
        txtContato = findViewById(R.id.txtContato)
        txtPainel = findViewById(R.id.txtPainel)
        txtExtra = findViewById(R.id.txtExtra)
        txtTextos = findViewById(R.id.txtTextos)
        txtJogos = findViewById(R.id.txtJogos)
        txtMensagem = findViewById(R.id.txtMensagem)

        // Runs straight away on the main thread, after every view field is bound, so the saved
        // config is handled before any panel thread starts.
        TaskRunnable(this, 18, configSalva()).run()
        carregarPainel()
    }

    // The config the splash saved (saveRemoteConfig), with the theme endpoint's copy first.
    private fun configSalva(): JSONObject {
        val prefs = getSharedPreferences("launcher", Context.MODE_PRIVATE)
        val config = JSONObject()
            .put("app_name", prefs.getString("app_name", "") ?: "")
            .put("logo", prefs.getString("logo", "") ?: "")
        // A theme that is not valid JSON throws before the apps line, so both theme and apps are
        // left out while name and logo remain. Apps text that is not a JSON array is dropped the
        // same way.
        try {
            // The endpoint copy wins: when both keys are saved, theme_json is never read.
            val theme = prefs.getString("theme_endpoint_json", null) ?: prefs.getString("theme_json", null)
            if (!theme.isNullOrBlank()) config.put("theme", JSONObject(theme))
            config.put("apps", JSONArray(prefs.getString("apps_api_full", null) ?: "[]"))
        } catch (e: Exception) { }
        return config
    }

    /**
     * Each source runs on its own thread. A failed source passes blank text, which hides its
     * section rather than leaving old text behind.
     */
    private fun carregarPainel() {
        Thread(TaskRunnable(apiManager, 0, JsonCallback { data, ok -> mostrar(txtPainel, if (ok) resumo(data) else "") })).start()
        // Only an array result rebuilds the list. Any other value, null included, keeps the
        // current apps.
        Thread(TaskRunnable(apiManager, 1, ResultCallback { _, data -> if (data is JSONArray) mostrarApps(data) })).start()
        Thread(TaskRunnable(apiManager, 2, JsonCallback { data, ok ->
            mostrar(txtRadios, if (ok && data is JSONArray) "Rádios: " + nomes(data, "nome") else "")
        })).start()
        Thread(TaskRunnable(apiManager, 3, object : StatusCallback {
            override fun onValues(first: Any?, second: Any?) {
                val urls = (first as? List<*>)?.map { it.toString() }.orEmpty()
                // The second value must be exactly true. Null or false hides both the count and
                // the image.
                if (second != true || urls.isEmpty()) {
                    mostrar(txtBanners, "")
                    imgBanner.visibility = View.GONE
                    return
                }
                // With three URLs the text reads "Banners: 3". All three are prefetched, but only
                // the first is shown.
                mostrar(txtBanners, "Banners: ${urls.size}")
                apiManager.prefetchImages(urls)
                apiManager.loadImage(urls[0]) { bitmap: Bitmap? ->
                    imgBanner.setImageBitmap(bitmap)
                    imgBanner.visibility = if (bitmap != null) View.VISIBLE else View.GONE
                }
            }
        })).start()
        Thread(TaskRunnable(apiManager, 4, object : StatusCallback {
            override fun onValues(first: Any?, second: Any?) {
                // A null message leaves a trailing newline that trim removes, so only "Contato:
                // <number>" shows. A non-string first value hides the section.
                mostrar(txtContato, if (first is String) "Contato: $first\n${second ?: ""}".trim() else "")
            }
        })).start()
        Thread(TaskRunnable(apiManager, 6, JsonCallback { data, ok -> mostrar(txtExtra, if (ok) resumo(data) else "") })).start()
        Thread(TaskRunnable(apiManager, 7, ThemeCallback { theme ->
            if (theme != null) {
                // A null theme keeps the previous one, so a failed theme request never undoes the
                // saved theme.
                tema = theme
                aplicarTema()
            }
        })).start()
        Thread(TaskRunnable(apiManager, 10, UpdateCallback { needUpdate, title, message, url, force ->
            if (needUpdate) mostrarAtualizacao(title, message, url, force)
        })).start()
        Thread(TaskRunner(apiManager, ImageCallback<String?> { text -> mostrar(txtTextos, text?.trim() ?: "") }, 0)).start()
        Thread(TaskRunner(apiManager, ImageCallback<JSONArray?> { jogos -> mostrar(txtJogos, formatarJogos(jogos)) }, 1)).start()
        // A message is shown only when the repository reports it as new, and it is marked seen
        // right after. A null message changes nothing.
        Thread(TaskRunner(apiManager, ImageCallback<JSONObject?> { message ->
            if (message != null && apiManager.isNewRemoteMessage(message)) {
                mostrar(txtMensagem, message.optString("message").trim())
                apiManager.markRemoteMessageSeen(message)
            }
        }, 2)).start()
    }

    /**
     * Does nothing until a theme is known. A styling exception is swallowed, so a malformed theme
     * leaves the screen as it is instead of closing the activity.
     */
    fun aplicarTema() {
        val theme = tema ?: return
        try {
            UiStyler.applySplashTheme(this, root, theme, apiManager)
        } catch (e: Exception) { }
    }

    // One focusable line per app; choosing it opens or installs the app.
    fun mostrarApps(apps: JSONArray) {
        // Clearing first makes a second call replace the list instead of adding to it.
        layoutApps.removeAllViews()
        for (i in 0 until apps.length()) {
            val json = apps.optJSONObject(i) ?: continue
            val item = LauncherItem.from(json)
            val tv = TextView(this)
            // A blank name falls back to the package name.
            tv.text = item.name.ifBlank { item.packageName }
            tv.textSize = 20f
            tv.setPadding(24, 12, 24, 12)
            tv.isFocusable = true
            // The click runs TaskRunnable kind 19 with this entry, on the main thread.
            tv.setOnClickListener { TaskRunnable(this, 19, item).run() }
            layoutApps.addView(tv)
        }
        aplicarTema()
    }

    /**
     * A forced update cannot be dismissed by back or by an outside touch and has no Depois button,
     * which leaves Atualizar as its only choice. The download then runs as TaskRunnable kind 8 on
     * a new thread.
     */
    private fun mostrarAtualizacao(title: String, message: String, url: String, force: Boolean) {
        val builder = AlertDialog.Builder(this)
            .setTitle(title.ifBlank { "Atualização disponível" })
            .setMessage(message)
            .setCancelable(!force)
            .setPositiveButton("Atualizar") { _, _ -> Thread(TaskRunnable(apiManager, 8, url)).start() }
        if (!force) builder.setNegativeButton("Depois", null)
        builder.show()
    }

    private fun mostrar(tv: TextView, text: String) {
        tv.text = text
        tv.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
    }

    /**
     * For example, [{"nome":" A "},{"nome":""},7] gives "A": values are trimmed, and blanks and
     * non-object elements are dropped.
     */
    private fun nomes(array: JSONArray, key: String): String =
        (0 until array.length()).mapNotNull { array.optJSONObject(it)?.optString(key)?.trim() }
            .filter { it.isNotBlank() }.joinToString(", ")

    // A panel JSON: the titles of its "itens", else the JSON itself.
    private fun resumo(data: Any?): String {
        // Without an "itens" array, the raw data is shown as text, and null gives blank, which
        // hides the section. For example, {"itens":[{"titulo":"X"}]} gives "X".
        val itens = (data as? JSONObject)?.optJSONArray("itens") ?: return data?.toString() ?: ""
        return nomes(itens, "titulo")
    }

    private fun formatarJogos(jogos: JSONArray?): String {
        if (jogos == null) return ""
        // For example, {"time1":"A","time2":"B","competicao":"C","horario":"20h"} becomes "A x B
        // (C 20h)". There is one line per game, and a missing key prints as empty.
        return (0 until jogos.length()).mapNotNull { jogos.optJSONObject(it) }.joinToString("\n") {
            "${it.optString("time1")} x ${it.optString("time2")} (${it.optString("competicao")} ${it.optString("horario")})"
        }
    }

    companion object {
        fun updateDownloadProgress(progressBar: ProgressBar, percent: Int, textView: TextView) {
            progressBar.visibility = View.VISIBLE
            progressBar.progress = percent
            textView.text = "Baixando... $percent%"
            textView.visibility = View.VISIBLE
        }

        /**
         * A blank name hides the title. The logo is replaced only when a bitmap loads, so a failed
         * load keeps the current one.
         */
        fun applyRemoteConfig(activity: MainActivity, config: JSONObject) {
            val name = config.optString("app_name").trim()
            activity.mostrar(activity.txtTitle, name)
            val logo = config.optString("logo").trim()
            if (logo.isNotBlank()) {
                activity.apiManager.loadImage(logo) { bitmap: Bitmap? ->
                    if (bitmap != null) activity.imgLogo.setImageBitmap(bitmap)
                }
            }
            // A config without a theme keeps the current one. It is set before mostrarApps so the
            // rebuild re-applies it, and a missing apps array clears the list.
            activity.tema = config.optJSONObject("theme") ?: activity.tema
            activity.mostrarApps(config.optJSONArray("apps") ?: JSONArray())
        }

        // An installed app opens; a missing one has its APK downloaded and handed to the installer.
        fun handleItem(activity: MainActivity, item: LauncherItem) {
            // An installed package is launched without looking at apkUrl at all.
            val launch = activity.packageManager.getLaunchIntentForPackage(item.packageName)
            if (launch != null) {
                activity.startActivity(launch)
                return
            }
            if (item.apkUrl.isBlank()) {
                activity.mostrar(activity.txtStatus, "${item.name}: não instalado")
                return
            }
            val bar = activity.progressDownload
            val status = activity.txtStatus
            updateDownloadProgress(bar, 0, status)
            Thread {
                try {
                    val conn = URL(item.apkUrl).openConnection() as HttpURLConnection
                    conn.connect()
                    // contentLength is -1 when the server sends no length, and the percentage then
                    // stays 0 until the final 100.
                    val total = conn.contentLength
                    // The file is saved as <package>.apk in the app's external files directory, or
                    // as app.apk when the package is blank. A later download of the same package
                    // overwrites it.
                    val file = File(activity.getExternalFilesDir(null), item.packageName.ifBlank { "app" } + ".apk")
                    var done = 0L
                    var last = -1
                    conn.inputStream.use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                // read returns -1 at the end of the stream, and 0 also ends the
                                // loop.
                                if (read <= 0) break
                                output.write(buffer, 0, read)
                                done += read
                                // done is a Long, so done * 100 does not overflow for large files.
                                // For example, 409600 of 1000000 bytes gives 40.
                                val percent = if (total > 0) (done * 100 / total).toInt() else 0
                                // Posting only when the whole percent changes caps UI updates at
                                // about 101 per download, instead of one per 8 KB read.
                                if (percent != last) {
                                    last = percent
                                    activity.runOnUiThread(PaymentTask(bar, percent, status, 3))
                                }
                            }
                        }
                    }
                    conn.disconnect()
                    // The 100% state and the installer hand-off happen on the main thread, only
                    // after the file is fully written and closed.
                    activity.runOnUiThread {
                        updateDownloadProgress(bar, 100, status)
                        activity.apiManager.installApk(file)
                    }
                } catch (e: Exception) {
                    // Any failure, network or file, hides the bar and reports the item by name.
                    activity.runOnUiThread {
                        bar.visibility = View.GONE
                        activity.mostrar(status, "Falha ao baixar ${item.name}")
                    }
                }
            }.start()
        }
    }
}
