/*
 * Checked exception that carries only a message about a failed call.
 */
package oracle.cloud.mobile.exception;

public class ServiceProxyException extends Exception {
    public ServiceProxyException(String message) {
        super(message);
    }
}
