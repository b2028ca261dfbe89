/*
 * Holds the panel's base address from resources, the API token and the path and salt parts.
 * settings is the application context that AppContext.onCreate stores, so apiToken returns an
 * empty string until a screen has been created. resolveUrl keeps absolute http and https addresses
 * and joins anything else onto the base with one slash.
 */
package unnamed

import android.content.Context
import com.vellenix.laucher.R

// The panel's address and the strings the app keeps hidden (hex parts, read with LauncherConfigRepository's hexToText(joinStrings(...))).
object AppConstants {
    var settings: Context? = null

    /**
     * Each array's parts are concatenated in order before decoding, so their order must be kept.
     */
    @JvmField
    val licensePathParts = arrayOf(
        "6170692f",
        "76616c69",
        "6461725f",
        "6c696365",
        "6e63612e",
        "706870",
    )

    @JvmField
    val accessKeyPathParts = arrayOf(
        "6170692f",
        "63686176",
        "655f6163",
        "6573736f",
        "2e706870",
    )

    @JvmField
    val blockCheckUrlParts = arrayOf(
        "6170692f",
        "76657269",
        "66696361",
        "725f626c",
        "6f717565",
        "696f2e70",
        "6870",
    )

    @JvmField
    val scheduleUrlParts = arrayOf(
        "68747470",
        "3a2f2f31",
        "32372e30",
        "2e302e31",
        "3a383038",
        "302f6170",
        "692f6a6f",
        "676f735f",
        "686f6a65",
        "2e706870",
    )

    @JvmField
    val signatureSaltParts = arrayOf(
        "546e6a6f",
        "31723131",
        "426d5253",
        "7752644e",
        "79544946",
    )

    /**
     * Trailing slashes are trimmed, so the single "/" that callers add is not doubled.
     */
    @JvmStatic
    fun baseUrl(context: Context): String = context.getString(R.string.api_base_url).trimEnd('/')

    @JvmStatic
    fun apiToken(): String = settings?.getString(R.string.api_token).orEmpty()

    @JvmStatic
    fun resolveUrl(context: Context, path: String): String =
        if (path.startsWith("http://") || path.startsWith("https://")) path else baseUrl(context) + "/" + path
}
