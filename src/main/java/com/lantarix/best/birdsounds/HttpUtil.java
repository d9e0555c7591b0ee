/*
 * Makes one HTTP call: it opens the connection, writes the form body for POST, and reads the whole
 * answer as one UTF-8 string.
 */
package com.lantarix.best.birdsounds;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

public class HttpUtil {

    // Sends the request and returns the answer's body; a failed request (or an HTTP error) throws.
    public static String httpPost(String url, String method, List<NameValuePair> params, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            // The same timeout in milliseconds limits the connect and each read, so 10000 allows
            // about ten seconds for each.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            // Only POST carries the parameters; for any other method they are not sent.
            if ("POST".equals(method)) {
                StringBuilder body = new StringBuilder();
                for (NameValuePair param : params) {
                    if (body.length() > 0)
                        body.append('&');
                    body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                // The delimiter \A (start of input) makes the whole stream a single token; an
                // empty body gives an empty string.
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } finally {
            conn.disconnect();
        }
    }
}
