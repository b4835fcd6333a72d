package com.qiniu.android.http;

/**
 * Stand-in for the Qiniu SDK's upload answer (see com.qiniu.android.storage.UploadManager): the
 * HTTP status of the upload, or -1 when the server could not be reached, and the error if any.
 */
public final class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
