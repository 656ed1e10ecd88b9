/*
 * Reports the end of a sign-in or logout; a null exception means success.
 */
package oracle.cloud.mobile.authorization;

import oracle.cloud.mobile.exception.ServiceProxyException;

public interface AuthorizationCallback {
    void onCompletion(ServiceProxyException exception);
}
