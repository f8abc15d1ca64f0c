// Stand-in for the speech recognizer com.alibaba.idst.util (a device and cloud service): only the members this app calls.
package com.alibaba.idst.util;

public class NlsClient {

    public SpeechRecognizerWithRecorder createRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        return new SpeechRecognizerWithRecorder(callback);
    }
}
