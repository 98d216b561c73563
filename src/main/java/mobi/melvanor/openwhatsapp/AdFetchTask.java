/*
 * Fetches one URL in the background and passes either the response body or "ERROR" to a listener
 * on the main thread. A caller sets the listener and then calls execute. doInBackground reads only
 * the first URL, and onPostExecute hands its result to the listener, skipping delivery if none was
 * set. The body is buffered whole and decoded as UTF-8. Any IOException and any status other than
 * 200 both become "ERROR".
 */
package mobi.melvanor.openwhatsapp;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL off the main thread and hands the response body to the listener on the main thread,
 * or "ERROR" when the request fails or the server does not answer 200.
 */
@SuppressWarnings("deprecation")
class AdFetchTask extends AsyncTask<String, Void, String> {

    interface Listener {
        void onFetched(String response);
    }

    private Listener listener;

    void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // getResponseCode opens the connection, so a refused connection throws here and lands
            // in the catch. A 404 returns before any body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "ERROR";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1. Decoding waits until every byte has
                // arrived, so a UTF-8 character split across two chunks still decodes correctly.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            return "ERROR";
        } finally {
            // Runs on every path, including both early returns. connection is still null only when
            // building the URL or opening the connection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (listener != null) {
            listener.onFetched(response);
        }
    }
}
