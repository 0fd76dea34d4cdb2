package mobi.oneway.sdk.port;

import android.app.Activity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.sdk.common.util.FileUtils;
import mobi.oneway.sdk.core.AdConfig;
import mobi.oneway.sdk.core.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortsTest {

    @Before
    public void setUp() {
        // Each test first puts a fully set-up activity into AppContext.
        AppContext.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void readFileReadsTheSdksFolderOnly() throws Exception {
        File dir = AdConfig.getCacheDirectory(AppContext.getContext());
        FileUtils.write(new File(dir, "page-copy.html"), "page");
        File other = new File(dir.getParentFile(), "private.txt");
        FileUtils.write(other, "app data");
        assertEquals("page", Kit.readFile(new File(dir, "page-copy.html").getPath()));
        // A path outside the cache folder still returns a string, but never that file's contents.
        assertFalse(Kit.readFile(other.getPath()).contains("app data"));
        // A bare name is taken as relative to the SDK cache folder.
        assertEquals("page", Kit.readFile("page-copy.html"));
    }

    @Test
    public void eachValueOfAResponseHeaderIsAPairOfItsOwn() {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        headers.put("Set-Cookie", Arrays.asList("a=1", "b=2"));
        headers.put("X-Empty", Collections.<String>emptyList());
        // Each value of a header becomes its own pair, in order; a header with no values adds no
        // pair.
        assertEquals("[[\"Set-Cookie\",\"a=1\"],[\"Set-Cookie\",\"b=2\"]]", Http.getResponseHeadersMap(headers).toString());
    }

    @Test
    public void launchSchemesOpensTheScheme() {
        // Robolectric only records the started activity, so its uri can be read back.
        assertTrue(Intent.launchSchemes(new JSONArray().put("market://details?id=com.example.game")));
        assertEquals("market://details?id=com.example.game",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
