package com.telsalio.publics;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class TextHelper {
    private static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/telsalio";

    public static boolean Write(Context mContext, String lsValue, String lsCode) {
        boolean blnState = true;
        BufferedWriter bw = null;
        try {
            // The file name comes straight from lsCode, so a code containing a path separator
            // lands outside the telsalio directory.
            String filename = SAVE_PATH + File.separator + lsCode + ".txt";//保存路径
            Log.d("Dubug", filename);
            File file = new File(filename);
            if (!file.exists()) { //不存在
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();// 新建文件
            }
            // 以追加方式写入文件

            bw = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(file, true)));
            bw.write(lsValue);
        } catch (Exception e) {
            // Any failure, including a missing storage permission, is swallowed here and reported
            // only as a false return.
            blnState = false;
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                blnState = false;
                e.printStackTrace();
            }
        }
        // The scan request goes out only once the writer is closed and its bytes are flushed,
        // and only when the write succeeded.
        if (blnState) {
            notifySystemToScan(mContext, SAVE_PATH + File.separator + lsCode + ".txt");
        }
        return blnState;
    }

    public static void notifySystemToScan(Context mContext, String filePath) {
        MediaScannerConnection.scanFile(mContext,
                new String[]{filePath}, null, null);
    }
}
