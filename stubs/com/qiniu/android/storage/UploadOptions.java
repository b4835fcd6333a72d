package com.qiniu.android.storage;

/**
 * Stand-in for the Qiniu SDK's upload options (see UploadManager); the app passes none (null).
 */
public final class UploadOptions {
}
