package mobi.oneway.sdk.data;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonStorageTest {

    @Test
    public void dottedKeysArePathsThatSurviveASave() throws Exception {
        String file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage.json").getPath();
        JsonStorage storage = new JsonStorage(file, StorageManager.StorageScope.PUBLIC);
        storage.loadOrCreate();
        assertTrue(storage.set("user.userId.value", "user-42"));
        assertTrue(storage.set("user.userId.ts", 7));
        storage.save();

        // A fresh instance knows only what is in the file, so these checks prove the save wrote
        // the nested values.
        JsonStorage read = new JsonStorage(file, StorageManager.StorageScope.PUBLIC);
        assertTrue(read.load());
        assertEquals("user-42", read.get("user.userId.value"));
        assertEquals(7, ((JSONObject) read.get("user.userId")).getInt("ts"));
        // A recursive listing from the root gives full dotted paths, each parent before its
        // children, in insertion order.
        assertEquals(Arrays.asList("user", "user.userId", "user.userId.value", "user.userId.ts"), read.listKeys("", true));
        assertNull(read.get("user.other.value"));
        assertTrue(read.remove("user.userId.value"));
        // Removing a key that is already gone reports false rather than throwing.
        assertFalse(read.remove("user.userId.value"));
    }
}
