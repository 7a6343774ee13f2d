/*
 * Callbacks for a download: progress, completion with its length, or failure status.
 */
package com.dallador.network.interfaces;

public interface DownloadListener {
    void onDownloadCompleted(long contentLength);

    void onDownloadProgress(int progress);

    void onDownloadFailed(int status);
}
