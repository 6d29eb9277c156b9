/*
 * Waits for the DownloadManager completion broadcast of the one download whose id was set through
 * setDownloadId. If that download succeeded, it starts the package installer on the downloaded
 * file. It queries DownloadManager for the row with that id, reads the status and local file name,
 * and closes the cursor on every path.
 */
package com.mirero.android;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.mirero.android.utils.LogUtils;

import java.io.File;

public class DownLoadCompleteReceiver extends BroadcastReceiver {

    /**
     * Defaults to 0, so broadcasts for other ids are ignored until setDownloadId stores the id to
     * watch.
     */
    public long downloadId;


    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public void onReceive(Context ctx,Intent intent) {
        String action=intent.getAction();
        // The broadcast carries the id of whichever download finished, so other downloads are
        // filtered out below.
        long completeDownloadId=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        //检查下载完成的downloadId是否是本次的downloadId
        if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                &&completeDownloadId==downloadId){
            DownloadManager downloadManager=null;
            //检查下载的状态，是否是下载成功
            DownloadManager.Query query=new DownloadManager.Query();
            query.setFilterById(completeDownloadId);
            downloadManager=(DownloadManager)ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c=downloadManager.query(query);
            try {
            // No row for this id means nothing to install; the finally block still closes the
            // cursor.
            if (!c.moveToFirst()) {
                return;
            }
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int stateCode = c.getInt(columnIndex);

            LogUtils.e("--stateCode--", stateCode + "");

            if (DownloadManager.STATUS_SUCCESSFUL == stateCode) {
                //安装应用
                try {
                    String filename = c.getString(c
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    LogUtils.e("--filename--", filename);
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(filename));
                    // setDataAndType replaces the URI given to the constructor, so the installer
                    // receives a file URI built from the local path.
                    i.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
                    // Needed because ctx here is a receiver context, not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            } finally {
                c.close();
            }
        }
    }
}
