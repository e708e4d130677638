package com.solnotec.network;

import java.io.InputStream;

/**
 * One HTTP exchange as HttpClient ends it: the status (-1 when no answer came), the body or the
 * error body read into memory, or the exception that stopped it.
 */
public class HttpResult {
    public int statusCode = -1;
    public int responseCode = -1;
    public InputStream inputStream;
    public InputStream errorStream;
    public Exception exception;
}
