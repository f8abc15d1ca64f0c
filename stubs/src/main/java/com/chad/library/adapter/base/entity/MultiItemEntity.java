// Stand-in for the adapter library com.chad.library 2.x: only the members this app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
