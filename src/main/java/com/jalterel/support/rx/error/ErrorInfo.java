package com.jalterel.support.rx.error;

/**
 * An error that reached an observer.
 */
public class ErrorInfo {
    private final Throwable error;

    public ErrorInfo(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
