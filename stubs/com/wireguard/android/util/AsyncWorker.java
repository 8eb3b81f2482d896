// Stand-in for the WireGuard app's util.AsyncWorker: runs jobs on an Executor and completes their futures on a Handler.
package com.wireguard.android.util;

import android.os.Handler;

import java.util.concurrent.Executor;

import java9.util.concurrent.CompletableFuture;
import java9.util.concurrent.CompletionStage;

public class AsyncWorker {

    private final Executor executor;
    private final Handler handler;

    public AsyncWorker(Executor executor, Handler handler) {
        this.executor = executor;
        this.handler = handler;
    }

    /** Any throwable from the supplier completes the future exceptionally. */
    public <T> CompletionStage<T> supplyAsync(final AsyncSupplier<T> supplier) {
        final CompletableFuture<T> future = new CompletableFuture<>();
        executor.execute(() -> {
            try {
                final T result = supplier.get();
                handler.post(() -> future.complete(result));
            } catch (final Throwable t) {
                handler.post(() -> future.completeExceptionally(t));
            }
        });
        return future;
    }

    public interface AsyncSupplier<T> {
        T get() throws Exception;
    }
}
