// Stand-in for the picture selector library com.luck.picture.lib 2.x: only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

/** Picks through the system's gallery and camera intents. */
public class PictureSelector {

    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery() {
        return new PictureSelectionModel(activity, new Intent(Intent.ACTION_PICK).setType("image/*"));
    }

    /** PictureCameraActivity takes the photo and answers with its file. */
    public PictureSelectionModel openCamera() {
        return new PictureSelectionModel(activity, new Intent(activity, PictureCameraActivity.class));
    }

    /** The camera's file is the result as it is; a picked content Uri is copied into the app's pictures dir. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        LocalMedia media = new LocalMedia();
        if (data.hasExtra(PictureCameraActivity.EXTRA_PATH)) {
            media.setPath(data.getStringExtra(PictureCameraActivity.EXTRA_PATH));
        } else {
            Uri uri = data.getData();
            File file = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            media.setPath(file.getPath());
        }
        return Collections.singletonList(media);
    }
}
