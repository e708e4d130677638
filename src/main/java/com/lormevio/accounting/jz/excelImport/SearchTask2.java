/*
 * Finds spreadsheet files by walking the external storage root on disk instead of querying a media
 * index, and passes the list to the search screen. doInBackground lists the root. With up to 100
 * entries it walks the whole tree on the task thread with getAllFiles. With more, it splits the
 * entries with fixedGrouping and scans each group on a thread of a fixed pool, all adding to the
 * shared synchronized foundFiles. The task thread waits for the pool to terminate, then the list
 * goes through onPostExecute and showResults to refreshList on the UI thread.
 */
package com.lormevio.accounting.jz.excelImport;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchTask2 extends AsyncTask<Void, Void, List<TemplateInfoBean>> {
    private WeakReference<SearchTemplateActivity> activityRef;
    // 多个线程同时写入，需要同步
    volatile List<TemplateInfoBean> foundFiles = Collections.synchronizedList(new ArrayList<TemplateInfoBean>());

    SearchTask2(WeakReference<SearchTemplateActivity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * Returns null for a null or empty source or a non-positive n. Otherwise it makes size/n + 1
     * lists and fills list i with the existing indices from i*n to (i+1)*n - 1; with 200 entries
     * and n of 100 it makes 3 lists holding 100, 100 and 0 entries.
     */
    public static <T> List<List<T>> fixedGrouping(List<T> source, int n) {

        if (null == source || source.size() == 0 || n <= 0) {
            return null;
        }
        List<List<T>> result = new ArrayList<>();
        int sourceSize = source.size();
        int size = (source.size() / n) + 1;
        for (int i = 0; i < size; i++) {
            List<T> subset = new ArrayList<T>();
            for (int j = i * n; j < (i + 1) * n; j++) {

                if (j < sourceSize) {
                    subset.add(source.get(j));
                }

            }
            result.add(subset);
        }
        return result;
    }


    /**
     * Recurses depth first through dirPath and adds a bean for each regular file whose name ends
     * in .xls, .xlsx or .csv, matched case-sensitively. A missing path, or one that listFiles
     * cannot read or that is not a directory, adds nothing.
     */
    public static void getAllFiles(File dirPath, List<TemplateInfoBean> result) {
        if (!dirPath.exists()) {
            return;
        }
        File[] files = dirPath.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // 判断是否为表格文件
            if (file.isFile() && (file.getName().endsWith(".xls") || file.getName().endsWith(".xlsx") || file.getName().endsWith(".csv"))) {
                // lastModified already gives milliseconds, so no scaling is applied here, unlike
                // the MediaStore seconds.
                result.add(new TemplateInfoBean(file.getAbsolutePath(), file.getName(), formatSize(file.length()), file.lastModified()));
            } else if (file.isDirectory()) {
                // 如果是文件夹则进行迭代
                getAllFiles(new File(file.getAbsolutePath()), result);
            }
        }
    }

    @Override
    protected List<TemplateInfoBean> doInBackground(Void... params) {
        long startTime = System.currentTimeMillis();
        try {
            // 拿到外部存储根目录
            File rootDir = Environment.getExternalStorageDirectory();
            File[] files = rootDir.listFiles();
            if (files == null) {
                // When the root cannot be listed, the still-empty list is returned.
                return foundFiles;
            }
            List<File> temps = Arrays.asList(files);
            // More than 100 top-level entries are split into groups of 100, each scanned on its
            // own thread. 250 entries give 3 groups and 3 threads. Each top-level spreadsheet file
            // is added directly; every other top-level entry is handed to getAllFiles as dirPath.
            if (temps.size() > 100) {
                List<List<File>> groups = fixedGrouping(temps, 100);
                List<Runnable> tasks = new ArrayList<>();
                for (int i = 0; i < groups.size(); i++) {
                    final int index = i;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            List<File> group = groups.get(index);
                            for (File file : group) {
                                if (file.isFile() && (file.getName().endsWith(".xls") || file.getName().endsWith(".xlsx") || file.getName().endsWith(".csv"))) {
                                    foundFiles.add(new TemplateInfoBean(file.getAbsolutePath(), file.getName(), formatSize(file.length()), file.lastModified()));
                                } else {
                                    getAllFiles(file, foundFiles);
                                }
                            }
                        }
                    };
                    tasks.add(runnable);
                }

                // 按分组数创建线程池
                ExecutorService exec = Executors.newFixedThreadPool(groups.size());
                for (Runnable task : tasks) {
                    // 执行任务
                    exec.execute(task);
                }

                // 退出线程池
                exec.shutdown();
                // shutdown only stops new tasks from being accepted; this loop polls isTerminated
                // until every group has finished, so foundFiles is complete before it is returned.
                while (true) {
                    // 等待所有任务执行完
                    if (exec.isTerminated()) {
                        break;
                    }
                }

            } else {
                getAllFiles(rootDir, foundFiles);
            }

        } catch (Exception e) {
        }


        return foundFiles;
    }


    @Override
    protected void onPostExecute(List<TemplateInfoBean> results) {
        showResults(results);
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
     * Same truncating conversion as in SearchTask: 2048 bytes give "2KB" and 1048575 bytes give
     * "1023KB".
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

    @Override
    protected void onCancelled() {
    }
}
