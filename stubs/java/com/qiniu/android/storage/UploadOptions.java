package com.qiniu.android.storage;

/** Stand-in for the object-storage SDK's upload options (see UploadManager); the app passes null. */
public final class UploadOptions {
}
