/*
 * Builds shared-storage folder paths once at class load and reads or writes a whole file as text.
 * readFromExternalFile goes through ByteStreams.toByteArray; both methods close their stream in
 * finally and swallow failures, logging only a failed close or write.
 */
package com.rennevex.appsdkdex.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 环境对象
 *
 * @see {@link Environment}
 */
public class LdAppEnvironment {
    /**
     * app sdcard dir
     */
    public static String SD_CARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    /**
     * app download dir
     */
    public static String VERSION_UPDATE_APP_DOWNLOAD_DIR = SD_CARD_DIR + "ldallocation" + File.separator + "configure";
    /**
     * apk assets dir
     * */
    public static String VERSION_DIR_ASSETS = SD_CARD_DIR + "ldallocation" + File.separator + "configureAssets";

    /**
     * 读取外部文件
     */
    public static String readFromExternalFile(String  filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);

            // Bytes are decoded with the platform default charset; any failure, including the
            // unchecked exception ByteStreams throws, returns null instead.
            return new String(ByteStreams.toByteArray(fis));
        } catch (Exception e) {

            return null;
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException ex) {

                Log.d("ldDexLoader--", "IOExceptions--"+ex.toString());
            }
        }

    }


    /**
     * 写入外部文件
     */
    public static void storeToExternalFile(String filePath, String content) {
        FileOutputStream fos = null;
        try {
             // FileOutputStream without append truncates an existing file, so content replaces it;
             // a missing parent folder makes the open fail, which is only logged. Bytes use the
             // platform default charset, matching the read side.
             fos = new FileOutputStream(filePath);
            fos.write(content.getBytes());
        } catch (Exception e) {
            Log.e("ldDexLoader--", "store failed--" + filePath, e);
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException ex) {

                Log.d("ldDexLoader--","IOException--"+ex.toString());
            }
        }
    }

}
