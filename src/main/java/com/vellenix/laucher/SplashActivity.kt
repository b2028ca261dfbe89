/*
 * Shows a launch screen that runs a chain of checks before opening the main screen. First comes a
 * license check on a background thread, retried every 5 seconds while it is refused. Then comes an
 * app check that either sends the user to the blocked screen or goes on to load configuration.
 * Cached theme, name, logo and background from the "launcher" preferences are applied first, so
 * the screen looks branded before any network result arrives. The main-thread handler holds the
 * pending retry, and both starting the flow and destroying the activity clear it.
 */
package com.vellenix.laucher

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import org.json.JSONObject
import unnamed.AppContext
import unnamed.ErrorUiRunnable
import unnamed.LauncherConfigRepository
import unnamed.LicenseCheckRunnable
import unnamed.LicenseValidationResult
import unnamed.MultiTaskCallback
import unnamed.UiStyler

class SplashActivity : AppContext() {
    lateinit var apiManager: LauncherConfigRepository
    lateinit var txtNome: TextView
    lateinit var txtStatus: TextView
    /**
     * Bound to the main looper, so posted retries run on the UI thread; it is emptied in
     * iniciarFluxo, before each new retry and in onDestroy.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Counts refusals since the last start or success; it is reset to 0 on both.
     */
    private var tentativasLicenca = 0
    private val maxTentativasLicenca = 999999
    private val intervaloRetryLicenca = 5000L
    private lateinit var imgLogo: ImageView
    private lateinit var progress: ProgressBar
    /**
     * Set once by abrirMain so later calls return early.
     */
    private var fluxoFinalizado = false
    /**
     * True from the start of a check until its callback runs on the UI thread; while true, new
     * calls to tentarValidarLicenca are ignored.
     */
    private var validacaoLicencaEmAndamento = false

    @Suppress("unused")
    private fun iniciarVerificacaoBloqueioLoop_deprecated() {
        // 🔥 Esse método não faz mais nada
    }

    private fun aplicarFadeEntrada() {
        // 🔥 efeito simples de aparição suave (fade-in)
        val anim = AlphaAnimation(0f, 1f).apply {
            duration = 500
            // Keeps the end state (alpha 1) after the 500 ms animation finishes.
            fillAfter = true
        }
        // 🔥 aplica no layout raiz da activity
        findViewById<View>(android.R.id.content).startAnimation(anim)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inicializa API
        apiManager = LauncherConfigRepository(this)

        // 🔥 inicia tarefa do apiManager em thread (antes do layout)
        Thread(ErrorUiRunnable(apiManager, 2)).start()
        // 📊 Log de abertura da SplashActivity
        apiManager.sendRemoteRequest(
            eventCode = "splash_open",
            screen = "SplashActivity",
            device = null
        )
        // 🔥 tela cheia (remove status/nav)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN

        // The layout must be set before the findViewById calls below and before aplicarTemaCache,
        // which looks up rootSplash.
        setContentView(R.layout.activity_splash)

        // Inicializa views

        imgLogo = findViewById(R.id.imgLogoSplash)
        txtNome = findViewById(R.id.txtNomeSplash)
        txtStatus = findViewById(R.id.txtStatusSplash)
        progress = findViewById(R.id.progressSplash)

        // 🎬 entrada suave
        aplicarFadeEntrada()

        // 🔥 aplica tema e assets do cache
        aplicarTemaCache()
        // Runs last because the flow writes to txtStatus and progress, which are lateinit and
        // would throw if not yet assigned.
        iniciarFluxo()

    }

    override fun onDestroy() {

        // Drops any pending license retry so it cannot fire after the activity is gone.
        handler.removeCallbacksAndMessages(null)

        super.onDestroy()

    }

    // 🔥 inicia fluxo principal
    private fun iniciarFluxo() {
        tentativasLicenca = 0

        // Clears a retry left pending so a restart does not run two loops; the first attempt
        // passes forceRefresh false, and later retries pass true.
        handler.removeCallbacksAndMessages(null)

        tentarValidarLicenca(false)
    }

    // 🔥 aplica cores, logo e branding do cache
    private fun aplicarTemaCache() {
        // theme_endpoint_json wins when present; theme_json is used only if it parses as JSON,
        // otherwise the result is null and no theme is applied.
        val prefs = getSharedPreferences("launcher", Context.MODE_PRIVATE)
        // Aplica theme_endpoint_json se existir (senão theme_json)
        val themeJson = prefs.getString("theme_endpoint_json", null)
            ?: prefs.getString("theme_json", null)?.let { try { JSONObject(it).toString() } catch (e: Exception) { null } }
        // Any failure parsing or applying the theme is swallowed, leaving the layout's own look.
        if (themeJson != null && !themeJson.isBlank()) {
            try {
                val themeData = JSONObject(themeJson)
                val rootSplash = findViewById<View>(R.id.rootSplash)
                UiStyler.applySplashTheme(this, rootSplash, themeData, apiManager)
            } catch (e: Exception) { }
        }
        val appName = prefs.getString("app_name", "") ?: ""
        val displayName = appName.trim()
        // A name that is empty or only spaces leaves txtNome with the visibility set in the
        // layout.
        if (!displayName.isBlank()) {
            txtNome.text = displayName
            txtNome.visibility = View.VISIBLE
        }
        val cachedLogoUrl = prefs.getString("cache_logo_url", null)
        if (cachedLogoUrl != null && !cachedLogoUrl.isBlank()) {
            // A null bitmap leaves whatever logo the layout already shows.
            apiManager.loadImage(cachedLogoUrl) { bitmap ->
                if (bitmap != null) {
                    imgLogo.setImageBitmap(bitmap)
                }
            }
        }
        val cachedBgUrl = prefs.getString("cache_background_url", null)
        if (cachedBgUrl != null && !cachedBgUrl.isBlank()) {
            apiManager.loadImage(cachedBgUrl) { bitmap ->
                if (bitmap != null) {
                    window.decorView.background = BitmapDrawable(resources, bitmap)
                }
            }
        }
    }

    // 🔥 validar licença (com loop de retry)
    private fun tentarValidarLicenca(forceRefresh: Boolean) {
        // Guard against overlapping checks; a call made while one runs does nothing.
        if (validacaoLicencaEmAndamento) return
        validacaoLicencaEmAndamento = true
        txtStatus.text = "Validando licença..."
        progress.visibility = View.VISIBLE
        val cb: (LicenseValidationResult) -> Unit = { result ->
            runOnUiThread {
                // A check that ends after onDestroy schedules nothing more.
                if (isDestroyed) return@runOnUiThread
                // Cleared before scheduling so the delayed retry below is not rejected by the
                // guard.
                validacaoLicencaEmAndamento = false
                if (!result.valid) {
                    // licença recusada: mostra o erro e agenda nova tentativa
                    tentativasLicenca++
                    var mensagem = result.message
                    if (mensagem.isBlank()) {
                        mensagem = "Licença inválida"
                    }
                    // 5000 ms / 1000 gives 5, so the status reads e.g. "Licença
                    // inválida\n\nVerificando novamente em 5s...".
                    val segundos = (intervaloRetryLicenca / 1000).toInt()
                    txtStatus.text = "$mensagem\n\nVerificando novamente em ${segundos}s..."
                    progress.visibility = View.VISIBLE
                    // Removing first keeps at most one retry pending in the handler.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({ tentarValidarLicenca(true) }, intervaloRetryLicenca)
                } else {
                    tentativasLicenca = 0
                    // On success the license flag is stored and the last error removed, then the
                    // chain moves on to the app check.
                    getSharedPreferences("launcher", Context.MODE_PRIVATE).edit()
                        .putBoolean("license_valid", true)
                        .remove("license_last_error")
                        .apply()
                    validarApp()
                }
            }
        }
        Thread(LicenseCheckRunnable(apiManager, forceRefresh, cb)).start()
    }

    private fun validarApp() {
        txtStatus.text = "Validando aplicação..."
        progress.visibility = View.VISIBLE
        // The callback's boolean decides the branch: false means blocked, true continues to
        // configuration.
        apiManager.loadInBackground { valido ->
            runOnUiThread {
                if (!valido) {
                    // dispositivo bloqueado: vai para a tela de bloqueio
                    getSharedPreferences("launcher", Context.MODE_PRIVATE).edit()
                        .putBoolean("device_blocked", true)
                        .putBoolean("license_valid", true)
                        .apply()
                    val intent = Intent(this, BlockedActivity::class.java)
                    // NEW_TASK with CLEAR_TASK empties the task, so back cannot return to the
                    // splash from the blocked screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                } else {
                    getSharedPreferences("launcher", Context.MODE_PRIVATE).edit()
                        .putBoolean("device_blocked", false)
                        .putBoolean("license_valid", true)
                        .remove("license_last_error")
                        .apply()
                    carregarApi()
                }
            }
        }
    }

    // 🔥 carrega configurações da API
    private fun carregarApi() {
        txtStatus.text = "Carregando configurações..."
        // The flow continues inside MultiTaskCallback, which receives this activity.
        apiManager.refreshAccessKey(MultiTaskCallback(this, 16))
    }

    // 🔥 abre a MainActivity e encerra a splash
    fun abrirMain() {
        // Makes the hand-off idempotent: only the first call starts MainActivity and finishes the
        // splash.
        if (fluxoFinalizado) return
        fluxoFinalizado = true
        progress.visibility = View.GONE
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    fun aplicarImagemSplash(backgroundUrl: String, logoUrl: String) {

        // Each image loads on its own; its URL is cached only after a bitmap arrives, so
        // aplicarTemaCache on the next launch reuses only URLs that loaded.
        if (!backgroundUrl.isBlank()) {
            apiManager.loadImage(backgroundUrl) { bitmap ->
                runOnUiThread {
                    if (bitmap != null) {
                        window.decorView.background = BitmapDrawable(resources, bitmap)
                        getSharedPreferences("launcher", Context.MODE_PRIVATE).edit()
                            .putString("cache_background_url", backgroundUrl)
                            .apply()
                    }
                }
            }
        }

        if (!logoUrl.isBlank()) {
            apiManager.loadImage(logoUrl) { bitmap ->
                runOnUiThread {
                    if (bitmap != null) {
                        imgLogo.setImageBitmap(bitmap)
                        getSharedPreferences("launcher", Context.MODE_PRIVATE).edit()
                            .putString("cache_logo_url", logoUrl)
                            .apply()
                    }
                }
            }
        }

    }
}
