package com.weather.version_checked_updata_library.download;

import java.io.File;

/**
 * Stand-in for the update library's download listener (see api/UpdateApi.java), called on the
 * main looper: onProgress(percent, 100) as the percentage grows, then onComplete with the file,
 * or onFailure.
 */
public interface DownloadListener {
    void onComplete(File file);

    void onProgress(long progress, long max);

    void onFailure(String errorMsg);
}
