/*
 * Returns a user, or the exception that stopped the user call.
 */
package oracle.cloud.mobile.authorization;

import oracle.cloud.mobile.exception.ServiceProxyException;

public interface UserRegistrationCallback {
    void onComplete(ServiceProxyException exception, User user);
}
