/*
 * Fixed set of four strings naming a backend: base URL, backend id, anonymous key and auth type
 * name. SocialConfig copies all four and then overrides getAuthType with a changeable field of its
 * own.
 */
package oracle.cloud.mobile.mobilebackend;

public class MobileBackendConfig {
    private final String url, backendId, anonymousKey, authType;

    public MobileBackendConfig(String url, String backendId, String anonymousKey, String authType) {
        this.url = url;
        this.backendId = backendId;
        this.anonymousKey = anonymousKey;
        this.authType = authType;
    }

    public String getUrl() { return url; }
    public String getBackendId() { return backendId; }
    public String getAnonymousKey() { return anonymousKey; }
    public String getAuthType() { return authType; }
}
