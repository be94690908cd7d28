/*
 * One Toast with a custom layout, shared by the whole app through static fields. makeText builds
 * the toast on first use, or after cancel(), and on every call only swaps its text and duration;
 * the show methods then display that same toast. makeText must come before show, since show uses
 * the toast it made.
 */
package com.soldedex.homeweather.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.activity.TopActivityChecker;

/**
 * 全局复用的一个Toast（布局 toast_star_layout）。
 * A new text replaces the one showing instead of queueing another toast. cancel() hides it and
 * drops it; the next makeText builds it again.
 */
public class ToastHelper {
    private static final ToastHelper instance = new ToastHelper();
    private static Toast toast;
    private static TextView contentView;
    private Context context;

    public static ToastHelper makeText(Context context, CharSequence text, int duration) {
        // The application context is kept, not the caller's, so the static toast does not hold an
        // activity.
        instance.context = context.getApplicationContext();
        // The view is inflated only once; later calls reuse contentView and the same Toast.
        if (toast == null) {
            View view = LayoutInflater.from(instance.context).inflate(R.layout.toast_star_layout, null);
            contentView = (TextView) view.findViewById(R.id.toast_content);
            toast = new Toast(instance.context);
            toast.setView(view);
        }
        contentView.setText(text);
        toast.setDuration(duration);
        return instance;
    }

    public void show() {
        toast.show();
    }

    /**
     * Shows only while an activity of the given package is on top, so a late answer does not
     * toast over another app.
     */
    public void show(String packageName) {
        if (TopActivityChecker.isTopActivity(packageName, context)) {
            toast.show();
        }
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            // Dropping the toast makes the next makeText inflate a new view and Toast.
            toast = null;
        }
    }
}
