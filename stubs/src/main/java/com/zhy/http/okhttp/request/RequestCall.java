// Stand-in for the request library com.zhy.http.okhttp: only the members this app calls.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Runs the request on the client's threads; the outcome reaches the callback on the main thread. */
    public <T> void execute(Callback<T> callback) {
        // Every callback gets id 0; the library passes the id set on the request builder.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + r.code());
                    }
                    T result = callback.parseNetworkResponse(r, 0);
                    onMain(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    onMain(() -> callback.onError(call, e, 0));
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
