package com.mivaro.mobile.epa.primaryrealname.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import com.mivaro.mobile.epa.kits.utils.FileUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * Starts the camera or the gallery for a web page's file chooser. The results come back to the
 * activity's onActivityResult: 51 gallery for a single Uri, 52 gallery for a Uri array, 55 camera.
 */
public class PhotoPickerUtil {

    public static final int REQUEST_GALLERY = 51;
    public static final int REQUEST_GALLERY_ARRAY = 52;
    public static final int REQUEST_CAMERA = 55;

    /**
     * Opens the camera to take a photo into a new file in the app's picture folder.
     *
     * @return the Uri the photo will be written to, or null when no camera app can take it
     */
    public static Uri openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        Uri uri = FileUtil.getUriForFile(activity, new File(dir, name));
        if (uri == null) {
            return null;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return uri;
    }

    /**
     * Opens the gallery for a page that takes one Uri.
     */
    public static void openGallery(Activity activity) {
        activity.startActivityForResult(imagePicker(), REQUEST_GALLERY);
    }

    /**
     * Opens the gallery for a page that takes an array of Uris.
     */
    public static void openGalleryForArray(Activity activity) {
        activity.startActivityForResult(imagePicker(), REQUEST_GALLERY_ARRAY);
    }

    private static Intent imagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }
}
