/*
 * Runs one of four network jobs on the calling thread, chosen by kind, and posts every outcome to
 * the main thread through the repository. Callers receive a result or a numbered ErrorResult,
 * never an exception. Kind 0 fetches text from an API path with one fallback path. Kind 1 fetches
 * a game schedule and reshapes it for the UI. Kind 2 fetches JSON for this device's MAC address.
 * Any other kind asks a server whether the app is blocked.
 */
package unnamed;

import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final LauncherConfigRepository repository;
    public final ImageCallback callback;

    public TaskRunner(LauncherConfigRepository repository, ImageCallback callback, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void run() {

        switch (kind) {

            case 0: {

                try {
                    // Any exception from building the URL to reading the body falls through to the
                    // second path. The last ContentResult argument records which path answered: 0
                    // for the first, 1 for the fallback.
                    String baseUrl = AppConstants.baseUrl(repository.context);
                    URL url = new URL(baseUrl + "/api/" + LauncherConfigRepository.hexToText(LauncherConfigRepository.joinStrings(repository.encodedPathC)));
                    String responseText = new String(TextStreamsKt.readBytes(url), Charsets.UTF_8);
                    repository.postToMainThread(new ContentResult(callback, responseText, 0));
                } catch (Exception firstException) {
                    // retry once with the fallback path
                    try {
                        String baseUrl = AppConstants.baseUrl(repository.context);
                        URL url = new URL(baseUrl + "/api/" + LauncherConfigRepository.hexToText(LauncherConfigRepository.joinStrings(repository.encodedPathD)));
                        String responseText = new String(TextStreamsKt.readBytes(url), Charsets.UTF_8);
                        repository.postToMainThread(new ContentResult(callback, responseText, 1));
                    } catch (Exception secondException) {
                        // Error code 2 means both paths failed.
                        repository.postToMainThread(new ErrorResult(callback, 2));
                    }
                }
                return;
            }

            case 1: {
                try {
                    String obfuscatedUrl = LauncherConfigRepository.joinStrings(AppConstants.scheduleUrlParts);
                    String url = LauncherConfigRepository.hexToText(obfuscatedUrl);

                    JSONObject root = LauncherConfigRepository.fetchJson(url);
                    // League names go into a LinkedHashSet, trimmed and lowercased with Locale.US,
                    // so duplicates collapse and the later match ignores case and surrounding
                    // spaces.
                    Set<String> blocked = new LinkedHashSet<>();
                    JSONArray arr = root.optJSONArray("bloqueados");

                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            String entry = StringsKt.trim(arr.optString(i)).toString();
                            String lowercase = entry.toLowerCase(Locale.US);
                            if (!StringsKt.isBlank(lowercase)) blocked.add(lowercase);
                        }
                    }

                    JSONArray out = new JSONArray();
                    JSONArray jogos = root.optJSONArray("jogos");
                    // A missing games array gives an empty result instead of an error.
                    if (jogos == null) jogos = new JSONArray();
                    int jn = jogos.length();
                    for (int i = 0; i < jn; i++) {
                        JSONObject jogo = jogos.optJSONObject(i);
                        // Non-object entries are skipped, as are games whose league is blank or
                        // blocked. For example, a blocked entry " Serie A " is stored as "serie
                        // a", so a game with liga "SERIE A" is dropped.
                        if (jogo == null) continue;
                        String liga = StringsKt.trim(jogo.optString("liga")).toString();
                        if (StringsKt.isBlank(liga)) continue;
                        if (blocked.contains(liga.toLowerCase(Locale.US))) continue;

                        // Each game carries at most one channel, added only when its name is
                        // non-blank. The logo may be empty.
                        JSONArray canais = new JSONArray();
                        String canal = StringsKt.trim(jogo.optString("canal")).toString();
                        String logo = StringsKt.trim(jogo.optString("logo_canal")).toString();
                        if (!StringsKt.isBlank(canal)) {
                            canais.put(new JSONObject().put("nome", canal).put("logo", logo));
                        }
                        // Source keys are renamed to the keys the UI reads, and each value is
                        // trimmed. optString returns an empty string for a missing key, so absent
                        // fields become "".
                        JSONObject item = new JSONObject()
                                .put("competicao", liga)
                                .put("data", StringsKt.trim(jogo.optString("data")).toString())
                                .put("horario", StringsKt.trim(jogo.optString("hora")).toString())
                                .put("time1", StringsKt.trim(jogo.optString("time_casa")).toString())
                                .put("time2", StringsKt.trim(jogo.optString("time_fora")).toString())
                                .put("img_time1_url", StringsKt.trim(jogo.optString("logo_casa")).toString())
                                .put("img_time2_url", StringsKt.trim(jogo.optString("logo_fora")).toString())
                                .put("canais", canais);
                        out.put(item);
                    }
                    // Result code 0 carries the reshaped array. Any network or JSON failure in
                    // this job produces ErrorResult code 1 instead.
                    repository.postToMainThread(new SuccessResult(callback, 0, out));
                } catch (Exception e) {
                    repository.postToMainThread(new ErrorResult(callback, 1));
                }
                return;
            }

            case 2: {
                try {
                    String mac = LauncherConfigRepository.getMacAddress();
                    String baseUrl = AppConstants.baseUrl(repository.context);
                    // The MAC address is URL-encoded and sent as the mac query parameter. A fetch
                    // or parse failure produces ErrorResult code 3.
                    String url = baseUrl + "/api/" + LauncherConfigRepository.hexToText(LauncherConfigRepository.joinStrings(repository.encodedPathG)) + "?mac=" + LauncherConfigRepository.urlEncode(mac);
                    JSONObject root = LauncherConfigRepository.fetchJson(url);
                    repository.postToMainThread(new SuccessResult(callback, 2, root));
                } catch (Exception e) {
                    repository.postToMainThread(new ErrorResult(callback, 3));
                }
                return;
            }

            default: {
                LauncherConfigRepository launcherUpdater = repository;
                ImageCallback supplier = callback;
                // Declared outside the try so the catch can disconnect a connection opened before
                // the failure.
                HttpURLConnection httpConnection = null;
                try {
                    String packageName = launcherUpdater.context.getPackageName();
                    String packageId =
                            Settings.Secure.getString
                                    (launcherUpdater.context.getContentResolver(),
                                            "android_id"
                                    );
                    String appVersion = launcherUpdater.context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                    // versionName can be null, in which case "0" is sent.
                    if (appVersion == null) appVersion = "0";
                    String obfuscatedUrl = LauncherConfigRepository.joinStrings(AppConstants.blockCheckUrlParts);
                    String urlFragment = LauncherConfigRepository.hexToText(obfuscatedUrl);
                    String baseUrl = AppConstants.resolveUrl(launcherUpdater.context, urlFragment);
                    // Every query value is URL-encoded. The query sends the API token, package
                    // name, Android ID, version name and MAC address.
                    String url = baseUrl + "?token=" + LauncherConfigRepository.urlEncode(AppConstants.apiToken()) + "&pkg=" + LauncherConfigRepository.urlEncode(packageName) + "&id=" + LauncherConfigRepository.urlEncode(packageId) + "&ver=" + LauncherConfigRepository.urlEncode(appVersion) + "&mac=" + LauncherConfigRepository.urlEncode(LauncherConfigRepository.getMacAddress());
                    httpConnection = LauncherConfigRepository.openApiConnection(url, "GET");
                    httpConnection.connect();
                    int responseCode = httpConnection.getResponseCode();
                    String responseText = "";
                    // Responses outside 200 to 299 leave the text empty, so they count as not
                    // blocked rather than as errors.
                    if (200 <= responseCode && responseCode < 300) {
                        InputStream stream = httpConnection.getInputStream();
                        Intrinsics.checkNotNullExpressionValue(stream, "getInputStream(...)");
                        Charset charset = Charsets.UTF_8;
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset), 8192);
                        responseText = StringsKt.trim(TextStreamsKt.readText(reader)).toString();
                    }
                    httpConnection.disconnect();
                    // The check is a case-sensitive substring test, so any trimmed body containing
                    // BLOCK anywhere, and only that, makes shouldBlock true.
                    boolean shouldBlock = StringsKt.contains(responseText, "BLOCK", false);
                    launcherUpdater.postToMainThread(new BlockResult(supplier, shouldBlock));
                } catch (Exception e) {
                    if (httpConnection != null) httpConnection.disconnect();
                    // Error code 4 means the check itself failed, which is reported separately
                    // from a not-blocked answer.
                    launcherUpdater.postToMainThread(new ErrorResult(supplier, 4));
                }
                return;
            }
        }
    }
}
