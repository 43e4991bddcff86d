package br.com.cyvivio.www.ibulas;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage; the leaflet PDFs go in getPdfDirectory().
 */
public final class StorageDirs {

    public static String getAppDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/iBulas";
    }

    public static String getPdfDirectory() {
        return getAppDirectory() + "/bulas";
    }

    public static void createAppDirectories() {
        new File(getPdfDirectory()).mkdirs();
    }
}
