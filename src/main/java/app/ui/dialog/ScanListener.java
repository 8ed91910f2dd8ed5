/*
 * Bridges a video scan to the movie list activity. Its loading indicator shows on start and hides
 * on finish, and loaded results are stored on the activity before a BuildItemsTask runs on them.
 */
package app.ui.dialog;

import android.os.AsyncTask;

import grant.mov.player.android.MovListActivity;

import java.util.List;

import app.media.model.Snapshot;
import video.ScanCallback;

public final class ScanListener implements ScanCallback {
    public ScanListener(MovListActivity main) {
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
        activity.movies = list;
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing on AsyncTask's
        // serial default executor.
        activity.new BuildItemsTask(list).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR
        );
    }
}
