/*
 * Settings activity whose rows open the feedback and change-password screens, empty the app's file
 * directory, share a download link, run Bugly's upgrade check or log out. setContent supplies the
 * layout that initLayout's findViewById calls read, so it has to run first, and initListener needs
 * the fields initLayout fills. A second update path posts to a server with UpdateTask, compares
 * the returned version name with the installed one and offers a download. DownLoadTask then writes
 * the APK into Common.filepath and opens the system installer only if hasOwnSignature accepts the
 * file.
 */
package com.zenvobex.autopartscity.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bean.MessageRespBean;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.tab4.Suggestion;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

/**
 * Settings screen. initListener gives every row but rl5 its click action. Only DownLoadTask uses
 * the ProgressDialog field, which it creates in onPreExecute.
 */
public class Setting extends DemoBase {
    UpdateTask updateTask;
    ImageView ivback;
    RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        rl6 = (RelativeLayout) findViewById(R.id.rl6);
        rl7 = (RelativeLayout) findViewById(R.id.rl7);
        ivback = (ImageView) findViewById(R.id.ivback);
    }

    @Override
    public void initData() {

    }


    @Override
    public void initListener() {
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.this.finish();
            }
        });
        rl7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Logout runs in this order: finish every activity in the app registry, open Login,
                // blank the stored "userinfo", then log out of the chat client.
                DemoApplication.finishActivity(Setting.this);
                startActivity(new Intent(Setting.this, Login.class));
                getSharedPreferences("user_info",MODE_PRIVATE).edit().putString("userinfo","").commit();
                EMClient.getInstance().logout(true);
                Setting.this.finish();

            }
        });
        // 检查更新
        rl6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Beta.checkUpgrade();
            }
        });

        rl1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Setting.this, Suggestion.class);
                startActivity(intent);

            }
        });
        rl2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Setting.this, ChangePass.class);
                startActivity(intent);
            }
        });
        rl3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The directory is created if missing, and deleteAllFiles then removes only its
                // contents, so the folder DownLoadTask writes into still exists afterwards. The
                // success alert appears whatever each delete returned, because deleteAllFiles
                // reports nothing.
                File out = new File(Common.filepath);
                if (!out.exists()) {
                    out.mkdirs();
                }
                deleteAllFiles(out);
                Common.alert(Setting.this, "清除成功");
            }
        });
        rl4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showShare();
            }
        });
    }

    /**
     * The same download page address serves as the title link, body text, shared URL and site URL,
     * and the site name comes from the app_name string resource. show(this) opens the share panel
     * over this activity.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("示例商城,服务最优");
        oks.setTitleUrl("http://www.partsmall.example/download/app.html");
        oks.setText("http://www.partsmall.example/download/app.html");
        oks.setImageUrl("http://www.partsmall.example/download/images/logo.jpg");
        oks.setUrl("http://www.partsmall.example/download/app.html");
        oks.setComment("示例商城,服务最优");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.partsmall.example/download/app.html");
        oks.show(this);
    }

    @Override
    public void setContent() {
        // Every view looked up in initLayout has to exist in this layout, or its field stays null
        // and initListener fails when it sets the listener.
        setContentView(R.layout.setting);
    }

    /**
     * Reads the signing certificates of the APK file and of the installed app and passes only when
     * both arrays are non-empty and equal element by element, in the same order. A file that can't
     * be parsed, missing signatures or any exception all give false, so the installer is not
     * launched.
     */
    private boolean hasOwnSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0)
                return false;
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Walks the tree depth first, deleting each directory only after its contents, since
     * File.delete does not remove a non-empty directory. The root passed in is emptied but never
     * deleted itself.
     */
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        // For a plain file, listFiles returns null, so this recursive call does
                        // nothing and the delete below removes it.
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
    }

    /**
     * Posts the map as form data to the URL in params[0] off the main thread, then handles the
     * reply on the UI thread. A null reply, from any network or HTTP failure, ends handling with
     * no message.
     */
    class UpdateTask extends AsyncTask<String, String, String> {
        HashMap<String, String> map;

        public UpdateTask(HashMap<String, String> map) {
            this.map = map;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            String content = null;

            try {
                content = HttpConnection.post(params[0], map);

            } catch (Exception e) {
            }
            return content;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPostExecute(final String result) {

            // The reply is read as a MessageRespBean. Only the error code compared below leads to
            // a version check, and any other code shows the server's ErrorContent.
            if (result != null) {

                try {
                    Gson gson = new Gson();
                    MessageRespBean respbean = gson.fromJson(result, MessageRespBean.class);

                    if (respbean.ErrorCode.equals("0001")) {
                        JSONArray ary = new JSONArray(respbean.Content);
                        // Only the first entry of the Content array is used. An empty array throws
                        // here, which lands in the catch and shows the "already latest version"
                        // alert.
                        JSONObject o = (JSONObject) ary.get(0);
                        final DataMessage dataMessage = gson.fromJson(o.toString(), DataMessage.class);

                        // This is a plain string inequality, not an ordering, so any vn that
                        // differs from the local version name prompts a download.
                        if (!dataMessage.vn.equals(Common.getVersionName(Setting.this))) {

                            new AlertDialog.Builder(Setting.this).setTitle("发现新版本").setCancelable(false).setMessage("更新内容：\n" + dataMessage.content).setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download URL from the server reply goes straight to a
                                    // new DownLoadTask, whose onPreExecute builds the progress
                                    // dialog before the transfer starts.
                                    new DownLoadTask().execute(dataMessage.download);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }

                    } else {
                        Common.alert(Setting.this, respbean.ErrorContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Common.alert(Setting.this, "已是最新版本");
                }

            }

        }

    }

    class DownLoadTask extends AsyncTask<String, Integer, File> {

        /**
         * Running byte total, read against filemax to work out the percentage shown in the dialog.
         */
        int mCount = 0;

        /**
         * Taken from the response Content-Length header.
         */
        int filemax;

        @Override
        protected File doInBackground(String... arg0) {


            String strurl = arg0[0];
            InputStream input;

            File fileout = null;
            OutputStream output = null;
            // A fixed file name inside Common.filepath, so each download replaces the previous
            // one. The same folder is emptied by the clear-cache row.
            String path1 = Common.filepath + "/汽配城.apk";
            try {
                File dirFile = new File(Common.filepath);
                // mkdir creates only the last path level, so the parent of Common.filepath must
                // already exist for the download to be saved.
                if (!dirFile.exists())
                    dirFile.mkdir();
                fileout = new File(path1);
                if (fileout.exists() && fileout.isFile())
                    fileout.delete();
                fileout.createNewFile();
                HttpURLConnection conn = (HttpURLConnection) new URL(strurl).openConnection();
                input = conn.getInputStream();
                filemax = conn.getContentLength();
                output = new FileOutputStream(fileout);
                byte[] buf = new byte[4096];
                int len = 0;
                while (true) {
                    len = input.read(buf);
                    if (len == -1)
                        break;
                    output.write(buf, 0, len);
                    mCount += len;
                    // Multiplying by 100L first keeps the product in long range for large files.
                    // Example: 2048 bytes read of 8192 gives 204800 / 8192 = 25 percent.
                    progressDialog.setProgress((int) ((mCount * 100L) / filemax));
                }
                output.flush();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // If the failure came before the stream was opened, output is still null, and
                    // the resulting exception is caught and printed here.
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return fileout;

        }

        @Override
        protected void onPostExecute(File result) {

            try {
                progressDialog.dismiss();
                // The dialog is dismissed whatever the outcome. The installer is opened only for
                // an archive signed with this app's own certificates.
                if (result != null && hasOwnSignature(result)) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                    startActivity(intent);
                    // After the installer launches, the stored "userid" in the application's
                    // shared preferences is blanked.
                    DemoApplication.getSharedPreferences().edit().putString("userid", "").commit();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {

            try {
                super.onPreExecute();
                // The dialog's range is 0 to 100 so that it matches the percentage computed in
                // doInBackground. It is shown while cancelable and then set not cancelable, so the
                // user can't dismiss it during the download.
                progressDialog = new ProgressDialog(Setting.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.setProgress(0);
                progressDialog.setIndeterminate(false);
                progressDialog.setTitle("程序更新下载");
                progressDialog.setMessage("正在下载，请稍后……");
                progressDialog.setCancelable(true);
                progressDialog.show();
                progressDialog.setCancelable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Gson fills these fields from the first element of the server's Content array, matching by
     * field name. vn is compared with the installed version name, content fills the dialog
     * message, and download is passed to DownLoadTask.
     */
    public class DataMessage {
        public String vn;
        public String id;
        public String content;
        public String download;
        public String time;

    }

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {

                default:
                    break;
            }

        }
    };

}
