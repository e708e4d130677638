/*
 * File-system helpers that read files into memory, write streams or bytes to a path, delete paths
 * recursively, join path segments, locate a cache directory and extract zip archives. Writes go
 * through writeStream, which first deletes whatever is at the target and creates its parent
 * directories. deletePath(File) hands a regular file to deleteFile and a directory to
 * deleteDirectory, which calls deletePath again for each child. Stream copying and closing are
 * delegated to IoUtils.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Nonnull;

public final class FileUtils {
    /**
     * The existence and readability checks give a specific message before opening. The whole file
     * is held in memory, and the stream is closed in finally even when reading fails.
     */
    public static byte[] readFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new IOException(String.format("\"%s\" not exists", filePath));
        }

        if (!file.canRead()) {
            throw new IOException(String.format("\"%s\" not readable", filePath));
        }

        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            return IoUtils.readBytes(is);
        } finally {
            IoUtils.closeQuietly((Closeable) is);
        }
    }

    public static boolean isFile(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    public static void deletePath(String path) throws IOException {
        deletePath(new File(path));
    }

    public static boolean isDirectory(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    public static boolean isSeparator(char c) {
        // Backslash is accepted on every platform, so joinPath also strips a leading "\" from a
        // segment.
        return c == File.separatorChar || c == '\\';
    }

    public static void makeDirs(String path) throws IOException {
        File f = new File(path);
        if (f.exists() && f.isDirectory())
            return;

        // mkdirs returns false if a regular file already sits at the path, so that case also ends
        // in this exception.
        if (!f.mkdirs()) {
            throw new IOException(String.format("mkdirs for \"%s\" failed", f));
        }
    }

    public static boolean isFolder(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    public static String readText(String filePath) throws IOException {
        // Always decodes as UTF-8, whatever the platform default charset is.
        return new String(readFile(filePath), "utf-8");
    }

    /**
     * 删除dir, 并重新创建
     */
    public static void recreateDirectory(String dir) throws IOException {
        final String path = dir;
        if (isDirectory(path)) {
            deletePath(path);
        }

        // A regular file at the path is not deleted above, so mkdirs fails here and the exception
        // is thrown.
        if (!new File(path).mkdirs())
            throw new IOException(String.format("mkdirs for \"%s\" failed", path));
    }

    public static boolean exists2(String path) {
        return new File(path).exists();
    }

    public static void deletePath(File path) throws IOException {
        // A path that does not exist counts as already deleted.
        if (!path.exists()) {
            return;
        }
        if (!path.isDirectory()) {
            deleteFile(path);
        } else {
            deleteDirectory(path);
        }
    }

    public static void createParentDirs(File file) throws IOException {
        if (file == null) {
            return;
        }
        String parentPath = file.getParent();
        makeDirs(parentPath);
    }

    public static File cacheFile(Context context, String... relativePaths) {
        // Only builds the path: neither the cache directory nor the file is created here. For
        // example, cacheFile(ctx, "a", "/b") gives "<cache>/a/b".
        File cacheDir = getCacheDirectory(context);
        String filePath = joinPath(cacheDir.getAbsolutePath(), relativePaths);
        return new File(filePath);
    }

    public static void deleteDirectory(File dir) throws IOException {
        if (!dir.exists()) {
            return;
        }
        if (!dir.isDirectory()) {
            throw new IOException(String.format("\"%s\" is not folder", dir.getAbsoluteFile()));
        }
        // Children are removed first because File.delete only succeeds on an empty directory. A
        // null listing skips straight to the delete attempt.
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                String filePath = joinPath(dir.getAbsolutePath(), name);
                deletePath(filePath);
            }
        }

        if (!dir.delete()) {
            throw new IOException(String.format("delete \"%s\" failed", dir.getAbsoluteFile()));
        }
    }

    @Nonnull
    public static File getCacheDirectory(Context context) {
        // The external cache directory is null when external storage is unavailable, so a private
        // app directory is used instead. getDir creates that directory, but the subdirectory
        // returned below is not created here.
        File rootDir = context.getExternalCacheDir();
        if (rootDir == null) {
            rootDir = context.getDir("com.funshion.toolkits.android._external", Context.MODE_PRIVATE);
        }
        return new File(rootDir, ".com.funshion.toolkits.android.test");
    }

    /**
     * parent must be non-empty, because its last character is read before any separator is
     * appended. Each name is trimmed, blank names are skipped, and one leading separator is
     * stripped. A separator is inserted only when the text so far does not already end in one. For
     * example, joinPath("/data", " /x ", "", "y") gives "/data" + "/x", skips "", then adds "/y",
     * producing "/data/x/y".
     */
    public static String joinPath(String parent, String... names) {
        StringBuilder b = new StringBuilder(parent);

        for (String namex : names) {
            String name = namex.trim();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (isSeparator(name.charAt(0))) {
                name = name.substring(1);
            }
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            if (!isSeparator(b.charAt(b.length() - 1))) {
                b.append(File.separatorChar);
            }
            b.append(name);
        }
        return b.toString();
    }

    public static void deleteFile(File file) throws IOException {
        // Directories and missing paths are skipped silently; only a regular file that cannot be
        // deleted throws.
        if (!file.exists() || file.isDirectory()) {
            return;
        }
        if (!file.delete()) {
            throw new IOException(String.format("delete \"%s\" failed", file.getAbsoluteFile()));
        }
    }

    /**
     * Lists a single level, not recursively. A null collection skips that kind of entry, and
     * nothing happens if both are null or dir is not a directory.
     */
    public static void listFilesInto(File dir, Collection<File> fileSet, Collection<File> dirSet) {
        if (!isFolder(dir.toString())) {
            return;
        }
        if (fileSet == null && dirSet == null)
            return;

        File[] fileList = dir.listFiles();
        if (fileList == null || fileList.length == 0)
            return;
        for (File file : fileList) {
            if (file.isDirectory()) {
                if (dirSet != null)
                    dirSet.add(file);
            } else {
                if (fileSet != null)
                    fileSet.add(file);
            }
        }
    }

    static public void writeStream(InputStream is, String targetFile) throws IOException {
        FileOutputStream os = null;
        try {
            // An existing target is removed first, including a whole directory tree at that path.
            deletePath(targetFile);
            createParentDirs(new File(targetFile));
            os = new FileOutputStream(targetFile);
            // The input stream is not closed here and stays owned by the caller. The output stream
            // is closed through the OutputStream overload, which flushes before closing.
            IoUtils.copy(is, os);
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    public static void writeBytes(byte[] bytes, String filePath) throws IOException {
        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(bytes);
            writeStream(is, filePath);
        } finally {
            IoUtils.closeQuietly((Closeable) is);
        }
    }

    public static void unzip(String zipPath, String dir) throws IOException {
        File zipFile = new File(zipPath);
        if (!zipFile.exists() || zipFile.isDirectory()) {
            throw new IOException(String.format("%s invalid", zipPath));
        }

        File baseDir = new File(dir);
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile, ZipFile.OPEN_READ);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                // Entry names are joined under dir. Any entry that resolves outside dir aborts the
                // whole extraction, and entries already written are left on disk.
                String filePath = joinPath(dir, zipEntry.getName());
                if (!isInsideDirectory(baseDir, new File(filePath))) {
                    throw new IOException(String.format("entry \"%s\" is outside of \"%s\"", zipEntry.getName(), dir));
                }
                if (zipEntry.isDirectory()) {
                    // Directory entries only create the directory. File entries overwrite through
                    // writeStream, which also creates any parent directories the archive does not
                    // list.
                    makeDirs(filePath);
                    continue;
                }

                writeStream(zf.getInputStream(zipEntry), filePath);
            }
        } finally {
            if (zf != null) {
                zf.close();
            }
        }
    }

    private static boolean isInsideDirectory(File base, File target) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links before the prefix test.
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        if (!basePath.endsWith(File.separator)) {
            // The trailing separator stops a sibling from matching. With base "/data/out", the
            // target "/data/out2/f" does not start with "/data/out/", so it returns false.
            basePath = basePath + File.separator;
        }
        return targetPath.startsWith(basePath);
    }
}
