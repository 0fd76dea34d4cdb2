/*
 * Picks the server base URL from a small table by index, with a system property able to override
 * each default.
 */
package com.ss.sys.ces.net;

public class ServerConfig {
    public static int hostIndex = 0;

    public synchronized static void setHostIndex(int index) {
        hostIndex = index;
    }

    /**
     * Read on every call; indexes other than 1 and 2 fall back to the entry for 0, so hostIndex 5
     * uses ces.server.url. Requests read it only when they are constructed.
     */
    public static String getHostUrl() {
        switch (hostIndex) {
            case 0:
                return System.getProperty("ces.server.url", "https://" + "primary.service.example");
            case 1:
                return System.getProperty("ces.server.url.1", "http://" + "10.8.121.119" + ":8888");
            case 2:
                return System.getProperty("ces.server.url.2", "https://" + "secondary.service.example");
            default:
                return System.getProperty("ces.server.url", "https://" + "primary.service.example");
        }
    }
}
