// Stand-in for the request library com.zhy.http.okhttp: only the members this app calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content = "";
    private MediaType mediaType;

    /** A null content is sent as an empty body. */
    public PostStringBuilder content(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(request().url(url).post(RequestBody.create(mediaType, content)).build());
    }
}
