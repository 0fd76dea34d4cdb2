/*
 * Guesses whether the app runs in an emulator from several independent signals: build properties,
 * known files and pipes, tty drivers, operator name, serial number and /proc/cpuinfo content.
 * isEmulator ORs the checks and stops at the first one that returns true. Later checks and their
 * log lines therefore run only when earlier ones find nothing. The context is passed to
 * hasSuspiciousSerial, which does not read it.
 */
package mobi.oneway.sdk.common.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class EmulatorDetector {

    /**
     * Identify Emulator by different dimensions
     */
    public static boolean isEmulator(Context context) {
        // Evaluated left to right with short-circuiting, so the cheaper build-property check runs
        // first.
        return hasEmulatorBuild() ||
                hasEmulatorFiles() ||
                hasEmulatorPipes() ||
                hasQemuDrivers() ||
                hasEmulatorOperator() ||
                hasSuspiciousSerial(context) ||
                hasQemuCpuInfo();
    }

    public static boolean hasEmulatorPipes() {
        String[] knownPipes = {
                "/dev/socket/qemud",
                "/dev/qemu_pipe"
        };
        for (String pipe : knownPipes) {
            File qemuSocket = new File(pipe);
            // Finding either path is enough.
            if (qemuSocket.exists()) {
                Logger.info("Find pipes!");
                return true;
            }
        }
        Logger.info("Not Find pipes!");
        return false;
    }

    public static boolean hasSuspiciousSerial(Context context) {
        String serial = Build.SERIAL;
        // A null serial counts as suspicious.
        if (serial == null) {
            return true;
        }
        // from Android 8 on, Build.SERIAL reads unknown on real devices too
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.UNKNOWN.equals(serial)) {
            return false;
        }

        // Compared in lower case, so on versions before O "UNKNOWN" or "Android" also match.
        return StringUtils.equalsAny(serial.toLowerCase(), "android", "unknown");
    }

    public static boolean hasQemuCpuInfo() {
        try {
            String content = FileUtils.readFile(new File("/proc/cpuinfo"));
            // The match is case-sensitive on lowercase "intel" or "amd" anywhere in the text, and
            // content exactly equal to "N/A" also counts. A read failure counts as no match.
            return content.equals("N/A") || StringUtils.containsAny(content, "intel", "amd");
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean hasEmulatorOperator() {
        // equalsIgnoreCase on the literal, so a null operator name yields false.
        if ("android".equalsIgnoreCase(TelephonyUtils.getOperatorName())) {
            Logger.info("Result:", "Find Emulator by OperatorName!");
            return true;
        }
        Logger.info("Result:", "Not Find Emulator by OperatorName!");
        return false;
    }

    public static Boolean hasQemuDrivers() {
        String[] knownQEmuDrivers = {"goldfish"};
        try {
            // If the drivers file cannot be read, the check returns false.
            String driverContent = FileUtils.readFile("/proc/tty/drivers");

            for (String driver : knownQEmuDrivers) {
                // A substring match: "goldfish" anywhere in the drivers listing is enough.
                if (driverContent.contains(driver)) {
                    Log.i("Result:", "Find know_qemu_drivers!");
                    return true;
                }
            }
            Log.i("Result:", "Not Find known_qemu_drivers!");
            return false;
        } catch (IOException e) {
            Logger.debug("Exception on checkQEmuDriverFile: " + e);
            return false;
        }
    }

    public static Boolean hasEmulatorFiles() {
        String[] knownEmulatorFiles = {
                "/system/lib/libc_malloc_debug_qemu.so",
                "/sys/qemu_trace",
                "/system/bin/qemu-props"
        };
        for (String file : knownEmulatorFiles) {
            if (new File(file).exists()) {
                Logger.info("Result:", "Find Emulator Files!");
                return true;
            }
        }
        Logger.info("Result:", "Not Find Emulator Files!");
        return false;
    }

    public static Boolean hasEmulatorBuild() {
        // The literal is the value being compared, so each line asks whether any of the listed
        // Build fields equals it. One matching field is enough.
        if (StringUtils.equalsAny("unknown", Build.BOARD, Build.BOOTLOADER)
                || StringUtils.equalsAny("generic", Build.BRAND, Build.DEVICE)
                || StringUtils.equalsAny("sdk", Build.MODEL, Build.PRODUCT)
                || "goldfish".equals(Build.HARDWARE)) {
            Logger.info("Result:", "Find Emulator by EmulatorBuild!");
            return true;
        }
        Logger.info("Result:", "Not Find Emulator by EmulatorBuild!");
        return false;
    }
}
