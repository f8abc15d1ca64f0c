// Stand-in for the picture selector library com.luck.picture.lib 2.x: only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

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
    /** The file the last camera request writes to. */
    private static String cameraPath;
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

    /** The photo goes to a new file under the app's pictures dir, shared through <package>.fileprovider. */
    public PictureSelectionModel openCamera() {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getPath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return new PictureSelectionModel(activity, intent);
    }

    /** A picked content Uri is copied into the app's pictures dir; without one, the camera's file is the result. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        LocalMedia media = new LocalMedia();
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            media.setPath(cameraPath);
        } else {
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
