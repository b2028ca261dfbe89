package unnamed

import android.graphics.BitmapFactory
import android.util.Base64
import com.vellenix.laucher.PaymentActivity

// Counts the status polls of one payment.
class Counter {
    /**
     * One Counter per payment; RetryTask increments it on each poll.
     */
    var polls = 0
}

// One status poll of a payment, run off the main thread.
class RetryTask(val counter: Counter, val activity: PaymentActivity, val paymentId: Int, val kind: Int) : Runnable {
    override fun run() {
        // Runs on the main thread from the handler, so the request is moved to its own thread.
        counter.polls++
        Thread(PaymentTask(activity, paymentId, PaymentStatusPoller(activity), kind)).start()
    }
}

// Paid ("approved"/"paid") unblocks and restarts at the splash; anything else polls again in 5 s.
class PaymentStatusPoller(val activity: PaymentActivity) : StatusCallback {
    override fun onStatus(status: String) {
        // Any other status, "pending" included, polls again every 5 s until paid or until pollTask
        // is cleared.
        if (status == "approved" || status == "paid") {
            PaymentUiTask(activity, 1).run()
        } else {
            pollAgain()
        }
    }

    fun pollAgain() {
        // A null pollTask (plan changed or screen destroyed) ends the polling.
        activity.pollTask?.let { activity.mainHandler.postDelayed(it, 5000) }
    }
}

// Decodes the QR's base64 off the main thread and shows it rounded; an undecodable one is generated from the PIX code.
class BackgroundTask(val activity: PaymentActivity, val base64: String, val pixCode: String, val kind: Int) : Runnable {
    override fun run() {
        val bitmap = try {
            // Strips a data-URI prefix such as "data:image/png;base64,"; without one the string is
            // used whole.
            val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            // Bad base64 throws and non-image bytes decode to null; both generate the QR from the
            // PIX code instead.
            null
        } ?: PaymentActivity.generateQrBitmap(pixCode, activity.dp(190))
        // Rounded here too, so both paths look the same.
        val rounded = PaymentActivity.roundCorners(bitmap, activity.dp(12).toFloat())
        activity.runOnUiThread { activity.imgQrCode.setImageBitmap(rounded) }
    }
}
