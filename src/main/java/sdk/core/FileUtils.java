/*
 * Filesystem helpers that delete files or whole directory trees, create directories, join path
 * segments, and read or write a file's full contents. deletePath hands off to deleteFile or
 * deleteDirectory, and deleteDirectory recurses back through deletePath for each child.
 * writeStream removes any existing target and creates its parent directories before copying.
 * Failures are reported as IOException rather than as boolean results.
 */
package sdk.core;

import android.text.TextUtils;

import app.storage.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    public static void deletePath(String pathName) throws IOException {
        File path = new File(pathName);
        deletePath(path);
    }

    /**
     * Does nothing for a null file or for one with no parent, such as a bare relative name.
     */
    public static void mkdirsForParent(File file) throws IOException {
        if (null == file) return;
        String parentPath = file.getParent();
        if (null == parentPath) return;
        createDirectories(parentPath);
    }


    public static boolean isSeparator(char ch) {
        // Backslash counts as a separator on every platform, so joinPath also handles
        // Windows-style segments.
        return ch == File.separatorChar || ch == '\\';
    }

    public static void deleteDirectory(File path) throws IOException {
        if (!path.exists())
            return;
        if (!path.isDirectory())
            throw new IOException(String.format("\"%s\" is not folder", path.getAbsoluteFile()));
        // list() can return null on an I/O error, and then only the final delete is attempted.
        String[] children = path.list();
        if (children != null)
            for (String child : children) {
                deletePath(joinPath(path.getAbsolutePath(), child));
            }
        // Runs only after the children are gone, because a non-empty directory cannot be removed.
        if (!path.delete())
            throw new IOException(String.format("delete \"%s\" failed", path.getAbsoluteFile()));
    }

    public static byte[] readFileBytes(String path) throws IOException {
        File file = new File(path);
        if (!file.exists())
            throw new IOException(String.format("\"%s\" not exists", path));
        if (!file.canRead())
            throw new IOException(String.format("\"%s\" not readable", path));
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // Reads the whole file into memory at once.
            return IoUtils.readBytes(is);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    public static void deletePath(File path) throws IOException {
        if (!path.exists())
            return;
        if (!path.isDirectory())
            deleteFile(path);
        else
            deleteDirectory(path);
    }

    public static void createDirectories(String path) throws IOException {
        File handle = new File(path);
        // An existing directory is accepted. An existing plain file at that path makes mkdirs
        // return false, so the method throws.
        if (handle.exists() && handle.isDirectory())
            return;
        if (!handle.mkdirs())
            throw new IOException(String.format("mkdirs for \"%s\" failed", handle));
    }

    public static String joinPath(String path, String... more) {
        StringBuilder result = new StringBuilder(path);
        for (String input : more) {
            // Each segment is trimmed and has one leading separator removed. For example,
            // joinPath("/data", " /cache", "", "a.txt") gives "/data/cache/a.txt" where '/' is the
            // separator. Empty or separator-only segments are skipped.
            input = input.trim();
            if (TextUtils.isEmpty(input))
                continue;
            if (isSeparator(input.charAt(0)))
                input = input.substring(1);
            if (TextUtils.isEmpty(input))
                continue;
            if (!isSeparator(result.charAt(result.length() - 1)))
                result.append(File.separatorChar);
            result.append(input);
        }
        return result.toString();
    }

    public static void deleteFile(File file) throws IOException {
        // Missing paths and directories are ignored here; directories need deletePath or
        // deleteDirectory.
        if (!file.exists() || file.isDirectory())
            return;
        if (!file.delete())
            throw new IOException(String.format("delete \"%s\" failed", file.getAbsoluteFile()));
    }

    public static void writeStream(InputStream is, String dist) throws IOException {
        FileOutputStream outputStream = null;
        try {
            // Removes whatever is at the destination first, so a directory there is replaced by
            // the file instead of blocking the write.
            deletePath(dist);
            File file = new File(dist);
            mkdirsForParent(file);
            outputStream = new FileOutputStream(dist);
            IoUtils.copy(is, outputStream);
        } finally {
            // Only the output stream is closed here; the input stream is left for the caller to
            // close.
            IoUtils.closeQuietly(outputStream);
        }
    }

    public static void writeBytes(byte[] bytes, String dist) throws IOException {
        ByteArrayInputStream inputStream = null;
        try {
            // Wraps the array so that writeStream does the deleting, directory creation and
            // copying.
            inputStream = new ByteArrayInputStream(bytes);
            writeStream(inputStream, dist);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

}
