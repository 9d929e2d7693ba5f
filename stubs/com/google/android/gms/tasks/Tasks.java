// Part of the Tasks stand-in (see Task).
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(e);
    }
}
