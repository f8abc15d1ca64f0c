// Stand-in for the request library com.zhy.http.okhttp: only the members this app calls.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;
    private OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /** Every later request goes through the given client. */
    public static OkHttpUtils initClient(OkHttpClient client) {
        // Replaces the client even after getInstance; the library keeps the client its first
        // instance was made with and ignores later ones.
        getInstance().client = client;
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
