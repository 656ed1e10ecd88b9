/*
 * Extends a backend configuration with social sign-in settings. It copies the four backend values
 * and keeps the auth type in a field of its own, so setAuthType can change it while the parent's
 * value stays fixed. It also holds scopes, read and publish flags and two timeouts.
 */
package oracle.cloud.mobile.authorization;

import oracle.cloud.mobile.mobilebackend.MobileBackendConfig;

public class SocialConfig extends MobileBackendConfig {
    private String authType, scopes;
    private boolean loginWithReadPermission, loginWithPublishPermission;
    /**
     * Both default to 60000. The flags default to false and scopes to null, which
     * FacebookAuthService turns into a read login that asks for no permissions.
     */
    private int connectionTimeout = 60000, socketTimeOut = 60000;

    public SocialConfig(MobileBackendConfig config) {
        super(config.getUrl(), config.getBackendId(), config.getAnonymousKey(), config.getAuthType());
        this.authType = config.getAuthType();
    }

    public String getAnonToken() { return getAnonymousKey(); }
    @Override
    public String getAuthType() { return authType; }
    public void setAuthType(String authType) { this.authType = authType; }
    public String getScopes() { return scopes; }
    public void setScopes(String scopes) { this.scopes = scopes; }
    public boolean isLoginWithReadPermission() { return loginWithReadPermission; }
    public void setLoginWithReadPermission(boolean read) { this.loginWithReadPermission = read; }
    public boolean isLoginWithPublishPermission() { return loginWithPublishPermission; }
    public void setLoginWithPublishPermission(boolean publish) { this.loginWithPublishPermission = publish; }
    public int getConnectionTimeout() { return connectionTimeout; }
    public void setConnectionTimeout(int connectionTimeout) { this.connectionTimeout = connectionTimeout; }
    public int getSocketTimeOut() { return socketTimeOut; }
    public void setSocketTimeOut(int socketTimeOut) { this.socketTimeOut = socketTimeOut; }
}
