package com.evvevex.net.data;

/**
 * Server addresses. Every host is on this machine, where the backend stand-in listens on the port
 * of the system property quke.server.port (8989 by default). The hosts are written without a
 * trailing slash; RetryRequestInterceptor moves a failed request to the next host of its list.
 */
public class Constants {

    private static final int PORT = Integer.getInteger("quke.server.port", 8989);

    public static class URLS_FOR_Online {
        public static final String[] API_BASE_URL = {"http://127.0.0.1:" + PORT, "http://localhost:" + PORT};
    }

    public static class URLS_FOR_DEV {
        public static final String[] API_BASE_URL = URLS_FOR_Online.API_BASE_URL;
    }

    public static class URLS_FOR_TEST {
        public static final String[] API_BASE_URL = URLS_FOR_Online.API_BASE_URL;
    }

    public static class NetOnlineUrl {
        public static final String API_BASE_URL = URLS_FOR_Online.API_BASE_URL[0] + "/";
        // Where files uploaded through the storage service are served.
        public static final String UPLOAD_FILE_URL = API_BASE_URL + "files/";
    }

    public static String getInitUrl1() {
        return URLS_FOR_Online.API_BASE_URL[0];
    }

    public static String getInitUrl2() {
        return URLS_FOR_Online.API_BASE_URL[1];
    }
}
