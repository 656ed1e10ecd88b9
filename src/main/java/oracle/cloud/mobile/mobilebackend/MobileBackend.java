/*
 * Wraps one backend configuration, fixed at construction and read through getConfig.
 */
package oracle.cloud.mobile.mobilebackend;

public class MobileBackend {
    private final MobileBackendConfig config;

    public MobileBackend(MobileBackendConfig config) { this.config = config; }
    public MobileBackendConfig getConfig() { return config; }
}
