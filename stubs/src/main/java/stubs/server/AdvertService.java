package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the ad-mediation layer's two servers, on {@link StubServer}:
 * <ul>
 * <li>{@code GET /hades/config?appkey=KEY} answers the online configuration of the app key, the file
 * {@code stubserver/hades/config/KEY.json} (404 for an unknown key);</li>
 * <li>{@code POST /hades/feedback} takes an error batch, checks its sign (MD5 of record, timestamp and
 * the salt) and answers how many errors it carried.</li>
 * </ul>
 */
public final class AdvertService {
    public static final String CONFIG_PATH = "/hades/config";
    public static final String FEEDBACK_PATH = "/hades/feedback";

    private AdvertService() {
    }

    /** Starts the stub server, registers both paths and points the settings at them; gives the base URL. */
    public static String install() {
        String url = StubServer.start();
        StubServer.handle(CONFIG_PATH, AdvertService::config);
        StubServer.handle(FEEDBACK_PATH, AdvertService::feedback);
        System.setProperty("drateno.config.url", url + CONFIG_PATH);
        System.setProperty("drateno.feedback.url", url + FEEDBACK_PATH);
        return url;
    }

    private static StubServer.Response config(StubServer.Request request) throws IOException {
        String appKey = request.query == null ? "" : request.query.replaceFirst("^.*\\bappkey=([^&]*).*$", "$1");
        InputStream file = appKey.matches("[A-Za-z0-9_-]+")
                ? AdvertService.class.getClassLoader().getResourceAsStream("stubserver" + CONFIG_PATH + "/" + appKey + ".json")
                : null;
        if (file == null) {
            return StubServer.Response.text(404, "unknown appkey: " + appKey);
        }
        try (InputStream in = file) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            return StubServer.Response.json(out.toString("UTF-8"));
        }
    }

    private static StubServer.Response feedback(StubServer.Request request) {
        try {
            JSONObject content = new JSONObject(request.bodyText());
            String expected = md5(content.getString("record") + content.getLong("timestamp") + "SIGN_SALT");
            if (!expected.equals(content.getString("sign"))) {
                return StubServer.Response.text(403, "{\"code\":1,\"message\":\"bad sign\"}");
            }
            int errors = content.getJSONObject("data").getJSONArray("error").length();
            return StubServer.Response.json("{\"code\":0,\"received\":" + errors + "}");
        } catch (JSONException e) {
            return StubServer.Response.text(400, "{\"code\":2,\"message\":\"" + e.getMessage().replace('"', '\'') + "\"}");
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
