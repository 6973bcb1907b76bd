package com.ralsadex.mhs.phone.forum.lastest.adapter;

/**
 * Reports a list operation's start, its progress as index of total, and its result.
 */
public interface ListCallback {
    public void onStart();

    public void onProgress(int index, int total);

    public void onFinish(int result);
}
