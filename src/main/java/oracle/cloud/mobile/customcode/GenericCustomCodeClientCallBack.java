/*
 * Gets one REST reply: the status (0 if none), the body, and any failure.
 */
package oracle.cloud.mobile.customcode;

import oracle.cloud.mobile.exception.ServiceProxyException;

public interface GenericCustomCodeClientCallBack {
    void requestComplete(int statusCode, String response, ServiceProxyException exception);
}
