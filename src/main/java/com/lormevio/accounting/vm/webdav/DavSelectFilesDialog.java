package com.lormevio.accounting.vm.webdav;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.JZApp;
import com.paul623.wdsyncer.SyncManager;

import java.io.File;
import java.util.List;

import io.reactivex.Single;

/**
 * WebDAV 上的备份文件：mode 1 点一个文件用它恢复本机的账本数据库，mode 0 点一个文件删除它。
 */
public class DavSelectFilesDialog extends Dialog {
    private static final int MODE_RESTORE = 1;
    private final int mode;
    private ListView listView;

    public DavSelectFilesDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dav_select_files);
        ((TextView) findViewById(R.id.tv_dav_files_title)).setText(mode == MODE_RESTORE ? R.string.dav_restore : R.string.dav_file_manage);
        listView = findViewById(R.id.lv_dav_files);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String name = (String) parent.getItemAtPosition(position);
            if (mode == MODE_RESTORE) {
                restore(name);
            } else {
                new SyncManager(getContext()).deleteFile(name);
                showFiles();
            }
        });
        showFiles();
    }

    private void showFiles() {
        List<String> files = new SyncManager(getContext()).listAllFile();
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, files));
        findViewById(R.id.tv_dav_files_none).setVisibility(files.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    private void restore(final String name) {
        final Context context = getContext().getApplicationContext();
        // 在数据库线程上关掉数据库，换上下载的文件；之后的读写重新打开它
        Single.fromCallable(() -> {
            File temp = new File(context.getCacheDir(), "davTemp");
            temp.mkdirs();
            File download = new File(temp, name);
            new SyncManager(context).downloadFile(name, download);
            DBHelper.getInstance(context).close();
            File db = context.getDatabasePath(DBHelper.DATABASE_NAME);
            new File(db.getPath() + "-wal").delete();
            new File(db.getPath() + "-shm").delete();
            return download.renameTo(db);
        }).subscribeOn(JZApp.workerScheduler()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    Toast.makeText(context, ok ? R.string.dav_restore_ok : R.string.dav_failed, Toast.LENGTH_SHORT).show();
                    JZApp.getEBus().post(new RecordChangeEvent());
                    dismiss();
                }, e -> Toast.makeText(context, R.string.dav_failed, Toast.LENGTH_SHORT).show());
    }
}
