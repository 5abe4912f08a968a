// Stands in for the play services' asynchronous task: completes on the main looper, and its
// listeners run there.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private volatile boolean complete;
    private volatile T result;
    private volatile Exception exception;

    private Task() {
    }

    /**
     * For the other stand-ins: a task that runs work later on the main looper and completes with
     * its result, or fails with what it throws.
     */
    public static <T> Task<T> later(Callable<T> work) {
        Task<T> task = new Task<>();
        task.main.post(() -> {
            try {
                task.result = work.call();
            } catch (Exception e) {
                task.exception = e;
            }
            List<Runnable> listeners;
            synchronized (task) {
                task.complete = true;
                listeners = new ArrayList<>(task.waiting);
            }
            listeners.forEach(Runnable::run);
        });
        return task;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public T getResult() {
        // A failed task also throws IllegalStateException here, with the failure as its cause,
        // where the play services throw RuntimeExecutionException.
        if (!isSuccessful()) {
            throw new IllegalStateException("Task not complete or failed", exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    /** The activity form: not called once the activity is finishing or gone. */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // The activity is checked only when the listener runs, while the play services remove an
        // activity-scoped listener when the activity stops.
        return whenComplete(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                listener.onComplete(this);
            }
        });
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return whenComplete(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    private synchronized Task<T> whenComplete(Runnable listener) {
        if (complete) {
            main.post(listener);
        } else {
            waiting.add(listener);
        }
        return this;
    }
}
