// Stand-in for the picture selector library com.luck.picture.lib 2.x: only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public class PictureSelectionModel {

    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
