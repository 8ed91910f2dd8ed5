/*
 * Scan callback for MovListActivity: scan start and finish toggle its loading state, and each
 * loaded snapshot list goes to a new FilterItemsTask of that activity.
 */
package grant.mov.player.android;

import android.os.AsyncTask;

import java.util.List;

import app.media.model.Snapshot;
import video.ScanCallback;

/**
 * Shows a loading state while scanning and hands the results to the search filter.
 */
public final class SearchListener implements ScanCallback {
    public SearchListener(MovListActivity main) {
        activity = main;
    }

    public final MovListActivity activity;

    @Override
    public final void onFinish() {
        MovListActivity.hideLoading(activity);
    }

    @Override
    public final void onStart() {
        MovListActivity.showLoading(activity);
    }

    @Override
    public final void onVideosLoaded(List<Snapshot> list) {
        // Runs on the shared thread pool, so the filter does not wait behind other AsyncTasks on
        // the default serial executor.
        activity.new FilterItemsTask(list).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR
        );
    }
}
