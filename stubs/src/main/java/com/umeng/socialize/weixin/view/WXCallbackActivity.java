// Stand-in for the share SDK's WeChat callback activity com.umeng.socialize.weixin.view: only the members this app calls.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** Nothing to hand back here: it closes at once. */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
