package com.lormevio.accounting.vm.webdav;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.JZApp;
import com.paul623.wdsyncer.SyncManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Single;

/**
 * 把本机的账本数据库备份到 WebDAV，文件名带备份时间。
 */
public class DavBackUpDialog extends Dialog {

    public DavBackUpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dav_back_up);
        findViewById(R.id.btn_dav_back_up).setOnClickListener(v -> backUp());
    }

    private void backUp() {
        final Context context = getContext().getApplicationContext();
        // 在数据库线程上由 SQLite 写出一份完整的库（含未写回的日志），再上传
        Single.fromCallable(() -> {
            String name = "jz_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".db";
            File copy = new File(context.getCacheDir(), name);
            copy.delete();
            DBHelper.getInstance(context).getWritableDatabase().execSQL("VACUUM INTO ?", new Object[]{copy.getPath()});
            new SyncManager(context).uploadFile(name, copy);
            copy.delete();
            return name;
        }).compose(JZApp.<String>workerSThreadChange()).subscribe(name -> {
            Toast.makeText(context, context.getString(R.string.dav_back_up_ok, name), Toast.LENGTH_SHORT).show();
            dismiss();
        }, e -> Toast.makeText(context, R.string.dav_failed, Toast.LENGTH_SHORT).show());
    }
}
