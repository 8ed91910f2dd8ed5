/*
 * Scan listener; VideoLoadTask calls onStart, then onFinish, then onVideosLoaded.
 */
package video;

import app.media.model.Snapshot;

import java.util.List;

public interface ScanCallback {
    void onFinish();

    void onStart();

    void onVideosLoaded(List<Snapshot> list);
}
