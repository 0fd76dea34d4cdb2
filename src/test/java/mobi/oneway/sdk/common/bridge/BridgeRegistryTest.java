package mobi.oneway.sdk.common.bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.oneway.sdk.common.codes.JsBridgeError;
import mobi.oneway.sdk.port.AdPlacement;
import mobi.oneway.sdk.port.Kit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BridgeRegistryTest {

    private static final String KIT = Kit.class.getName();

    @Test
    public void findsExposedMethodsByNameAndArgumentTypesAndAnswersFailures() {
        // Only methods of registered classes can be invoked.
        BridgeRegistry.registerMethods(new Class[]{Kit.class, AdPlacement.class});

        ArrayList<Object> answer = BridgeRegistry.invoke(KIT, "eb", new Object[]{"text"}, "CB_1");
        assertEquals(ResultStatus.OK, answer.get(0));
        // An answer has the form [status, error, args]. The args start with the callback id, then
        // the result: "text" in Base64 is "dGV4dA==".
        assertEquals("[CB_1, dGV4dA==]", Arrays.toString((Object[]) answer.get(2)));

        // another argument type, an unknown method or class: not found, answered as such
        assertEquals(JsBridgeError.METHOD_NOT_FOUND, BridgeRegistry.invoke(KIT, "eb", new Object[]{1}, "CB_2").get(1));
        assertEquals(JsBridgeError.METHOD_NOT_FOUND, BridgeRegistry.invoke(KIT, "nothing", new Object[0], "CB_3").get(1));
        assertEquals(JsBridgeError.METHOD_NOT_FOUND, BridgeRegistry.invoke("mobi.oneway.sdk.port.Nothing", "eb", new Object[]{"text"}, "CB_4").get(1));

        // a method that throws answers INVOCATION_FAILED
        answer = BridgeRegistry.invoke(AdPlacement.class.getName(), "setPlacementState", new Object[]{"p", "NO_SUCH_STATE"}, "CB_5");
        assertEquals(ResultStatus.ERROR, answer.get(0));
        assertEquals(JsBridgeError.INVOCATION_FAILED, answer.get(1));
        // Even a failed call answers with its callback id first.
        assertEquals("CB_5", ((Object[]) answer.get(2))[0]);
    }
}
