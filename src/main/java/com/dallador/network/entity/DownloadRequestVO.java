/*
 * Holds one download request: the url and listener passed to the constructor, plus an optional
 * auth token, title, description and an int status that starts at the INIT download status. Every
 * field can be changed later through its setter. No field is checked, so a null url or listener is
 * stored as given.
 */
package com.dallador.network.entity;

import com.dallador.constants.RSConstants;
import com.dallador.network.interfaces.DownloadListener;

public class DownloadRequestVO {

    private String url;

    private String authToken;

    private DownloadListener listener;

    /**
     * Int status code from RSConstants.DownloadStatus; nothing here limits it to those values, and
     * the setter accepts any int.
     */
    private int downloadStatus;

    private String downloadTitle;

    private String downloadDescription;

    public DownloadRequestVO(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
        this.downloadStatus = RSConstants.DownloadStatus.INIT;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getDownloadDescription() {
        return downloadDescription;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getDownloadTitle() {
        return downloadTitle;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }


    public void setDownloadDescription(String downloadDescription) {
        this.downloadDescription = downloadDescription;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDownloadTitle(String downloadTitle) {
        this.downloadTitle = downloadTitle;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString()
    {
        // Only the url is printed; the token, listener, status, title and description are left out
        // of the text.
        return "DownloadRequestVO{" + "url='" + url + '\'' +
                '}';
    }
}
