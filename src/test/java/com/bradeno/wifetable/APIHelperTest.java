/*
 * Checks that APIHelper.enqueueWithRetry re-sends a call only when no HTTP answer comes back. Each
 * test builds a Retrofit call on an OkHttp client whose interceptor counts every attempt, and
 * enqueues it with three retries. It then waits for the callback to record an outcome and checks
 * that outcome and the attempt count.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

import com.bradeno.wifetable.rest.APIHelper;

/** APIHelper.enqueueWithRetry: a call that gets no answer is re-sent, an HTTP answer of any kind is handed on at once. */
@RunWith(RobolectricTestRunner.class)
public class APIHelperTest {
    /**
     * A single GET on a path the second test expects the server to answer with 404.
     */
    interface Probe {
        @GET("no-such-path")
        Call<ResponseBody> get();
    }

    /**
     * One increment per request the interceptor sees, so the first send plus each retry adds one.
     */
    private final AtomicInteger sent = new AtomicInteger();
    /**
     * Each callback appends a token ending in ';', so a second callback would show as an extra
     * token and fail the equality checks.
     */
    private final StringBuilder outcome = new StringBuilder();

    @Before
    public void setUp() {
        Host.server();
    }

    private void enqueue(String base, int retries) {
        // The count is taken before chain.proceed, so an attempt whose connection is refused is
        // still counted.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            sent.incrementAndGet();
            return chain.proceed(chain.request());
        }).build();
        Call<ResponseBody> call = new Retrofit.Builder().baseUrl(base).client(client).build().create(Probe.class).get();
        APIHelper.enqueueWithRetry(call, retries, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                outcome.append("response ").append(response.code()).append(';');
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                outcome.append("failure;");
            }
        });
        Host.waitUntil("an outcome", () -> outcome.length() > 0);
        // After the first outcome it idles a further 500 ms, so a late retry or a duplicate
        // callback would still land before the asserts.
        Host.idle(500);
    }

    @Test
    public void aRefusedCallIsSentAgainUpToTheRetriesThenFailsOnce() throws Exception {
        int port;
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there, so every connection attempt is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        enqueue("http://127.0.0.1:" + port + "/", 3);
        assertEquals("failure;", outcome.toString());
        // One initial send plus 3 retries gives 4.
        assertEquals(4, sent.get());
    }

    @Test
    public void anHttpErrorGoesStraightToOnResponse() {
        enqueue(System.getProperty("wifetable.server") + "/", 3);
        assertEquals("response 404;", outcome.toString());
        // A 404 is an HTTP answer, so it is not retried: one send.
        assertEquals(1, sent.get());
    }
}
