/*
 * Carries one HTTP call for RestClient: a fixed URI and method, headers, an optional body entity,
 * timeouts, and the async flag with its callback. RestClient reads the package-private fields
 * directly.
 */
package oracle.cloud.mobile.rest;

import java.util.*;

import oracle.cloud.mobile.customcode.GenericCustomCodeClientCallBack;

import org.apache.http.HttpEntity;

public class RestRequest {
    private final String uri;
    private final RestClient.HttpMethod method;
    private final Map<String, String> headerMap = new HashMap<String, String>();
    private HttpEntity entity;
    /**
     * Both default to 0, which HttpURLConnection treats as no timeout, so without the setters a
     * silent server can block forever.
     */
    int connectionTimeout, socketTimeout;
    boolean async;
    /**
     * RestClient calls this without a null check, so setAsync must supply it before
     * executeRequest.
     */
    GenericCustomCodeClientCallBack callBack;

    public RestRequest(String uri, RestClient.HttpMethod method) {
        this.uri = uri;
        this.method = method;
    }

    public void setAsync(boolean async, GenericCustomCodeClientCallBack callBack) {
        this.async = async;
        this.callBack = callBack;
    }

    /**
     * A later value replaces an earlier one for the same header name.
     */
    public void addHeaders(Map<String, String> headers) { headerMap.putAll(headers); }
    public String getUri() { return uri; }
    public RestClient.HttpMethod getMethod() { return method; }
    public Map<String, String> getHeaderMap() { return headerMap; }
    public Map<String, String> getParamsMap() { return Collections.emptyMap(); }
    public HttpEntity getEntity() { return entity; }
    public void setEntity(HttpEntity entity) { this.entity = entity; }
    public void setConnectionTimeout(int connectionTimeout) { this.connectionTimeout = connectionTimeout; }
    public void setSocketTimeout(int socketTimeout) { this.socketTimeout = socketTimeout; }
}
