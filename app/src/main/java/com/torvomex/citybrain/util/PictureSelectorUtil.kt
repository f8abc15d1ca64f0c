package com.torvomex.citybrain.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import java.io.File

/**
 * Constructing one opens the picker: the camera with (activity), the album with (activity, type).
 * The result arrives in the activity's onActivityResult.
 */
class PictureSelectorUtil {

    constructor(activity: Activity) {
        PictureSelector.create(activity).openCamera().forResult(PictureConfig.REQUEST_CAMERA)
    }

    constructor(activity: Activity, type: Int) {
        PictureSelector.create(activity).openGallery().forResult(PictureConfig.CHOOSE_REQUEST)
    }

    companion object {
        fun getImageContentUri(context: Context, file: File): Uri {
            return FileProvider.getUriForFile(context, "com.torvomex.citybrain.fileprovider", file)
        }
    }
}
