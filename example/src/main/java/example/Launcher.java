package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the example: runs {@link ExampleRun} under Robolectric through JUnit's runner.
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("example failed: " + failure.getTrace());
        }
        // The exit status is 1 when any test failed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
