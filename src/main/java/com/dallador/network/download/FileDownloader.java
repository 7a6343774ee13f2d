/*
 * Downloads a file through the system DownloadManager and reports progress to the listener held by
 * the request. A caller gets the shared instance, sets a request with addDownloadRequest, then
 * calls beginDownload. That call enqueues the request and starts a background thread, which
 * queries the manager by download id until the download succeeds, fails or disappears. The request
 * and id lists are the state these calls share, and the poll thread copies their first entries
 * when it is created.
 */
package com.dallador.network.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dallador.network.entity.DownloadRequestVO;
import com.dallador.utill.Utility;

import java.util.ArrayList;

/**
 * Class will help to download files using Android Download manager
 */
public class FileDownloader {
    /**
     * Created on the first getInstance call; later calls return the same object and ignore their
     * context argument, so the first context is kept for the object's lifetime.
     */
    private static FileDownloader INSTANCE;
    /**
     * Holds at most one request after addDownloadRequest, since that method clears it first.
     */
    private ArrayList<DownloadRequestVO> requestList;
    /**
     * Download ids returned by enqueue, in the same order as requestList; cleared at each
     * beginDownload.
     */
    private ArrayList<Long> idList;
    /**
     * Looked up again at each beginDownload and read by the poll thread.
     */
    private DownloadManager downloadManager;
    private Context ctx;
    private static final String TAG = "download";
    private boolean isDownloading;

    /**
     * Constructor in which DownloadRequest List will be initialized
     *
     * @param context
     */
    private FileDownloader(Context context) {
        this.requestList = new ArrayList<>();
        this.idList = new ArrayList<>();
        this.ctx = context;
    }

    /**
     * SingleTon object creator.
     *
     * @param context
     * @return
     */
    public static FileDownloader getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FileDownloader(context);
        }
        return INSTANCE;
    }

    /**
     * An user defined Data structure is added each time a download request is to be made
     *
     * @param vo
     * @return
     */
    public FileDownloader addDownloadRequest(DownloadRequestVO vo) {
        // Clearing first means only the latest request is downloaded: a second call before
        // beginDownload replaces the first. Returning this lets beginDownload be chained.
        this.requestList.clear();
        this.requestList.add(vo);

        return this;
    }

    /**
     * Starts the file download with the download request list
     * Method instantiates the DownloadManager and enqueues the Download request
     * to DownloadManager
     */
    public void beginDownload() {
        this.downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        // Ids from an earlier call are dropped, so index 0 is the download enqueued just below.
        this.idList.clear();
        long[] ids = new long[requestList.size()];
        for (int i = 0; i < requestList.size(); i++) {
            DownloadRequestVO vo = requestList.get(i);
            Uri uri = Uri.parse(vo.getUrl());
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setTitle(vo.getDownloadTitle());
            request.setDescription(vo.getDownloadDescription());

            // The Authorization header is added only when a token is present.
            if (vo.getAuthToken() != null) {
                request.addRequestHeader("Authorization", vo.getAuthToken());
            }

            // enqueue returns the id that the poll thread later filters on.
            ids[i] = downloadManager.enqueue(request);
            Utility.d(TAG, "File Downloader :     Download ID ---->" + requestList.get(i).getUrl() + " : " + ids[i]);
            idList.add(ids[i]);
            isDownloading = true;
            // One poll thread per enqueued request; with the single request kept by
            // addDownloadRequest the loop runs once, and an empty list enqueues nothing and starts
            // no thread.
            startProgressThread();
        }
    }

    /**
     * Must be called after beginDownload has filled both lists: the anonymous class reads their
     * first entries as it is constructed on the calling thread, and empty lists throw
     * IndexOutOfBoundsException there.
     */
    public void startProgressThread() {
        // Polls the DownloadManager for the first request until it completes or fails. The poller
        // keeps its own id, request and flag, so a later beginDownload changes nothing under it.
        new Thread(new Runnable() {
            private final long id = idList.get(0);
            private final DownloadRequestVO vo = requestList.get(0);
            private boolean isDownloading = true;

            @Override
            public void run() {
                // Loops until a success or failure status clears the flag or the query returns no
                // row; pending and paused statuses just query again.
                while (isDownloading) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor cursor = downloadManager.query(query);
                    // No row: the download was cancelled (removed) and is reported as failed.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        vo.getListener().onDownloadFailed(DownloadManager.STATUS_FAILED);
                        break;
                    }

                    int reason = 0;
                    int bytesDownloaded;
                    int bytesTotal;

                    reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    bytesDownloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    bytesTotal = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // The cursor is closed before the status is handled, so each pass opens and
                    // closes exactly one cursor.
                    cursor.close();
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Utility.d(TAG, "DOWNLOADING STATUS  :  DOWNLOADED");
                            isDownloading = false;

                            try {
                                Utility.d(TAG, "Bytes Downloaded : " + bytesDownloaded + " Total Bytes   : " + bytesTotal);

                                // Completion is reported only with a positive total; with any
                                // other total the loop still ends, without a callback.
                                if (bytesTotal > 0) {
                                    vo.getListener().onDownloadCompleted(bytesTotal);
                                }
                            } catch (ArithmeticException e) {
                                Utility.d(TAG, "--" + e.getMessage());
                            }
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            Utility.d(TAG, "DOWNLOADING STATUS  :  DOWNLOADING ...");
                            try {
                                Utility.d(TAG, bytesDownloaded + " of  " + bytesTotal);

                                // Multiplying by 100L makes the division long, so large byte
                                // counts cannot overflow int; 512 of 2048 bytes gives 51200 / 2048
                                // = 25. A total of zero throws ArithmeticException, which the
                                // catch logs.
                                int progress = (int) ((bytesDownloaded * 100L) / (bytesTotal));
                                Utility.d(TAG, "PROGRESS =======>" + progress);
                                Utility.d(TAG, "Bytes Downloaded : " + bytesDownloaded + " Total Bytes   : " + bytesTotal);

                                // Progress computed from a zero or negative total is not reported.
                                if (bytesTotal > 0) {
                                    vo.getListener().onDownloadProgress(progress);
                                }
                            } catch (ArithmeticException e) {
                                Utility.d(TAG, "--" + e.getMessage());
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Utility.d(TAG, reason + "---- DOWNLOADING FAILED : STATUS : " + status);
                            // The failed entry is removed from the manager before the listener is
                            // told, and the listener receives the STATUS_FAILED status.
                            downloadManager.remove(id);
                            isDownloading = false;
                            vo.getListener().onDownloadFailed(status);
                            break;
                    }
                }
            }
        }).start();
    }


}
