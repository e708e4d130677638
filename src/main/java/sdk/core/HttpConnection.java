/*
 * Wraps one HttpURLConnection for a single request that is built in steps. open creates the
 * connection and sets timeouts, setMethod, setHeaders and writeBody configure it, and read returns
 * the status with either a stream or the error body. Every step after open throws IOException if
 * open has not run, and open throws if called twice, so each instance serves one request. The
 * methods return this for chaining.
 */
package sdk.core;

import android.text.TextUtils;

import app.log.SilentErrors;

import com.funshion.toolkits.android.tksdk.core.http.HttpClient;

import app.storage.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class HttpConnection {

    public final String urlString;
    /**
     * Null until open, and never reset, so the object cannot be reopened.
     */
    public HttpURLConnection connection = null;

    public HttpConnection(String urlString) {
        this.urlString = urlString;
    }


    public static void trustAll(HttpsURLConnection https) {
        // Use the platform's host name verification
        https.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

        // Install the platform's default trust managers
        try {
            // Initialising with a null KeyStore selects the system default trust store. Any
            // failure leaves the connection's existing socket factory in place.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, tmf.getTrustManagers(), new SecureRandom());
            https.setSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
            SilentErrors.ignore(ignored);
        }
    }

    public final HttpConnection open(boolean trustAll) throws IOException {
        if (connection != null)
            throw new IOException("already open");
        URL url;
        url = new URL(urlString);
        // openConnection does not connect yet, so the settings below still take effect before the
        // request is sent.
        connection = (HttpURLConnection) url.openConnection();
        // The cast happens only for https URLs, where openConnection returns an
        // HttpsURLConnection.
        if (url.getProtocol().equalsIgnoreCase("https")) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            if (trustAll)
                trustAll(https);
        }
        // The 30-second connect and read timeouts apply even if setMethod is never called.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);

        return this;
    }

    public HttpConnection open() throws IOException {
        return open(false);
    }

    public HttpConnection setMethod(HttpClient.HttpMethod method) throws IOException {
        if (connection == null)
            throw new IOException("connection not open");
        // Any method other than GET is sent as POST with output enabled, which writeBody needs.
        if (method == HttpClient.HttpMethod.GET)
            connection.setRequestMethod("GET");
        else {
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
        }
        connection.setUseCaches(false);
        // Redirects are followed automatically and response caching is off.
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(30000);

        return this;
    }

    public HttpConnection setHeaders(Map<String, String> headers) throws IOException {
        if (connection == null)
            throw new IOException("connection not open");
        if (headers == null || headers.isEmpty())
            return this;
        for (String key : headers.keySet()) {
            // Empty names are skipped. addRequestProperty adds rather than replaces, so calling
            // this twice can send a header twice.
            if (key.isEmpty())
                continue;
            connection.addRequestProperty(key, headers.get(key));
        }
        return this;
    }

    public HttpConnection writeBody(byte[] body) throws IOException {
        if (connection == null)
            throw new IOException("connection not open");
        // A null or empty body sends nothing and never opens the output stream.
        if (body == null || body.length == 0)
            return this;
        OutputStream outputStream = null;
        try {
            // Needs a prior setMethod with a method other than GET, because getOutputStream
            // requires output to be enabled.
            outputStream = connection.getOutputStream();
            outputStream.write(body);
            outputStream.flush();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        return this;
    }

    public HttpResponse<InputStream> read(HttpClient.ResponseEncoding encoding) throws IOException {
        if (connection == null)
            throw new IOException("connection not open");
        // getResponseCode sends the request if it has not been sent yet.
        int statusCode = connection.getResponseCode();
        // Only 200 counts as success. Any other code, including other 2xx codes, returns the error
        // body as bytes with null data.
        if (statusCode != HttpURLConnection.HTTP_OK)
            return HttpResponse.withBytes(urlString, statusCode, readErrorBody(connection));
        InputStream is = connection.getInputStream();
        if (encoding == HttpClient.ResponseEncoding.GZIP) {
            String mimeType = connection.getContentEncoding();
            // The stream is unzipped only when GZIP was requested and the server's
            // Content-Encoding is gzip; otherwise the raw stream is returned for the caller to
            // read and close.
            if (!TextUtils.isEmpty(mimeType)) {
                if (mimeType.equalsIgnoreCase("gzip"))
                    is = new GZIPInputStream(is);
            }
        }
        return HttpResponse.withData(urlString, statusCode, is);
    }

    public static byte[] readErrorBody(HttpURLConnection connection) throws IOException {
        InputStream errorStream = connection.getErrorStream();
        // getErrorStream is null when there is no error body, and that gives an empty array.
        if (errorStream == null)
            return new byte[0];
        else
            return IoUtils.readBytes(errorStream);
    }
}
