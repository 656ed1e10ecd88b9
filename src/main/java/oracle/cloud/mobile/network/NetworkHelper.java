/*
 * Keeps the backend URL given to init in one static field.
 */
package oracle.cloud.mobile.network;

public class NetworkHelper {
    private static String backendUrl;

    public static void init(String url) { backendUrl = url; }
}
