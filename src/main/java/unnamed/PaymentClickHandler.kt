/*
 * Handles clicks on the payment screen. It reads the activity's pixCode at click time, not when
 * the listener is built, so one instance keeps working after the code is loaded or replaced.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.vellenix.laucher.PaymentActivity

// mode 0 closes the screen, any other mode copies the PIX code
class PaymentClickHandler(val activity: PaymentActivity, val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.finish()
            }

            else -> {
                // A blank code, empty or only whitespace, leaves the clipboard untouched and shows
                // no toast, so a click before a code exists does nothing.
                if (!activity.pixCode.isBlank()) {
                    val cm =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.setPrimaryClip(ClipData.newPlainText("PIX", activity.pixCode))
                    Toast.makeText(
                        activity,
                        "Código PIX copiado!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
