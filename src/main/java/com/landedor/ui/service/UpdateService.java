/*
 * Downloads the update APK named in the app's version info through the system DownloadManager,
 * then opens the package installer on the saved file. Each start command runs startDownload, which
 * queues the request and registers a DownloadCompleteReceiver. The receiver checks the finished
 * download's status, launches the installer only on success, and then stops the service. The
 * downloadReceiver field is shared by startDownload and onDestroy: at most one receiver is
 * registered at a time, and it is unregistered when the service is destroyed.
 */
package com.landedor.ui.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.InitSysInfo;

import java.io.File;

public class UpdateService extends Service {

    DownloadManager downloadManager;
    DownloadCompleteReceiver downloadReceiver;

    /**
     * Reads the URL from MyApplication's version info and builds a request that may use mobile or
     * Wi-Fi and shows a notification. The file is saved, under a name derived from the URL, in the
     * app-specific external Downloads directory.
     */
    private void startDownload(){
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        InitSysInfo.VersionInfo versionInfo = MyApplication.getInstance().getVersionInfo();
        String apkdownurl = null;
        if(versionInfo != null && versionInfo.getApkdownurl() != null){
            apkdownurl = versionInfo.getApkdownurl();
        }
        // A missing version info, a missing URL or an empty string all mean there is nothing to
        // download, so the service stops itself at once.
        if(TextUtils.isEmpty(apkdownurl)){
            stopSelf();
            return;
        }
        // Without this, a repeated start would leave the earlier receiver registered.
        if(downloadReceiver != null){
            unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = new DownloadCompleteReceiver();
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(apkdownurl));
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);//允许在移动网络和wifi网络连接下进行下载
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);//在通知栏中显示下载提示
        req.setVisibleInDownloadsUi(true);//显示下载界面

        //保存文件的名称：
        String saveFilename = "app.apk";
        // The name is the text after the last '/', forced to end in .apk: 'update.bin' becomes
        // 'update.apk', 'latest' becomes 'latest.apk', and '.cfg', whose dot is at index 0,
        // becomes '.cfg.apk'. A URL with no '/' keeps 'app.apk'.
        if(apkdownurl != null) {
            int lastLinevIndex = apkdownurl.lastIndexOf("/");
            if (lastLinevIndex != -1) {
                saveFilename = apkdownurl.substring(lastLinevIndex + 1);
                if (!saveFilename.endsWith(".apk")) {
                    //检查.号
                    int dotIndex = saveFilename.lastIndexOf(".");
                    if (dotIndex > 0) {
                        saveFilename = saveFilename.substring(0, dotIndex) + ".apk";
                    } else {
                        saveFilename = saveFilename + ".apk";
                    }
                }
            }
        }

        req.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, saveFilename);
        downloadManager.enqueue(req);

        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    class DownloadCompleteReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Looks up the download by the ID in the intent (-1 if absent) and reads the status
            // from the first row. On STATUS_SUCCESSFUL, it hands the local URI to openInstaller.
            if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                long filterId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager.Query query = new DownloadManager.Query()
                        .setFilterById(filterId);
                Cursor cursor = downloadManager.query(query);
                if(cursor.moveToFirst()){
                    int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(statusIndex);
                    if(status == DownloadManager.STATUS_SUCCESSFUL){
                        String filePath = cursor.getString(
                                cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        openInstaller(Uri.parse(filePath));
                    }
                }
                // The cursor is closed and the service stopped whatever the status, so a failed
                // download also ends the service; onDestroy then unregisters this receiver.
                cursor.close();
                stopSelf();
            }
        }

        private void openInstaller(Uri filePathUri){
            if(filePathUri == null){
                return;
            }
            Intent installIntent = new Intent();
            installIntent.setAction(Intent.ACTION_VIEW);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        "com.landedor.ui.fileProvider",
                        new File(filePathUri.getPath())
                );
                installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(filePathUri, "application/vnd.android.package-archive");
            }
            UpdateService.this.startActivity(installIntent);
        }
    }

    @Override
    public void onDestroy() {
        if(downloadReceiver != null){
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }
}
