/*
 * A progress dialog for the update download: the constructor inflates its layout, finds the bar
 * and title and shows zero, and updateProgress then moves the bar and rewrites the title.
 */
package com.soldedex.homeweather.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldedex.homeweather.R;

/**
 * 下载升级包时的进度框（布局 dialog_version_update）。It cannot be cancelled: nothing stops the
 * download, and UpdateUtils dismisses it when the download ends or fails.
 */
public class DownloadProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView titleText;

    public DownloadProgressDialog(Context context) {
        super(context, R.style.dialog);
        // The content view must be set before findViewById, or both lookups find nothing.
        setContentView(R.layout.dialog_version_update);
        setCancelable(false);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        titleText = (TextView) findViewById(R.id.tv_progress_title);
        updateProgress(0);
    }

    /**
     * @param progress 下载进度，0 到 100
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // For progress 40 the title reads the progress title string, a space and "40%".
        titleText.setText(getContext().getString(R.string.version_updata_progress_title) + " " + progress + "%");
    }
}
