/*
 * Scans the device's MediaStore video table off the UI thread and reports the videos found to a
 * ScanCallback. onPreExecute calls onStart and empties both the cached list and this task's
 * results. doInBackground queries, sorts and filters the rows into Snapshots, then stores that
 * list in VideoCache.instance.items. onPostExecute calls onFinish and then onVideosLoaded with the
 * same list.
 */
package video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import cache.VideoCache;

import app.media.model.Grid;
import app.media.model.Snapshot;

import grant.mov.player.android.MovListActivity;

import java.util.ArrayList;
import java.util.Locale;

import paths.PathSeparators;

public final class VideoLoadTask extends AsyncTask<String, Void, String> {
    public Activity context;
    public ScanCallback listener;
    public ArrayList<Snapshot> results = new ArrayList<>();
    /**
     * Supplies sortField and sortOrder for the query's ORDER BY clause.
     */
    public Grid sortOptions;

    public VideoLoadTask(MovListActivity movListActivity, Grid grid, ScanCallback scanCallback) {
        this.context = movListActivity;
        this.sortOptions = grid;
        this.listener = scanCallback;
    }

    @Override
    public final String doInBackground(String... params) {
        ArrayList<Snapshot> videos;
        Activity activity = this.context;
        Grid grid = this.sortOptions;
        String sortColumn = null;
        // A null activity or a null content resolver yields an empty list, which is still
        // published to the cache and the listener.
        if (activity != null) {
            if (activity.getContentResolver() == null) {
                videos = new ArrayList<>();
            } else {
                videos = new ArrayList<>();
                Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // Column order matters: the loop looks up each field by its index in this array, 0
                // through 3.
                String[] projection = {"_id", "_display_name", "_size", "date_modified", "bucket_display_name", "bucket_id", "duration"};
                // sortField picks the sort column: 3 means size, 1 means name, and 2 or any other
                // value means date. sortOrder 1 sorts ascending; any other value sorts descending.
                if (grid.sortField == 3) {
                    sortColumn = "_size";
                } else if (grid.sortField == 2) {
                    sortColumn = "date_modified";
                } else if (grid.sortField == 1) {
                    sortColumn = "_display_name";
                } else {
                    sortColumn = "date_modified";
                }
                // For example, sortField 1 with sortOrder 1 gives "_display_name ASC", and
                // sortField 3 with sortOrder 0 gives "_size DESC".
                String sortOrder = sortColumn + (grid.sortOrder == 2 ? " DESC" : grid.sortOrder == 1 ? " ASC" : " DESC");
                ContentResolver contentResolver = activity.getContentResolver();
                Cursor cursor = contentResolver.query(contentUri, projection, null, null, sortOrder);
                // A null cursor, which ContentResolver.query may return, leaves the list empty.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Snapshot snapshot = new Snapshot();
                        long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
                        // Appends the row id to the collection URI, giving a per-video content URI
                        // whose string form becomes snapshot.uri.
                        Uri itemUri = ContentUris.withAppendedId(contentUri, id);
                        String displayName = cursor.getString(cursor.getColumnIndex(projection[1]));
                        long size = cursor.getLong(cursor.getColumnIndex(projection[2]));
                        long dateModified = cursor.getLong(cursor.getColumnIndex(projection[3]));
                        snapshot.id = id;
                        if (itemUri != null) {
                            snapshot.uri = itemUri.toString();
                        }
                        snapshot.title = displayName;
                        snapshot.size = size;
                        // MediaStore keeps date_modified in seconds; multiplying by 1000 gives
                        // milliseconds, so 1700000000 becomes 1700000000000.
                        snapshot.dateModified = dateModified * 1000;
                        if (displayName != null) {
                            // File extension of the display name; on Windows a ':' after the last separator is rejected
                            char separator = PathSeparators.SYSTEM_SEPARATOR;
                            if (separator == '\\') {
                                int nameStart = displayName.lastIndexOf(separator);
                                int otherIndex = displayName.lastIndexOf(PathSeparators.OTHER_SEPARATOR);
                                if (nameStart == -1) {
                                    if (otherIndex == -1) {
                                        nameStart = 0;
                                    } else {
                                        nameStart = otherIndex + 1;
                                    }
                                } else {
                                    if (otherIndex != -1) {
                                        // When both separators are present, the name starts one
                                        // past whichever of them occurs later.
                                        nameStart = Math.max(nameStart, otherIndex);
                                    }
                                    nameStart++;
                                }
                                if (displayName.indexOf(':', nameStart) != -1) {
                                    // Nothing here catches it, so the cache assignment below is
                                    // not reached for that scan.
                                    throw new IllegalArgumentException("NTFS ADS separator (':') in file name is forbidden.");
                                }
                            }
                            // A dot starts an extension only if no slash or backslash follows it:
                            // "clip.MOV" gives "MOV", "dir.v/clip" gives "", and a name without a
                            // dot gives "".
                            int dotIndex = displayName.lastIndexOf('.');
                            if (Math.max(displayName.lastIndexOf('/'), displayName.lastIndexOf('\\')) > dotIndex) {
                                dotIndex = -1;
                            }
                            String extension;
                            if (dotIndex == -1) {
                                extension = "";
                            } else {
                                extension = displayName.substring(dotIndex + 1);
                            }
                            snapshot.extension = extension;
                        }
                        // The extension is null only when the display name is null, so unnamed
                        // rows are dropped. An empty extension still passes.
                        if (snapshot.uri != null && snapshot.title != null && snapshot.extension != null) {
                            // In movOnly mode the comparison ignores case under Locale.ROOT, so
                            // both "MOV" and "mov" pass.
                            if ((activity instanceof MovListActivity) && ((MovListActivity) activity).movOnly) {
                                if (snapshot.extension.toLowerCase(Locale.ROOT).equals("mov")) {
                                    videos.add(snapshot);
                                }
                            } else {
                                videos.add(snapshot);
                            }
                        }
                    }
                    cursor.close();
                }
            }
        } else {
            videos = new ArrayList<>();
        }
        // The same list object goes to the cache and, through onPostExecute, to the listener; no
        // copy is made.
        this.results = videos;
        if (VideoCache.instance == null) {
            VideoCache.instance = new VideoCache();
        }
        VideoCache.instance.items = this.results;
        return null;
    }

    @Override
    public final void onPostExecute(String str) {
        super.onPostExecute(str);
        // Runs on the UI thread after doInBackground, and onFinish fires before the list is
        // delivered.
        this.listener.onFinish();
        this.listener.onVideosLoaded(this.results);
    }

    @Override
    public final void onPreExecute() {
        this.listener.onStart();
        // Creates the cache here as well, because this runs before doInBackground can create it.
        if (VideoCache.instance == null) {
            VideoCache.instance = new VideoCache();
        }
        // Clears the list that an earlier scan stored, which is also the list that scan handed to
        // its listener.
        VideoCache.instance.items.clear();
        this.results.clear();
    }
}
