/*
 * Names a client-module header and maps only the simple name GenericCustomCodeClientCallBack to
 * "CustomCode"; any other name gives null.
 */
package oracle.cloud.mobile.utils;

import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;

public class ModuleList {
    public static String getKey() { return "Oracle-Mobile-Client-Module"; }

    public static String getTrackHeaderValue(String className) {
        return GenericCustomCodeClientCallBack.class.getSimpleName().equals(className) ? "CustomCode" : null;
    }
}
