// Stand-in for the speech recognizer com.alibaba.idst.util (a device and cloud service): only the members this app calls.
package com.alibaba.idst.util;

import com.google.gson.JsonObject;

/**
 * No microphone and no cloud: a token must start with "nls-", and the words "heard" are the
 * system property nls.heard at stop(). Callbacks arrive on a background thread.
 */
public class SpeechRecognizerWithRecorder {

    private final SpeechRecognizerWithRecorderCallback callback;
    private String token;

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Accepted and unused, like the three options below. */
    public void setAppkey(String appkey) {
    }

    public void enableInverseTextNormalization(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public void enableIntermediateResult(boolean enable) {
    }

    public int start() {
        boolean valid = token != null && token.startsWith("nls-");
        new Thread(() -> {
            if (valid) {
                callback.onRecognizedStarted("started", 0);
            } else {
                callback.onTaskFailed("invalid token", 1);
            }
        }).start();
        return valid ? 0 : -1;
    }

    /** Reports the words heard as {"payload":{"result":...}}, or a failure when none, then closes. */
    public int stop() {
        String heard = System.getProperty("nls.heard");
        new Thread(() -> {
            if (heard != null && !heard.isEmpty()) {
                JsonObject payload = new JsonObject();
                payload.addProperty("result", heard);
                JsonObject message = new JsonObject();
                message.add("payload", payload);
                callback.onRecognizedCompleted(message.toString(), 0);
            } else {
                callback.onTaskFailed("nothing recognized", 1);
            }
            callback.onChannelClosed("closed", 0);
        }).start();
        return 0;
    }
}
