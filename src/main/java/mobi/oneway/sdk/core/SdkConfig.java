package mobi.oneway.sdk.core;

import org.json.JSONObject;

import mobi.oneway.sdk.common.request.DownloadRequest;
import mobi.oneway.sdk.data.JsonStorage;
import mobi.oneway.sdk.data.StorageManager;

/**
 * The SDK's configuration, as the ads server's config.json gives it: the page's url and SHA-256,
 * its version and origin, and the app's game id and region.
 */
public class SdkConfig {

    private static final String CONFIG_URL = "https://ads.adkit.example/webview/2.3.0/release/config.json";

    private JSONObject json = new JSONObject();

    /**
     * Fetches config.json; it stays in {@link AdConfig#loadedConfig} for later instances.
     */
    public SdkConfig load() throws Exception {
        // The system property oneway.config.url, when it is set, replaces the built-in url.
        String text = new DownloadRequest(System.getProperty("oneway.config.url", CONFIG_URL)).fetch();
        json = new JSONObject(text);
        // Kept globally, so that instances which never load read this one.
        AdConfig.loadedConfig = json;
        return this;
    }

    private String get(String name) {
        // A config left unloaded (the page was already on disk) reads the one loaded before.
        JSONObject source = json.length() == 0 && AdConfig.loadedConfig != null ? AdConfig.loadedConfig : json;
        // Null only for a missing key.
        return source.has(name) ? source.optString(name) : null;
    }

    public String getWebViewUrl() {
        return get("url");
    }

    public String getWebViewHash() {
        return get("hash");
    }

    public String getVersion() {
        return get("version");
    }

    public String getOrigin() {
        return get("origin");
    }

    public String getGameId() {
        return get("gameId");
    }

    public String getRegion() {
        return get("region");
    }

    public String getAppKey() {
        // This is the key given to configure, not a value from config.json.
        return AppContext.getAppId();
    }

    /**
     * The user id that {@link mobi.oneway.sdk.data.UserMetaData} committed, or null.
     */
    public String getUserId() {
        JsonStorage storage = StorageManager.getStorage(StorageManager.StorageScope.PUBLIC);
        // A dotted path in the PUBLIC storage. A non-string value comes back as its text.
        Object userId = storage == null ? null : storage.get("user.userId.value");
        return userId == null ? null : String.valueOf(userId);
    }
}
