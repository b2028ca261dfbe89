package com.vellenix.laucher

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import unnamed.AppContext
import unnamed.LauncherConfigRepository

// The block screen: says the device is blocked, shows its MAC and opens payment and support.
class BlockedActivity : AppContext() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocked)
        // The MAC shown here is the same value showPlan sends when it creates a payment, so
        // support can match a device to its payment.
        findViewById<TextView>(R.id.txtMac).text = "MAC: ${LauncherConfigRepository.getMacAddress()}"
        findViewById<TextView>(R.id.btnPagar).setOnClickListener {
            startActivity(Intent(this, PaymentActivity::class.java))
        }
        findViewById<TextView>(R.id.btnSuporte).setOnClickListener {
            startActivity(Intent(this, SupportActivity::class.java))
        }
    }
}
