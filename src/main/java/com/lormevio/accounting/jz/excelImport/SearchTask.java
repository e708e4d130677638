/*
 * Lists spreadsheet files from the external MediaStore off the UI thread and hands them to the
 * owning search screen. doInBackground queries for paths containing .xls, .xlsx or .csv, and
 * readTemplates turns each cursor row into a TemplateInfoBean. On the UI thread, onPostExecute
 * passes the list to showResults, which calls refreshList. The activity is held through a weak
 * reference, so each use first checks that get() is not null; if the activity is gone, the query
 * is skipped and the list stays empty.
 */
package com.lormevio.accounting.jz.excelImport;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchTask extends AsyncTask<Void,Void,List<TemplateInfoBean>> {

    private WeakReference<SearchTemplateActivity> activityRef;
    /**
     * Filled once in doInBackground and returned as the task result, so this same list object
     * reaches onPostExecute.
     */
    volatile List<TemplateInfoBean> results = new ArrayList<>();


    SearchTask(WeakReference<SearchTemplateActivity> activityRef) {
        this.activityRef = activityRef;
    }


    /**
     * 查询返回的列
     */
    final String projection[] = new String[]{
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.MIME_TYPE,

    };

    /**
     * 在线程中查询媒体文件
     */
    @Override
    protected List<TemplateInfoBean> doInBackground(Void... params) {
        try {
            if (activityRef != null && activityRef.get() != null) {
                ContentResolver contentResolver = activityRef.get().getContentResolver();
                // The LIKE patterns match the extension anywhere in the path, not only at its end,
                // so a path such as a/b.csv.bak also matches.
                Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), projection,
                        "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls%' or " +
                                MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx%'"+ " or " +
                                MediaStore.Files.FileColumns.DATA + " LIKE '%.csv%')"
                        , null,
                        null);
                if (cursor != null) {
                    results.addAll(readTemplates(cursor));
                    cursor.close();
                }


            }
        } catch (Exception e) {
            // On any failure the rows collected so far, possibly none, are still returned and
            // shown.
            Log.e("SearchTask", "MediaStore query for spreadsheet files failed", e);
        }

        return results;
    }

    /**
     * When the task is cancelled, AsyncTask calls this instead of onPostExecute, so no list
     * reaches the screen.
     */
    @Override
    protected void onCancelled() {
    }


    @Override
    protected void onPostExecute(List<TemplateInfoBean> templateInfoBeans) {
        showResults(templateInfoBeans);
    }

    /**
     * 循环游标取查询到的信息
     */
    private ArrayList<TemplateInfoBean> readTemplates(Cursor cursor) {
        ArrayList<TemplateInfoBean> templateInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            // 看看游标中获取的类型
            String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
            long lastModifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
            if (path != null) {
                // DATE_MODIFIED is stored in seconds, so it is multiplied by 1000 to give
                // milliseconds; 1000 seconds become 1000000.
                TemplateInfoBean info = new TemplateInfoBean(path, title, formatSize(size),lastModifyTime*1000);
                // Duplicates are skipped as judged by TemplateInfoBean.equals; rows with a null
                // path were already dropped by the check above.
                if (!templateInfoList.contains(info)) {
                    templateInfoList.add(info);
                }
            }

        }
        return templateInfoList;
    }


    /**
     * 回到UI线程，显示查询结果
     */
    protected void showResults(List<TemplateInfoBean> results) {
        try {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().refreshList(results);
            }
        } catch (Exception e) {
        }

    }


    /**
     * Uses integer division, so sizes are truncated: 1536 bytes give "1KB", 3500000 bytes give
     * "3MB" and 500 bytes give "500B".
     */
    private static String formatSize(long sizeBt) {
        if (sizeBt >= 1024 * 1024) {
            return sizeBt / (1024 * 1024) + "MB";
        } else if (sizeBt >= 1024) {
            return sizeBt / 1024 + "KB";
        } else {
            return sizeBt + "B";
        }
    }
}
