/*
 * Compares the app's version with a version string fetched by HTTP GET and shows a dialog when
 * they differ. The address is reloaded from SysConfig on every check. The whole response body,
 * trimmed, is taken as the version. Any failure is only printed and shows no dialog.
 */
package com.telsalio.publics;

import android.app.AlertDialog;
import android.content.Context;

import com.telsalio.storemanagement.SysConfig;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查软件更新：从升级地址读取最新版本号，与当前版本不同则提示更新。
 * 升级地址为空、访问不到或出错时不提示。
 */
public class UpdateManager {
    private static final int TIMEOUT = 5000;//连接、读取超时（毫秒）
    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    //检查版本（在主线程调用，登录界面已允许主线程访问网络）
    public void checkUpdateInfo() {
        HttpURLConnection conn = null;
        try {
            //升级地址保存在配置中
            SysConfig.LoadConfig(mContext);
            String updateUrl = SysConfig.UPDATEADDRESS;
            if (updateUrl == null || updateUrl.trim().length() == 0) {
                return;
            }
            conn = (HttpURLConnection) new URL(updateUrl.trim()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                System.out.println("检查更新失败，HTTP " + conn.getResponseCode());
                return;
            }
            // The body is read with the shared UTF-8 reader; a body holding only whitespace
            // becomes empty and ends the check.
            String newVersion = KSoapWebService.readText(conn.getInputStream()).trim();
            if (newVersion.length() == 0) {
                return;
            }
            String curVersion = VersionManage.GetVersion(mContext);
            // Any difference counts, so a server version lower than the installed one also
            // prompts.
            if (!newVersion.equals(curVersion)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("软件版本更新");
                builder.setMessage("发现新版本 " + newVersion + "，当前版本 " + curVersion + "，请更新");
                // A null listener means the button only dismisses the dialog.
                builder.setPositiveButton("确定", null);
                builder.create().show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
