// Stand-in for the refresh library com.scwang.smartrefresh.layout 1.x: only the members this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The line of text under the content while loading or once there is no more data. */
public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }
}
