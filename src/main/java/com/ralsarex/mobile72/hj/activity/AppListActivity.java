/*
 * Lists the apps defined in the appinfo resource arrays and gives each row one button that
 * downloads, installs or launches that app. The choice depends on a status that getApkStatus finds
 * by checking the download workspace and PackageManager. Downloads run on a background thread
 * through fileHelper, which is built with mhandler. mhandler's what codes open, update and close a
 * progress dialog. onResume refills the list the adapter already holds, so statuses are rescanned
 * on each return to the screen.
 */
package com.ralsarex.mobile72.hj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.hj.R;
import com.ralsarex.mobile72.hj.activity.base.DecorTitleActivity;
import com.ralsarex.mobile72.hj.data.AppInfo;
import com.ralsarex.mobile72.hj.utils.FileHelper;
import com.ralsarex.mobile72.hj.utils.FileUtil;
import com.ralsarex.mobile72.hj.utils.ImageUtils;
import com.ralsarex.mobile72.hj.utils.L;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载系统支持app
 */
public class AppListActivity extends DecorTitleActivity
{

    /**
     * Progress dialog of the running download, or null. A row tap acts only when this is null or
     * hidden. The handler clears it on cancel, completion, failure or network error.
     */
    private ProgressDialog dialog;

    /**
     * Built in onCreate with mhandler. The handler reads its stop flag and byte counts, and the
     * download thread runs through it.
     */
    private FileHelper fileHelper;

    /**
     * True from a download tap until its thread ends, so a second tap made before the dialog shows
     * starts no second download.
     */
    private volatile boolean mDownloading;

    /**
     * what code for a network error, handled next to the codes 0 to 4 in mhandler.
     */
    private static final int MESSAGE_HTTPEXCEPTION = 100;

    /**
     * The adapter is given this same list object, so refreshList must refill it in place rather
     * than assign a new list.
     */
    private List<AppInfo> mAppDatas;

    private ListView mList;

    private AppListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        fileHelper = new FileHelper(mhandler);
        setContentView(R.layout.app_list);
        mList = (ListView)findViewById(android.R.id.list);
        mAppDatas = getdata();
        mAdapter = new AppListAdapter(this, mAppDatas);
        mList.setAdapter(mAdapter);
        setTitle(R.string.app_list);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshList();
    }

    /**
     * Runs on every onResume, so statuses are rescanned after returning from the installer. For
     * example, a row at status 1 becomes 2 once the package is installed.
     */
    private void refreshList()
    {
        mAppDatas.clear();
        mAppDatas.addAll(getdata());
        mAdapter.notifyDataSetChanged();
    }
    
    // 0: not downloaded, 1: downloaded but not installed, 2: installed
    private byte getApkStatus(AppInfo appInfo)
    {
        // A missing file named by getFileName gives 0. A file whose archive yields an installed
        // package gives 2. Any other file, including one PackageManager cannot parse, gives 1. The
        // value indexes the adapter's three button labels, so it must stay within 0..2.
        byte appStatus;
        boolean isExists = fileHelper.fileExists(mApp.getWorkspaceDownload()
                .getAbsolutePath(), appInfo.getFileName());
        if (!isExists)
        {
            appStatus = 0;
        }
        else
        {

            PackageManager pm = getPackageManager();
            String appPath = mApp.getWorkspaceDownload().getAbsolutePath() + "/"
                    + appInfo.getFileName();
            PackageInfo info = pm.getPackageArchiveInfo(appPath,
                    PackageManager.GET_ACTIVITIES);
            // The path is stored for every found file because the install branch of the row click
            // reads it back.
            appInfo.setLocalPath(appPath);
            if (info != null)
            {
                // Stored so the launch branch can ask for this package's launch intent.
                appInfo.setPackageName(info.packageName);
                PackageInfo pInfo = null;
                try
                {
                    // Throws NameNotFoundException when the package is not installed, which leaves
                    // pInfo null and the status at 1.
                    pInfo = pm.getPackageInfo(appInfo.getPackageName(), 0);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }

                if (null == pInfo)
                {
                    appStatus = 1;
                }
                else
                {
                    appStatus = 2;
                }
            }
            else
            {
                appStatus = 1;
            }
        }

        return appStatus;
    }

    /**
     * Builds one AppInfo per entry of appinfo_name and reads the other three arrays at the same
     * index. Each of those arrays must be at least as long as the names array, or the loop throws
     * ArrayIndexOutOfBoundsException. Each call also computes every status, touching the file
     * system and PackageManager once per app.
     */
    private List<AppInfo> getdata()
    {
        String app_names[] = getResources().getStringArray(
                R.array.appinfo_name);
        String app_des[] = getResources().getStringArray(
                R.array.appinfo_des);
        String app_url[] = getResources().getStringArray(
                R.array.appinfo_url);
        String app_img[] = getResources().getStringArray(
                R.array.appinfo_img);
        List<AppInfo> appInfos = new ArrayList<AppInfo>();

        for (int i = 0; i < app_names.length; i++)
        {
            AppInfo appInfo = new AppInfo();
            appInfo.setName(app_names[i]);
            appInfo.setDescription(app_des[i]);
            appInfo.setFileurl(app_url[i]);
            appInfo.setImg(app_img[i]);
            // getApkStatus looks for this name, but a download is saved as name + "." + the URL's
            // extension. The two agree when that extension is apk, e.g. "Foo" saved as "Foo.apk".
            appInfo.setFileName(appInfo.getName() + ".apk");
            appInfo.setAppStatus(getApkStatus(appInfo));
            appInfos.add(appInfo);
        }
        return appInfos;

    }
    
    /**
     * Created on the UI thread, so the download thread changes views only through messages. 0
     * opens the dialog, 1 and 2 set its percent, 3 closes it and refreshes the rows, and 4 and
     * MESSAGE_HTTPEXCEPTION close it with an error toast.
     */
    public Handler mhandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // Cleared before each new dialog so that a stop left set by an earlier cancel
                    // does not end this download.
                    fileHelper.mIsStop = false;// 初始化停止标志
                    dialog = new ProgressDialog(AppListActivity.this);// 对话框
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setTitle("正在下载");

                    // 监听对话框取消按钮
                    dialog.setCancelable(false);
                    // The back key cannot close the dialog, so this button is the only way out of
                    // it; it sets the stop flag kept in fileHelper.
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            "取消下载", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    fileHelper.mIsStop = true;// 设置停止标志
                                    // Inside the listener, the parameter named dialog hides the
                                    // field, so the field must be reached through
                                    // AppListActivity.this to clear it.
                                    AppListActivity.this.dialog = null;
                                }
                            });
                    dialog.show();
                    break;
                // Case 1 has no break, so it also runs the progress update of case 2.
                case 1:
                    if (dialog != null)
                    {
                        dialog.isShowing();
                    }
                case 2:
                    // fileSize is -1 when the server gives no length, and the percent is then
                    // left alone.
                    if (dialog != null && dialog.isShowing() && fileHelper.fileSize > 0)
                    {
                        // Integer percent, multiplied before dividing: 300 of 1200 bytes gives 300
                        // * 100 / 1200 = 25. Dividing first would give 0 until the download
                        // completes. The product is a long, as an int overflows past 21 MB.
                        dialog.setProgress((int) (fileHelper.downLoadFileSize * 100L / fileHelper.fileSize));// 更新进度
                    }
                    break;
                case 3:
                    if (dialog != null && dialog.isShowing())
                    {
                        dialog.dismiss();
                        dialog= null;
                    }
                    Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
                    // Rescans the rows so the finished app's button moves from download to
                    // install.
                    refreshList();
                    break;
                case 4:
                    if (dialog != null && dialog.isShowing())
                    {
                        dialog.dismiss();
                        dialog = null;
                    }
                    Toast.makeText(AppListActivity.this, "下载失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_HTTPEXCEPTION:
                    Toast.makeText(AppListActivity.this, "网络错误",
                            Toast.LENGTH_SHORT).show();
                    if (dialog != null && dialog.isShowing())
                    {
                        dialog.dismiss();
                        dialog = null;
                    }
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Adapter over the activity's own list. Each row's status, 0, 1 or 2, picks its button label
     * and its click action.
     */
    private class AppListAdapter extends BaseAdapter
    {

        private List<AppInfo> mData = new ArrayList<AppInfo>();

        private Context mContext;

        private LayoutInflater mLayoutInflater;
        private final String[] appOperateBtnDescriptions = {"下载", "安装", "运行"};

        public AppListAdapter(Context context, List<AppInfo> data)
        {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
            // A null list is replaced by an empty one. Otherwise the caller's list is kept rather
            // than copied, so changes to it show after notifyDataSetChanged.
            if (data == null)
                mData = new ArrayList<AppInfo>();
            else
                mData = data;
        }

        public void clear()
        {
            mData.clear();
            notifyDataSetChanged();
        }

        /**
         * With append false the rows are replaced; otherwise the new ones follow the existing
         * ones.
         */
        public void add(List<AppInfo> data, boolean append)
        {
            if (!append)
            {
                mData.clear();
            }
            mData.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public AppInfo getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows are rebound in full, including a new click listener, so a reused view
            // never acts on the previous row's app.
            if (convertView == null)
            {
                convertView = mLayoutInflater.inflate(
                        R.layout.app_list_item, parent, false);
            }
            final AppInfo app = getItem(position);
            ImageView previewimg = (ImageView) convertView
                    .findViewById(R.id.app_image);
            ImageUtils.displayCacheInMemImage(app.getImg(), previewimg);
            TextView name = (TextView) convertView
                    .findViewById(R.id.app_name);
            name.setText(app.getName());
            TextView des = (TextView) convertView
                    .findViewById(R.id.app_des);
            des.setText(app.getDescription());
            final Button downloadBtn = (Button) convertView
                    .findViewById(R.id.btn_down);
            // Captured at bind time, so a click acts on the status of the last refresh rather than
            // on a fresh scan.
            final byte appStatus = app.getAppStatus();
            final String downloadPath = mApp.getWorkspaceDownload()
                    .getAbsolutePath();
            downloadBtn.setText(appOperateBtnDescriptions[appStatus]);
            downloadBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Taps are ignored while a download dialog is showing.
                    if (dialog == null || !dialog.isShowing())
                    {
                        switch(appStatus)
                        {
                            case 0:
                              // The check and the set both run on the UI thread. The thread clears
                              // the flag in finally, so taps are enabled again even when the
                              // download throws.
                              if (mDownloading)
                              {
                                  break;
                              }
                              mDownloading = true;
                              new Thread()
                              {
                                  @Override
                                  public void run()
                                  {
                                      try
                                      {
                                          // Percent escapes in the stored URL are decoded before
                                          // the request.
                                          String fileURL = URLDecoder.decode(app.getFileurl());
                                          L.i("***********download_fileurl**************",fileURL);
                                          fileHelper.down_file(fileURL, downloadPath,
                                                  app.getName() + "." + FileUtil.getFileExtension(fileURL));
                                      }
                                      finally
                                      {
                                          mDownloading = false;
                                      }
                                  
                                  }
                              }.start();
                              break;
                            case 1:
                                // Opens the package installer on the file path that getApkStatus
                                // stored.
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW);
                                String appPath = app.getLocalPath();
                                intent.setDataAndType(
                                        Uri.fromFile(new File(appPath)),
                                        "application/vnd.android.package-archive");
                                mContext.startActivity(intent);
                                break;
                            case 2:
                                // Asks PackageManager for the launcher entry of the package name
                                // read from the archive.
                                Intent startIntent = getPackageManager()
                                        .getLaunchIntentForPackage(
                                                app.getPackageName());
                                mContext.startActivity(startIntent);
                                break;
                        }
                    }
            
                }
            });
            return convertView;
        }
    }
}
