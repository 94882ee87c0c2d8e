package com.jiuli.library.listener;

/**
 * A screen registered with LibraryAppManager under a refresh code gets the data sent to that code.
 */
public interface ActivtyDataRefreshListener {

    /**
     * Runs on the main thread; refreshtype and obj arrive exactly as passed to
     * refreshActivityData.
     */
    void onRefresh(int refreshtype, Object obj);
}
