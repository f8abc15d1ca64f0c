// Stand-in for the banner library com.bigkoo.convenientbanner: only the members this app calls.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
