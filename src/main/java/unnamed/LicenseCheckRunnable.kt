/*
 * Runs on whatever thread starts it and calls cb on that same thread. It reads the base host and
 * access key, posts the licence form and parses the reply. Any exception becomes an invalid result
 * carrying the error text, and an invalid result clears the stored validation before cb runs.
 */
package unnamed

data class LicenseValidationResult(
    val valid: Boolean,
    val message: String,
    val domain: String,
    val licenseKey: String,
)

// Validates the licence against the licence server; every outcome, a failure included, reaches cb.
class LicenseCheckRunnable(
    val repo: LauncherConfigRepository,
    val forceRefresh: Boolean,
    val cb: (LicenseValidationResult) -> Unit,
) : Runnable {
    override fun run() {
        val domain = repo.getBaseHost()
        var key = ""
        val result = try {
            key = repo.getAccessKey(forceRefresh)
            val (_, body) = repo.postForm(repo.getLicenseApiUrl(), repo.buildLicenseParams(domain, key))
            LauncherConfigRepository.parseLicenseResponse(body, key, domain)
        } catch (e: Exception) {
            LicenseValidationResult(false, "Falha ao validar licen\u00e7a: ${e.message.orEmpty()}", domain, key)
        }
        if (!result.valid) {
            repo.clearLicenseValidation()
        }
        cb(result)
    }
}
