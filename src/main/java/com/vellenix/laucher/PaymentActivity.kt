/*
 * Each chosen plan goes through showPlan, which cancels the previous payment's poll, clears the QR
 * image and PIX code, and starts PaymentTask kind 6 on a new thread. Polling runs through pollTask
 * on mainHandler: PaymentStatusPoller reposts it after 5 s until the status is paid. showPlan and
 * onDestroy both remove pollTask and set it to null, so no later poll is posted. onCreate ends by
 * starting PaymentUiTask kind 0 on a new thread. generateQrBitmap and roundCorners build the QR
 * image shown for a payment.
 */
package com.vellenix.laucher

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.json.JSONObject
import unnamed.AppContext
import unnamed.LauncherConfigRepository
import unnamed.PaymentClickHandler
import unnamed.PaymentTask
import unnamed.PaymentUiTask

// The PIX payment screen: lists the plans, creates the payment of the chosen one and waits for it to be paid.
class PaymentActivity : AppContext() {
    var pixCode = ""
    var plans: List<JSONObject> = emptyList()
    var attempts = 0
    /**
     * Setting this to null matters because pollAgain posts it only while it is non-null. A status
     * that arrives after a reset or destroy therefore schedules nothing.
     */
    var pollTask: Runnable? = null
    /**
     * Stays the default red until onCreate reads the configured primary colour.
     */
    var themeColor = Color.parseColor("#E50914")
    val mainHandler = Handler(Looper.getMainLooper())
    lateinit var progressPagamento: ProgressBar
    lateinit var txtStatusPagamento: TextView
    lateinit var txtAguardando: TextView
    lateinit var txtPlano: TextView
    lateinit var imgQrCode: ImageView
    lateinit var btnCopiarPix: View
    lateinit var layoutPlanButtons: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        themeColor = LauncherConfigRepository(this).getPrimaryColor()
        progressPagamento = findViewById(R.id.progressPagamento)
        txtStatusPagamento = findViewById(R.id.txtStatusPagamento)
        txtAguardando = findViewById(R.id.txtAguardando)
        txtPlano = findViewById(R.id.txtPlano)
        imgQrCode = findViewById(R.id.imgQrCode)
        btnCopiarPix = findViewById(R.id.btnCopiarPix)
        layoutPlanButtons = findViewById(R.id.layoutPlanButtons)
        findViewById<View>(R.id.btnFechar).setOnClickListener(PaymentClickHandler(this, 0))
        btnCopiarPix.setOnClickListener(PaymentClickHandler(this, 1))
        Thread(PaymentUiTask(this, 0)).start()
    }

    /**
     * The result is truncated. At density 2.0, dp(190) is 380 pixels.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    // Shows the plan and creates its payment, dropping the poll of an earlier one.
    fun showPlan(plan: JSONObject) {
        pollTask?.let { mainHandler.removeCallbacks(it) }
        pollTask = null
        pixCode = ""
        // The copy button and QR are cleared so nothing from an earlier plan stays visible while
        // the new payment is created.
        btnCopiarPix.visibility = View.GONE
        imgQrCode.setImageDrawable(null)
        txtPlano.text = "${plan.optString("nome")}  R$ ${plan.optString("valor")}"
        txtStatusPagamento.text = "Gerando pagamento..."
        progressPagamento.visibility = View.VISIBLE
        // A plan without an id sends 0.
        Thread(PaymentTask(this, plan.optInt("id"), LauncherConfigRepository.getMacAddress(), 6)).start()
    }

    override fun onDestroy() {
        pollTask?.let { mainHandler.removeCallbacks(it) }
        pollTask = null
        super.onDestroy()
    }

    companion object {
        val defaultFlags = 0

        fun generateQrBitmap(text: String, size: Int): Bitmap {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
            // Pixels are in row-major order: index i is column i % size, row i / size. With size
            // 3, i = 5 is column 2, row 1.
            val pixels = IntArray(size * size) { i -> if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        }

        fun roundCorners(bitmap: Bitmap, radius: Float): Bitmap {
            // The output starts fully transparent, so everything outside the rounded rectangle
            // stays transparent. The rectangle matches the source size, so CLAMP never stretches
            // an edge.
            val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            Canvas(output).drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius, radius, paint)
            return output
        }
    }
}
