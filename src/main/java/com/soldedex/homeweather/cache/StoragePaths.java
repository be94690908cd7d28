/*
 * Builds the weather storage folder path once, when the class loads, by joining the external
 * storage root, the platform file separator and a fixed folder name.
 */
package com.soldedex.homeweather.cache;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /*外部存储的根目录*/
    private static final String extendedPath
            = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final String separator = File.separator;

    public static final String weatherStoragePath = extendedPath + separator + "soldedexWeather";
}
