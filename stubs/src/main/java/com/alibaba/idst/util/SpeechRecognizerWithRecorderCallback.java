// Stand-in for the speech recognizer com.alibaba.idst.util (a device and cloud service): only the members this app calls.
package com.alibaba.idst.util;

public interface SpeechRecognizerWithRecorderCallback {
    void onRecognizedStarted(String msg, int code);

    void onTaskFailed(String msg, int code);

    void onRecognizedResultChanged(String msg, int code);

    void onRecognizedCompleted(String msg, int code);

    void onChannelClosed(String msg, int code);

    void onVoiceData(byte[] data, int length);

    void onVoiceVolume(int volume);
}
