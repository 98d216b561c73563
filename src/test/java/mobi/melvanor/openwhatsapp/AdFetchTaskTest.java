/*
 * Runs the fetch task against a local HTTP server to check both its body result and its "ERROR"
 * result. The server sends the same JSON body on every path, with status 200 only for /ad and 404
 * otherwise. So a 404 still carries a body that the task must ignore.
 */
package mobi.melvanor.openwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AdFetchTaskTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which each test reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"type\":\"html\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ad") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String fetch(String url) throws Exception {
        String[] answer = new String[1];
        AdFetchTask task = new AdFetchTask();
        task.setListener(response -> answer[0] = response);
        task.execute(url).get();
        // get() waits only for doInBackground. onPostExecute is posted to the main looper, which
        // runs only when idled, so without this step answer[0] would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void theBodyOfA200AnswerReachesTheListener() throws Exception {
        assertEquals("{\"type\":\"html\"}", fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/ad"));
    }

    @Test
    public void a404OrARefusedConnectionGivesError() throws Exception {
        assertEquals("ERROR", fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/missing"));

        int closedPort;
        // Binding and then closing a socket frees a port that nothing listens on. The connection
        // is refused and the task takes its IOException path.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("ERROR", fetch("http://127.0.0.1:" + closedPort + "/ad"));
    }
}
