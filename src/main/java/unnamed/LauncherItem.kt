/*
 * Each field is read with optString and trimmed, so a missing key gives an empty string and any
 * object yields an item.
 */
package unnamed

import org.json.JSONObject

// One entry of the config's "apps" array.
data class LauncherItem(val name: String, val packageName: String, val icon: String, val apkUrl: String) {
    companion object {
        fun from(json: JSONObject) = LauncherItem(
            json.optString("name").trim(),
            json.optString("package").trim(),
            json.optString("icon").trim(),
            json.optString("apk").trim(),
        )
    }
}
