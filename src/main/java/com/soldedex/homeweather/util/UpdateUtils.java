/*
 * Checks a server for a newer version of this app, shows the matching dialogs, downloads the
 * package into the app storage directory and opens the system installer on it. All state is static
 * and shared. The update client is built once on first use. checkUpdate stores its result in
 * hasNewVersion and updateResponse for hasUpdate and getUpdateResponse. dialogShowing,
 * updateDialog and progressDialog together let only one dialog appear at a time. The download must
 * start from showUpdateConfirmDialog, which creates the progress dialog before downloadUpdate
 * runs.
 */
package com.soldedex.homeweather.util;

import okhttp3.OkHttpClient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.soldedex.homeweather.R;
import com.soldedex.homeweather.cache.StoragePaths;
import com.soldedex.homeweather.widget.CustomDialog;
import com.soldedex.homeweather.widget.DownloadProgressDialog;
import com.soldedex.homeweather.widget.ToastHelper;
import com.weather.version_checked_updata_library.bean.UpdateResponseBean;
import com.weather.version_checked_updata_library.api.UpdateApi;
import com.weather.version_checked_updata_library.manager.UpdateManager;
import com.weather.version_checked_updata_library.download.DownloadListener;
import com.weather.version_checked_updata_library.download.UpdateCallback;
import com.weather.version_checked_updata_library.util.AppInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

/**
 * 定义与软件更新相关的工具类
 */

public class UpdateUtils {
    private static int currentVersionCode;
    private static String currentVersionName;
    private static OkHttpClient okHttpClient;
    private static UpdateManager updateClient;
    private static UpdateResponseBean updateResponse;
    /**
     * Reset to false at the start of each check and set only by checkUpdate's callbacks, so it
     * reads false until the server answers.
     */
    private static boolean hasNewVersion;
    private static int fileSize;
    private static DownloadProgressDialog progressDialog;
    /**
     * Last fraction reported by the download; onComplete reads it to force the bar to 100 when it
     * went past 1.
     */
    private static float downloadProgress;
    private static CustomDialog updateDialog;
    /**
     * True from the moment one of the two message dialogs is shown until it is dismissed; both
     * show methods refuse to open another while it is set.
     */
    private static boolean dialogShowing;

    /**
     * 获取存放下载文件的路径，空间不足时返回空字符串
     */
    private static String getDownloadPath(long fileLength, Context context) {
        File weatherStorageDir = new File(StoragePaths.weatherStoragePath);
        AppInfo.ensureDirectory(weatherStorageDir);//创建文件夹。
        String updateFile = "";
        // The free space must exceed the package size plus 50 MiB (52,428,800 bytes). With a
        // 10,000,000-byte package, 70 MiB usable leaves 20,971,520 bytes and passes. With 55 MiB
        // usable, only 5,242,880 bytes are left, so the check fails, shows a toast and returns an
        // empty path.
        if (weatherStorageDir.getUsableSpace() - 1024 * 1024 * 50 > fileLength) {//判断存储空间是否充足：“软件包”大小之外，再另留50M
            updateFile = StoragePaths.weatherStoragePath + File.separator + "weather_update_signed.apk";//软件包命名
        } else {
            //空间不足
            ToastHelper.makeText(context, context.getResources().getString(R.string.about_sys_update_space_tips), Toast.LENGTH_SHORT).show(context.getPackageName());
            return updateFile;//返回空值。
        }
        return updateFile;//返回软件包完整路径
    }

    /**
     * 初始化okhttp client
     */
    public static void initClient() {
        // Double-checked so that concurrent callers build only one OkHttpClient and one
        // UpdateManager; connect and read time out after 30 seconds, writes after 100 seconds.
        if (updateClient == null) {
            //同步块
            synchronized (UpdateUtils.class) {//类同步
                if (updateClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30000, TimeUnit.MILLISECONDS)
                            .readTimeout(30000, TimeUnit.MILLISECONDS)
                            .writeTimeout(100000, TimeUnit.MILLISECONDS)
                            .build();
                    //装载升级管理器，传入okhttp客户端
                    updateClient = new UpdateManager(okHttpClient);
                }
            }
        }

    }

    /**
     * 显示已是最新版本的提示框
     *
     * @param context  上下文
     */
    public static void showUpdateDialog(final Context context) {
        CustomDialog.CustomDialogBuilder builer = new CustomDialog.CustomDialogBuilder(context);//实例化“自定义对话框的建造器”，并传入上下文为活动
        builer.setTitle(context
                .getResources().getString(R.string.version_last_updata_setting_title));//标题
        builer.setMessage(context
                .getResources().getString(R.string.last_version_updata_message));//内容
        builer.setPositiveButton(new DialogInterface.OnClickListener() {//设定“确定”键点击事件
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });
        builer.setCancelable(true);//是否可以取消
        //如果窗口没有销毁，而且：【1】进度框不存在、没有显示、【2】升级框不存在、没有显示、【3】dialog没有显示：
        if (!((Activity) context).isFinishing() && (progressDialog == null || !progressDialog.isShowing())
                && (updateDialog == null || !updateDialog.isShowing()) && !dialogShowing) {
            // Reached only when the activity is alive and no progress or update dialog is showing.
            // The flag is set before showing and cleared by the dismiss listener, so a second call
            // while this dialog is up does nothing. The context must be an Activity, because it is
            // cast to one for the finishing check.
            dialogShowing = true;//正在显示
            updateDialog = builer.show();//升级提示框实例化
            //添加升级提示框消失监听
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;//没有显示
                }
            });
        }
    }

    /**
     * 检查更新
     *
     * @param context           上下文
     * @param tag               标志
     * @param dialogShowEnabled   是否显示对话框
     */
    public static void checkUpdate(final Context context, final String tag, final boolean dialogShowEnabled) {
        // Cleared first, so hasUpdate reads false while the request is in flight and after any
        // failure.
        hasNewVersion = false;//重置新版本标识

        currentVersionCode = AppInfo.getVersionCode(context);
        currentVersionName = AppInfo.getVersionName(context);
        if (updateClient == null) {
            initClient();
        }
        //升级Api对象
        // updateClient：利用自定义okhttpclient装载
        //context：应用程序的上下文
        //currentVersionName：本机版本号
        //tag：标志每一次的请求，便于调试
        UpdateApi.checkVersion(context, updateClient, context.getPackageName(), currentVersionName, tag, new UpdateCallback<UpdateResponseBean>() {
            @Override
            public void onSuccess(int statusCode, UpdateResponseBean updateResponseBean) {
                Log.d(tag, "statusCode: " + statusCode);
                if (statusCode == HttpURLConnection.HTTP_OK) {//当有升级请求时回调
                    Log.d("UPDA", "mUpdateResponseBean : " + updateResponseBean.toString());
                    if (updateResponseBean != null) {
                        String remoteName = updateResponseBean.getVersion_number();//获取服务器端版本号
                        int remoteCode = updateResponseBean.getVersion();//获取服务器端版本码
                        int currentCode = currentVersionCode ;//本机版本码
                        boolean remoteNameNewer = AppInfo.isVersionGreater(currentVersionName, remoteName);
                        // An update is offered when isVersionGreater(currentVersionName,
                        // remoteName) is true or the server's version code is above the local one.
                        // Local code 5 against remote code 6 counts as newer whatever the names
                        // say; equal codes fall back to the name comparison.
                        if (!remoteNameNewer && remoteCode <= currentCode) {//没有比本机更新的版本
                            hasNewVersion = false;//没有新的软件版本需要更新
                            if (dialogShowEnabled) {//dialog是否可以显示
                                showUpdateDialog(context);
                            }
                        }
                        else {//有新的版本需要更新
                            // Only this branch stores the response, so a later check that finds
                            // nothing leaves the previous bean in place; callers should test
                            // hasUpdate before getUpdateResponse.
                            updateResponse = updateResponseBean;//获取更新提示信息
                            hasNewVersion = true;//有新的软件版本需要更新
                            if (dialogShowEnabled) {//dialog是否可以显示
                                showUpdateConfirmDialog(updateResponse, context, tag, true);//且显示确定框
                            }
                        }
                    }
                } else if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) {//当无升级请求时回调
                    hasNewVersion = false;//没有新的软件版本需要更新
                    boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);//获取网络是否可用的boolean值
                    if (networkAvailable) {//如果网络可用
                        if (context != null) {
                            if (dialogShowEnabled) {//弹框是否可以显示
                                showUpdateDialog(context);
                            }
                        }
                    } else {
                        //提示网络请求错误
                        ToastHelper.makeText(context, context.getResources().getString(R.string.about_network_request_error), Toast.LENGTH_SHORT).show(context.getPackageName());
                    }
                    NetworkUtils.networkAvailable = networkAvailable;//网络是否可用标识
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                hasNewVersion = false;//没有升级请求
                Log.d(tag, "statusCode: " + statusCode + " error_msg: " + errorMsg);
                // Status 0 gets the timeout message, and any other status is put into the
                // request-error text through String.format; these toasts appear even when
                // dialogShowEnabled is false.
                if (statusCode == 0) {//请求超时
                    if (context != null) {
                        ToastHelper.makeText(context, context.getResources().getString(R.string.about_sys_update_timeout), Toast.LENGTH_SHORT).show(context.getPackageName());
                    }
                } else {
                    if (context != null) {
                        //提示更新请求错误
                        String errorMessage = String.format(context.getString(R.string.about_sys_update_request_error), statusCode);
                        ToastHelper.makeText(context, errorMessage, Toast.LENGTH_SHORT).show(context.getPackageName());
                    }
                }
            }
        });
    }

    /**
     * 下载更新
     *
     * @param updateResponseBean 更新信息bean
     * @param context            上下文
     * @param tag                标志
     */
    public static void downloadUpdate(final UpdateResponseBean updateResponseBean, final Context context, final String tag) {

        // The size the server reports is what gets checked against free space; the actual file
        // length is only logged on completion.
        fileSize = updateResponseBean.getSize();//获取升级包大小
        final String filePath = getDownloadPath(fileSize, context);//获取软件包保存路径
        if (!TextUtils.isEmpty(filePath)) {//如果文件路径非空
            File downloadFile = new File(filePath);
            // A leftover file from an earlier attempt is removed so the download writes a new
            // file.
            if (downloadFile.exists()) {//如果文件存在
                downloadFile.delete();//删除
            }
            if (updateClient == null) {
                initClient();
            }
            Log.d("download","filepath : " + filePath);
            UpdateApi.download(updateClient, updateResponseBean.getDownload_url(), filePath, tag, new DownloadListener() {
                @Override
                public void onComplete(File file) {//返回下载文件
                    // When the reported progress went past the maximum, the bar is set to 100
                    // before the dialog closes.
                    if (downloadProgress > 1.0f) {//进度超过100%时显示100
                        progressDialog.updateProgress(100);
                    }
                    progressDialog.dismiss();//释放下载提示框
                    // The finished file is handed to the system installer through an ACTION_VIEW
                    // intent with the APK MIME type in a new task; after the install, AppReceiver
                    // deletes the file and ends the process.
                    Intent intent = new Intent(Intent.ACTION_VIEW);//创建一个动作为视图的意图
                    intent.setDataAndType(Uri.fromFile(file),//设置意图的数据和类型
                            "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    file.getParent();
                    Log.d("download","onFinish");
                    Log.d("download","filepath : " + filePath);
                    Log.d("download","downloadFile : " + file.getAbsolutePath());
                    Log.d(filePath,"mUpdateFile : " + file.length() + "mUpdateResponseBean ： " + fileSize);
                }

                @Override
                public void onProgress(long progress, long max) {
                    // Progress is bytes done over total and is shown in whole percent: 512 of 2048
                    // gives 0.25, shown as 25.
                    downloadProgress = (float) progress / max;
                    Log.d(tag, "progress : " + downloadProgress);
                    int downloadInt = (int) (downloadProgress * 100);
                    progressDialog.updateProgress(downloadInt);
                }

                @Override
                public void onFailure(String errorMsg) {
                    // A failed download closes the progress dialog, removes the partial file at
                    // the fixed path and shows a failure toast.
                    progressDialog.dismiss();
                    //删除已下载文件
                    deleteDownloadedFile();
                    //显示下载失败
                    ToastHelper.makeText(context, context.getResources().getString(R.string.about_sys_update_download_failure), Toast.LENGTH_SHORT).show(context.getPackageName());
                }
            });
        } else {
            // No room for the file: getDownloadPath told of it, and no download will close the
            // progress dialog.
            progressDialog.dismiss();
        }
    }


    /**
     * 显示更新确认框
     */
    public static void showUpdateConfirmDialog(final UpdateResponseBean updateResponseBean, final Context context, final String tag, boolean isSetting) {
        // The title joins one of two resource strings, chosen by isSetting, with the server's
        // version name.
        CustomDialog.CustomDialogBuilder builer = new CustomDialog.CustomDialogBuilder(context);
        if (isSetting) {
            builer.setTitle(context
                    .getResources().getString(R.string.version_updata_setting_title) + " " + updateResponseBean.getVersion_number());
        } else {
            builer.setTitle(context
                    .getResources().getString(R.string.version_updata_title) + " " + updateResponseBean.getVersion_number());
        }

        builer.setMessage(context
                .getResources().getString(R.string.version_updata_message));
        builer.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {//界面的回调、按钮的实现

                // Order matters: showDownloadDialog creates progressDialog before downloadUpdate
                // runs, because that method's callbacks and its no-space branch dismiss it.
                // Nothing happens if the activity is already finishing.
                if (!((Activity) context).isFinishing()) {
                    showDownloadDialog(context);//显示下载提示框
                    downloadUpdate(updateResponseBean, context, tag);//下载更新的软件包
                    dialog.dismiss();//释放
                }
            }
        });
        builer.setNegativeButton(new DialogInterface.OnClickListener() {//"取消"点击事件
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });

        // Same gate as showUpdateDialog: the confirm dialog opens only when no other update dialog
        // or download progress is showing, and dismissing it clears dialogShowing.
        if (!((Activity) context).isFinishing() && (progressDialog == null || !progressDialog.isShowing())
                && (updateDialog == null || !updateDialog.isShowing()) && !dialogShowing) {
            dialogShowing = true;
            updateDialog = builer.show();
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
        }
    }

    /**
     * 显示下载提示框
     */
    private static void showDownloadDialog(Context context) {
        // Each call replaces the shared progressDialog, which the download callbacks then update
        // and dismiss.
        progressDialog = new DownloadProgressDialog(context);
        progressDialog.show();
    }

    /**
     * 取消更新
     */
    public static void cancelDownload() {
        // Does nothing before the client exists; otherwise it cancels every UpdateApi request and
        // deletes the partial file.
        if (updateClient != null) {
            UpdateApi.cancelAll();
            deleteDownloadedFile();
        }
    }

    /**
     * 删除已下载文件
     */
    private static void deleteDownloadedFile() {
        // The same fixed path that getDownloadPath writes to and that AppReceiver removes after
        // install.
        String updateFile = StoragePaths.weatherStoragePath + File.separator + "weather_update_signed.apk";
        if (!TextUtils.isEmpty(updateFile)) {
            File downloadFile = new File(updateFile);
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
        }
    }

    public static UpdateResponseBean getUpdateResponse() {
        // Last response that reported a newer version, or null if none has yet.
        return updateResponse;
    }

    public static boolean hasUpdate() {
        return hasNewVersion;
    }

}
