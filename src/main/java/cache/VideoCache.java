/*
 * Holds the latest scanned video list in one shared static instance.
 */
package cache;

import app.media.model.Snapshot;

import java.util.ArrayList;
import java.util.List;

public final class VideoCache {
    public static VideoCache instance;

    public List<Snapshot> items = new ArrayList<>();
}
