/*
 * Base server addresses; WebServiceFactory reads only SERVER_URL, which is non-final and read once
 * when the proxy is built.
 */
package com.pritetec.halalfoods.retro;

public class WebServiceConstants {

    public static final String LIVE_SERVER = "http://legacy-server.example";
    public static String SERVER_URL = "https://live-server.example";
    public static final String TRUE_LIVE_SERVER = "https://live-server.example";
    public static final String LOCAL_URL = "http://10.1.28.140/halalFood";

}
