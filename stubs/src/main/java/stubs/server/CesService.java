package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device-check service behind {@code com.ss.sys.ces.net.ServerConfig}: its register
 * ({@code /v2/r}) and settings ({@code /v2/s}) endpoints on {@link StubServer}. Both answer from the
 * query the SDK sends (app key, device id, versions), encrypted for the app key as the SDK's
 * {@code SecurityUtils.decrypt} reads it: a 16-byte IV, then AES/CBC/PKCS5 cipher text keyed by the
 * first 16 bytes of the SHA-256 of the app key. A request without an app key gets an empty answer.
 */
public final class CesService {

    private CesService() {
    }

    public static void install() {
        StubServer.handle("/v2/r", CesService::register);
        StubServer.handle("/v2/s", CesService::settings);
    }

    /** Answers a registration from the device report that the body carries; it keeps no device. */
    private static StubServer.Response register(StubServer.Request request) {
        Map<String, String> query = query(request.query);
        String appKey = query.getOrDefault("appkey", "");
        if (appKey.isEmpty()) return new StubServer.Response(200, null, new byte[0]);
        try {
            JSONObject body = new JSONObject(request.bodyText());
            JSONObject answer = new JSONObject().put("did", query.getOrDefault("did", ""))
                    .put("scene", body.optString("scene")).put("report_keys", body.getJSONObject("report").length());
            return encrypted(appKey, answer);
        } catch (JSONException e) {
            return StubServer.Response.text(400, "no device report: " + e.getMessage());
        }
    }

    /** The collection settings: collection on, a token for this app and device, the versions the SDK sent. */
    private static StubServer.Response settings(StubServer.Request request) {
        Map<String, String> query = query(request.query);
        String appKey = query.getOrDefault("appkey", "");
        if (appKey.isEmpty()) return new StubServer.Response(200, null, new byte[0]);
        try {
            String token = hex(sha256(appKey + ":" + query.getOrDefault("did", ""))).substring(0, 32);
            JSONObject versions = new JSONObject().put("sdk", query.getOrDefault("ver", ""))
                    .put("app", query.getOrDefault("app_ver", ""));
            return encrypted(appKey, new JSONObject().put("collect", 1).put("sg", token).put("ver", versions));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubServer.Response encrypted(String appKey, JSONObject answer) {
        return new StubServer.Response(200, "application/octet-stream", encrypt(appKey, answer.toString()));
    }

    /** Encrypts text for the app key the way the service answers. */
    public static byte[] encrypt(String appKey, String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(sha256(appKey), 16), "AES"),
                    new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }
}
