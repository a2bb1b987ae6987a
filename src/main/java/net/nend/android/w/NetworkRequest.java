package net.nend.android.w;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs HTTP GET requests on a background executor. The callback of a request that finishes
 * without being cancelled is posted to the main looper.
 */
public final class NetworkRequest {

    /** Names the URL of a request and makes its result from the response body. */
    public interface ResponseHandler<T> {
        String getRequestUrl();

        /** Makes the result from the body's bytes, which are null when the request failed. */
        T makeResponse(byte[] bytes);
    }

    public interface Callback<T> {
        void onComplete(T response, Exception e);
    }

    /** GETs the handler's URL and hands the body (null on failure) to the handler. */
    public static class RequestTask<T> implements Callable<T> {
        private static final int TIMEOUT_MILLIS = 10000;
        private final ResponseHandler<T> handler;

        public RequestTask(ResponseHandler<T> handler) {
            this.handler = handler;
        }

        @Override
        public T call() {
            return handler.makeResponse(get(handler.getRequestUrl()));
        }

        private static byte[] get(String url) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogUtil.warn("HTTP status " + connection.getResponseCode() + " from " + url);
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                    }
                    return out.toByteArray();
                }
            } catch (IOException | RuntimeException e) {
                LogUtil.warnWithCause("Request failed: " + url, e);
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private static final NetworkRequest INSTANCE = new NetworkRequest();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "NetworkRequest");
        thread.setDaemon(true);
        return thread;
    });

    private NetworkRequest() {
    }

    public static NetworkRequest getInstance() {
        return INSTANCE;
    }

    /** Starts the task and returns its Future; cancelling the Future drops the callback. */
    public <T> Future<T> execute(RequestTask<T> task, final Callback<T> callback) {
        FutureTask<T> future = new FutureTask<T>(task) {
            @Override
            protected void done() {
                if (isCancelled()) {
                    return;
                }
                T response = null;
                Exception error = null;
                try {
                    response = get();
                } catch (ExecutionException e) {
                    error = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                } catch (InterruptedException e) {
                    error = e;
                }
                final T result = response;
                final Exception exception = error;
                new Handler(Looper.getMainLooper())
                        .post(() -> callback.onComplete(result, exception));
            }
        };
        executor.execute(future);
        return future;
    }
}
