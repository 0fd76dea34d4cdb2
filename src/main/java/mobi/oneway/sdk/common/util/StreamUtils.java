package mobi.oneway.sdk.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A utility class to copy and transfer the data between two streams
 *
 */
public class StreamUtils {

    /**
     * Take data from an input stream and copy it over to output stream
     *
     * @param input  The data input stream
     * @param output The data output stream
     * @return size of copied bytes
     * @throws IOException Failed to copy the raw data
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        // Copies until end of stream and leaves both streams open for the caller to close. The
        // count is an int, so totals past Integer.MAX_VALUE wrap.
        int size = 0;
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            size += n;
        }
        output.flush();
        return size;
    }
}
