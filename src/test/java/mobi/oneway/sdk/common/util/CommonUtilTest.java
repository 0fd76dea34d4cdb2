package mobi.oneway.sdk.common.util;

import android.app.Application;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    private static final String KEY = "k3y-0123456789abcdef";
    private static final String IV = "1v-9876543210fedcba";

    @Test
    public void threadsEncryptingWithOneKeyEachGetTheSingleThreadedAnswer() throws Exception {
        StringBuilder text = new StringBuilder();
        // About 2.3 KB of text, so each encryption runs long enough for the threads to overlap.
        for (int i = 0; i < 200; i++) {
            text.append("message ").append(i).append(' ');
        }
        final String plain = text.toString();
        final String expected = CipherUtils.encrypt(plain, KEY, IV);
        final List<String> wrong = new CopyOnWriteArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // Four threads each make 300 round trips with one key and IV. Any cipher state shared
        // between them shows as a wrong answer or an exception.
        for (int t = 0; t < 4; t++) {
            threads.add(new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 300; i++) {
                        try {
                            // Both directions are checked against the single-threaded answer taken
                            // before the threads start.
                            if (!expected.equals(CipherUtils.encrypt(plain, KEY, IV)) || !plain.equals(CipherUtils.decrypt(expected, KEY, IV))) {
                                wrong.add("wrong answer");
                            }
                        } catch (Exception e) {
                            wrong.add(e.toString());
                        }
                    }
                }
            }));
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals("[]", wrong.toString());
    }

    @Test
    public void aRealDeviceOnAndroid8IsNoEmulatorForItsUnknownSerial() {
        assertEquals(Build.UNKNOWN, Build.SERIAL);
        // Build.UNKNOWN as the serial must not by itself count as suspicious.
        assertFalse(EmulatorDetector.hasSuspiciousSerial(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aToastFromAThreadWithoutLooperShowsAndFreesTheThread() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // This thread has no Looper. The call must still return so that the thread ends
                // within the 5 s join.
                ToastUtils.showToast(app, "download started", Toast.LENGTH_SHORT);
            }
        });
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        // The toast is checked only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("download started", ShadowToast.getTextOfLatestToast());
    }
}
