// Stand-in for the Facebook SDK, a sign-in service.
package com.facebook;

public class GraphResponse {
    private final String text;

    GraphResponse(String text) { this.text = text; }
    @Override
    public String toString() { return text; }
}
