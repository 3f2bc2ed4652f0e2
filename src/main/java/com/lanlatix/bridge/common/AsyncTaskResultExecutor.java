/*
 * Runs one background computation per execute call and delivers its result on the main thread.
 * execute creates a single-thread executor and submits doInBackground and then a delivery task.
 * Because the executor has only one thread, delivery runs after the computation ends. Delivery
 * posts onPostExecute, or onCancelled if the cancel flag is set. Status moves from PENDING to
 * RUNNING, and then to FINISHED once delivery has posted.
 */
package com.lanlatix.bridge.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTaskResultExecutor<Params, Progress, Result> {
    private ExecutorService executor;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    protected abstract Result doInBackground(Params params);

    private Result result;
    private Future<Result> resultFuture;

    private Status status = Status.PENDING;

    /**
     * Blocks on the future for the result and posts the callback to the main looper. If get throws
     * an InterruptedException or ExecutionException, the error is logged and status stays RUNNING.
     */
    private Runnable deliverResult() {
        return () -> {
            try {
                if (!beenCancelled()) {
                    result = resultFuture.get();
                    handler.post(() -> onPostExecute(result));
                } else {
                    handler.post(this::onCancelled);
                }
                status = Status.FINISHED;
            } catch (InterruptedException | ExecutionException e) {
                Log.e("Exception while trying to get result ",e.getMessage());
            }
        };
    }

    protected void onPostExecute(Result result) {
    }

    public final boolean beenCancelled() {
        return cancelled.get();
    }


    /**
     * Sets the flag that delivery and publishProgress check, then cancels the future if execute
     * has already run.
     */
    public final void cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        if (resultFuture != null) {
            resultFuture.cancel(mayInterruptIfRunning);
        }
    }

    protected void onCancelled() {
    }


    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onPreExecute() {
    }

    public final Future<Result> execute(Params params) {
        status = Status.RUNNING;
        onPreExecute();
        try {
            executor = Executors.newSingleThreadExecutor();
            Callable<Result> callable = () -> doInBackground(params);
            resultFuture = executor.submit(callable);
            executor.submit(deliverResult());
            return resultFuture;
        } finally {
            // shutdown still lets both submitted tasks run but refuses new ones, so each execute
            // call needs its own executor.
            if (executor != null) {
                executor.shutdown();
            }
        }
    }

    public final Status getStatus() {
        return status;
    }

    protected void onProgressUpdate(Progress progress) {
    }

    /**
     * Progress published after cancel is dropped.
     */
    public final void publishProgress(Progress progress) {
        if (!beenCancelled()) {
            handler.post(() -> onProgressUpdate(progress));
        }
    }

    public enum Status {
        FINISHED, PENDING, RUNNING
    }

}
