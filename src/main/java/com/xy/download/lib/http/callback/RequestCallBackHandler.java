/*
 * Callback through which a transfer reports total and current progress and whether to force a UI
 * update.
 */
package com.xy.download.lib.http.callback;

public interface RequestCallBackHandler {

    public boolean updateProgress(long total, long current, boolean forceUpdateUI);

}
