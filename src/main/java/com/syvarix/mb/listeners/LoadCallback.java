/*
 * Callbacks for one load: start, cancellation, completion, error message and progress.
 */
package com.syvarix.mb.listeners;

public interface LoadCallback {
    void onStart();

    void onCancel();

    void onComplete();

    void onError(String error);

    void onProgress(int progress);
}
