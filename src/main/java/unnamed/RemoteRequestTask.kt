package unnamed

import org.json.JSONObject

// POSTs a JSON payload to the panel.
class RemoteRequestTask(
    val repo: LauncherConfigRepository,
    val url: String,
    val payload: JSONObject,
    val token: String,
) : Runnable {
    override fun run() {
        try {
            val connection = LauncherConfigRepository.openApiConnection(url, "POST").apply {
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("X-Api-Token", token)
            }
            connection.outputStream.use { it.write(payload.toString().toByteArray(Charsets.UTF_8)) }
            // Reading responseCode sends the request and waits for the answer; its value is not
            // used.
            connection.responseCode
            connection.disconnect()
        } catch (e: Exception) {
            // an event that cannot be sent is dropped
        }
    }
}
