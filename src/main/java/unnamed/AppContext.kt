package unnamed

import android.app.Activity
import android.os.Bundle

// The base of the app's screens; it hands the app's settings to AppConstants.
open class AppContext : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application context, not the activity, so AppConstants keeps no finished screen
        // alive.
        AppConstants.settings = applicationContext
    }
}
