/*
 * Runs an HTTP server on a free loopback port and points the app's ad-server metadata at it, so
 * requests from the code under test arrive here. Tests change status, body and hold between
 * requests. The fields are volatile because the server's handler thread reads them.
 */
package net.nend.android;

import android.content.Context;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.nend.android.request.AdRequestBuilder;

import static org.robolectric.Shadows.shadowOf;

/** A local stand-in ad server on 127.0.0.1 that answers each GET with `status` and `body`. */
final class AdServer {
    final HttpServer http;
    volatile int status = 200;
    volatile byte[] body = new byte[0];
    volatile String query;
    volatile CountDownLatch hold = new CountDownLatch(0);

    /** Starts the server and sets it as the app's ad server. */
    AdServer(Context context) throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            query = exchange.getRequestURI().getQuery();
            try {
                // The latch starts at zero, so responses go out at once unless a test installs a
                // new one. Waits at most 5 s.
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Length -1 sends no response body; otherwise the exact body length is declared.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        Bundle metaData = new Bundle();
        metaData.putString(AdRequestBuilder.SERVER_URL_KEY, url() + "/ad");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }
}
