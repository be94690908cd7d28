/*
 * Reacts to package-installed broadcasts. When the installed package is this app itself, it
 * deletes the downloaded update package from the app storage directory and then kills its own
 * process. That file name is the same one UpdateUtils downloads to. Installs of any other package
 * are logged and otherwise ignored.
 */
package com.soldedex.homeweather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.soldedex.homeweather.cache.StoragePaths;

import java.io.File;

public class AppReceiver extends BroadcastReceiver {

    private final String tag=getClass().getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            // For package broadcasts the data URI has the form package:<name>, so the
            // scheme-specific part is the bare package name.
            String packageName=intent.getData().getSchemeSpecificPart();
            Log.i(tag,"--------安装成功"+packageName);
            // 只有本应用的更新包安装后才删除并结束进程
            if (!TextUtils.equals(packageName, context.getPackageName())) {
                return;
            }
            String path= StoragePaths.weatherStoragePath+ File.separator+"weather_update_signed.apk";//更新包的完整路径
            if(!TextUtils.isEmpty(path)){
                File file=new File(path);
                if(file.exists()){
                    file.delete();
                }
            }
            // 删除更新包之后再结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
