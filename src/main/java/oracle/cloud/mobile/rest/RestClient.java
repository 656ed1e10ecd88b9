/*
 * Sends a RestRequest with HttpURLConnection and reports status, body and failure through the
 * request's callback. In async mode a new thread does the sending and the callback.
 */
package oracle.cloud.mobile.rest;

import java.io.*;
import java.net.*;
import java.util.*;

import oracle.cloud.mobile.exception.ServiceProxyException;

public class RestClient {
    public enum HttpMethod { GET, POST, PUT, DELETE }

    public void executeRequest(RestRequest request) {
        if (request.async)
            new Thread(() -> send(request)).start();
        else
            send(request);
    }

    private void send(RestRequest request) {
        // These stay 0 and null when an IOException, such as a timeout, ends the request before a
        // status is read.
        int status = 0;
        String body = null;
        ServiceProxyException exception = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
            connection.setRequestMethod(request.getMethod().name());
            connection.setConnectTimeout(request.connectionTimeout);
            connection.setReadTimeout(request.socketTimeout);
            for (Map.Entry<String, String> header : request.getHeaderMap().entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
            if (request.getEntity() != null) {
                connection.setRequestProperty("Content-Type", request.getEntity().getContentType().getValue());
                connection.setDoOutput(true);
                request.getEntity().writeTo(connection.getOutputStream());
            }
            status = connection.getResponseCode();
            // From 400 up, the error stream is read, and it may be null. The \A delimiter yields
            // the whole text as one token, or "" when there is none.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            Scanner scanner = in == null ? null : new Scanner(in, "UTF-8").useDelimiter("\\A");
            body = scanner != null && scanner.hasNext() ? scanner.next() : "";
            // A non-2xx status adds an exception, but the status and body still reach the
            // callback; a 404 gives "HTTP 404: " followed by the body.
            if (status / 100 != 2)
                exception = new ServiceProxyException("HTTP " + status + ": " + body);
        } catch (IOException e) {
            exception = new ServiceProxyException(e.toString());
        }
        request.callBack.requestComplete(status, body, exception);
    }
}
