/*
 * Delivers a refreshed token, or an exception with a null token.
 */
package oracle.cloud.mobile.authorization;

import oracle.cloud.mobile.exception.ServiceProxyException;

public interface RefreshTokenCallback {
    void onComplete(ServiceProxyException exception, String accessToken);
}
