/*
 * OkHttp request body that reports upload progress to a ProgressListener. Built from a file, it
 * labels the content image/webp and streams the file itself in 10 KB chunks. Built from another
 * body, it writes that body through a forwarding sink that counts the bytes. In both cases
 * contentType and contentLength come from the inner requestBody.
 */
package com.lormevio.accounting.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadFileRequestBody extends RequestBody {
    /**
     * Used only by the file constructor; a wrapped body keeps its own content type.
     */
    final MediaType mediaType =  MediaType.parse("image/webp");
    private File file;
    private RequestBody requestBody;
    private BufferedSink bufferedSink;

    private ProgressListener progressListener;

    public UploadFileRequestBody(File file, ProgressListener progressListener) {
        this.file = file;
        // The inner body supplies the Content-Length, while writeTo streams the file directly, so
        // the file must not change between the two calls or the length and the bytes will
        // disagree.
        this.requestBody = RequestBody.create(this.mediaType, file);
        this.progressListener = progressListener;
    }

    /**
     * file stays null here, which sends writeTo down the delegating branch.
     */
    public UploadFileRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return this.requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return this.requestBody.contentLength();
    }

    /**
     * This streams the file itself instead of delegating, so progress is reported per chunk. The
     * total comes from file.length(), so done is true on the last chunk. Each call reopens the
     * file, and a repeated write restarts progress from zero. A body built around another request
     * body has no file: that body is written through the progress sink instead.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (file == null) {
            // The buffered wrapper holds bytes until it is flushed, so without the flush below the
            // tail would reach neither the real sink nor the progress count.
            BufferedSink progressSink = Okio.buffer(createProgressSink(sink));
            requestBody.writeTo(progressSink);
            progressSink.flush();
            return;
        }
        long totalLength = file.length();
        FileInputStream in = new FileInputStream(file);
        // 每次读取10240字节
        int bufferSize = 1024 * 10;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        long uploaded = 0;
        try {
            while ((len = in.read(buffer)) != -1) {
                sink.write(buffer, 0, len);
                // 回调上传接口
                if (progressListener != null) {
                    // Bytes are counted only when a listener exists; with no listener the file is
                    // still fully written.
                    uploaded += len;
                    // Example: for a 25000-byte file the calls report 10240, 20480 and then 25000,
                    // and only the last call has done set to true.
                    progressListener.onProgress(uploaded, totalLength, uploaded == totalLength);
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * The total is read lazily on the first write from the inner body's contentLength; OkHttp uses
     * -1 for an unknown length, and in that case done is never true.
     */
    private Sink createProgressSink(Sink sink) {
        return new ForwardingSink(sink) {
            long totalBytes = 0l;
            long bytesWritten = 0l;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (totalBytes == 0l) {
                    totalBytes = contentLength();
                }
                bytesWritten += byteCount;
                progressListener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
            }
        };
    }

    /**
     * Counts bytes the same way as createProgressSink: it reads the total on the first write and
     * sets done when the count reaches it.
     */
    private Sink createCountingSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long totalBytes = 0L;
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (totalBytes == 0l) {
                    totalBytes = contentLength();
                }
                bytesWritten += byteCount;
                progressListener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
            }
        };
    }

    /**
     * Non-static so that it can read the outer contentLength and progressListener; it counts bytes
     * in the same way as the two sink factories above.
     */
    class ProgressBufferSink extends ForwardingSink {

        long totalBytes = 0;
        long bytesWritten = 0;

        ProgressBufferSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (totalBytes == 0) totalBytes = contentLength();
            bytesWritten += byteCount;
            progressListener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
        }
    }
}
