// Stand-in for the request library com.zhy.http.okhttp: only the members this app calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {

    protected String url;
    private Map<String, String> headers = Collections.emptyMap();

    @SuppressWarnings("unchecked")
    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B headers(Map<String, String> headers) {
        this.headers = headers;
        return (B) this;
    }

    public abstract RequestCall build();

    /** A request builder carrying the headers; subclasses set the url and method. */
    Request.Builder request() {
        return new Request.Builder().headers(Headers.of(headers));
    }
}
