package com.dalvolin.util;

import android.os.Environment;

import com.dalvolin.common.ObserverManager;

import java.io.File;

public class FileCustom {

    /**
     * A new file for the camera's picture, in the app's pictures folder that the FileProvider
     * "com.dalvolin.fileprovider" shares.
     */
    public static File createImageFile() {
        File dir = ObserverManager.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
