/*
 * Opens an HttpURLConnection with 15-second connect and read limits. It sends the Referer and
 * User-Agent headers when they are given, and always a Device-Id header. It reads the whole body
 * into memory before decoding it as UTF-8.
 */
package app.tv.guide.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a page with GET and gives its body as text, or "error" when anything fails. Blocks, so
 * it is called off the UI thread.
 */
public class PageLoader {
    public String load(String url, String referer, String userAgent, String deviceId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (referer != null) connection.setRequestProperty("Referer", referer);
            if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Device-Id", deviceId);
            // Any status other than 200, even another 2xx code, returns "error" without reading a
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return "error";
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                // The bytes are decoded once, all together, so a multi-byte character split across
                // two chunks is still read whole.
                return body.toString("UTF-8");
            } finally {
                // Runs both after a full read and when reading throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Every exception, including a malformed URL or a timeout, ends here, so load itself
            // never throws an exception.
            return "error";
        }
    }
}
