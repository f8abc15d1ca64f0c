// Stand-in for the picture selector library com.luck.picture.lib 2.x: only the members this app calls.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int REQUEST_CAMERA = 909;
}
