/*
 * Copies streams through a fixed buffer and closes streams while discarding close failures.
 * Callers keep ownership of the streams they pass to readBytes and copy.
 */
package app.storage;

import app.log.SilentErrors;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    /**
     * 读取 is 的全部内容, 函数内不关闭 is
     */
    static public byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            copy(is, os);
            return os.toByteArray();
        } finally {
            // The Closeable cast selects the overload without a flush, which an in-memory stream
            // does not need.
            closeQuietly((Closeable) os);
        }
    }

    /**
     * 函数内不关闭 is/os.
     * 实际使用需要自行关闭.
     */
    static public void copy(InputStream is, OutputStream os) throws IOException {
        // Reads in 1024-byte chunks until end of stream (-1). A read returning 0 bytes loops again
        // without writing.
        byte[] buffer = new byte[1024];
        int count;
        while (true) {
            count = is.read(buffer, 0, buffer.length);
            if (count == -1)
                break;
            if (count == 0)
                continue;
            os.write(buffer, 0, count);
        }
    }

    /**
     * 发生异常，不抛出
     */
    public static void closeQuietly(OutputStream os) {
        if (os == null)
            return;
        try {
            // Flushes first so buffered bytes reach the target before close. A failure in either
            // call is swallowed.
            os.flush();
            os.close();
        } catch (IOException e) {
            SilentErrors.ignore(e);
        }
    }

    /**
     * 发生异常，不抛出
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            SilentErrors.ignore(e);
        }
    }
}
