// Stand-in for the picture selector library com.luck.picture.lib 2.x: only the members this app calls.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path = "";
    private String compressPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Null: this stand-in never compresses. */
    public String getCompressPath() {
        return compressPath;
    }
}
