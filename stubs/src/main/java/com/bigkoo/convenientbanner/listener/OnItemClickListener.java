// Stand-in for the banner library com.bigkoo.convenientbanner: only the members this app calls.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
