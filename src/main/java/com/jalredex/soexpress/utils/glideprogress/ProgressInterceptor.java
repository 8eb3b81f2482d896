/*
 * Couples an OkHttp interceptor to a static map of progress listeners keyed by URL. Callers
 * register a listener for an exact URL string with addListener and remove it afterwards with
 * removeListener. intercept wraps the body of any response whose URL has a listener in
 * ProgressResponseBody. That body's source counts bytes as the consumer reads them and calls the
 * listener, on the reading thread, whenever the whole percent changes. The map is a
 * ConcurrentHashMap, so listeners can be added or removed while a body is being read.
 */
package com.jalredex.soexpress.utils.glideprogress;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Reports download progress, in whole percents, to the listener registered for a request's URL.
 */
public class ProgressInterceptor implements Interceptor {

    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * Keys must equal request.url().toString() exactly; a URL registered in any other text form
     * never matches.
     */
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        // A second listener for the same URL replaces the first. A null url or listener makes
        // ConcurrentHashMap throw NullPointerException.
        LISTENERS.put(url, listener);
    }

    public static void removeListener(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request goes out unchanged; only the response body may be replaced.
        Response response = chain.proceed(request);
        String url = request.url().toString();
        ResponseBody body = response.body();
        // The map is checked once here to decide on wrapping, so a listener added after this point
        // is not used for this response.
        if (body == null || !LISTENERS.containsKey(url)) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(url, body)).build();
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final String url;
        private final ResponseBody body;
        private BufferedSource source;

        ProgressResponseBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            // Forwarded, so both the percent calculation and downstream consumers see the server's
            // length, or -1 when it is unknown.
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once, so repeated source() calls share one buffer and one byte count.
            if (source == null) {
                source = Okio.buffer(new ProgressSource(body.source()));
            }
            return source;
        }

        private class ProgressSource extends ForwardingSource {

            private long read;
            private int lastPercent = -1;

            ProgressSource(Source delegate) {
                super(delegate);
            }

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // n is -1 at end of stream and is not added, so read always holds the number of
                // bytes delivered.
                long n = super.read(sink, byteCount);
                long total = contentLength();
                if (n > 0) {
                    read += n;
                }
                // Looked up on every read, so a listener removed mid-download stops getting
                // updates at once.
                ProgressListener listener = LISTENERS.get(url);
                if (listener != null && total > 0) {
                    // For example, 2500 of 10000 bytes gives 25. With the total unknown (-1),
                    // nothing is reported.
                    int percent = (int) (read * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
                return n;
            }
        }
    }
}
