// Stand-in for Android's media provider (the device's video library), which Robolectric lacks:
// it serves MediaStore.Video.Media.EXTERNAL_CONTENT_URI from the files of the folder named by the
// system property "media.dir", read again on each query.
package host.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaLibraryProvider extends ContentProvider {

    // Every column a row has, in this order.
    private static final String[] COLUMNS = {
            "_id", "_display_name", "_size", "date_modified", "bucket_display_name", "bucket_id", "duration"};

    // Path of MediaStore.Video.Media.EXTERNAL_CONTENT_URI: external/video/media.
    private static final List<String> VIDEO_PATH = Arrays.asList("external", "video", "media");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // selection and selectionArgs are ignored, so every file comes back; the real media
        // provider filters rows by them.
        List<String> segments = uri.getPathSegments();
        boolean item = isItem(uri);
        if (!item && !segments.equals(VIDEO_PATH)) {
            return null;
        }
        String[] columns = projection == null ? COLUMNS : projection;
        List<Object[]> rows = new ArrayList<>();
        List<File> files = listFiles();
        for (int i = 0; i < files.size(); i++) {
            // The id is the file's place in name order, so adding or removing a file renumbers
            // those after it; the real provider keeps each file's id.
            long id = i + 1;
            if (item && id != parseId(uri)) {
                continue;
            }
            rows.add(row(id, files.get(i)));
        }
        sort(rows, sortOrder);
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                int index = indexOf(columns[c]);
                // Columns this library does not have stay null.
                values[c] = index < 0 ? null : row[index];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (isItem(uri)) {
            return "video/*";
        }
        if (uri.getPathSegments().equals(VIDEO_PATH)) {
            return MediaStore.Video.Media.CONTENT_TYPE;
        }
        return null;
    }

    // Opens the item's file for reading, whatever mode is asked for.
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (isItem(uri)) {
            long id = parseId(uri);
            List<File> files = listFiles();
            if (id >= 1 && id <= files.size()) {
                return ParcelFileDescriptor.open(files.get((int) (id - 1)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException("No video for " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored: inserts give null and updates or deletes touch no rows, unlike the
        // real provider.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    // The regular files of the "media.dir" folder in name order; none when it is unset or missing.
    private static List<File> listFiles() {
        List<File> result = new ArrayList<>();
        String dir = System.getProperty("media.dir");
        if (dir == null || dir.isEmpty()) {
            return result;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isFile()) {
                result.add(file);
            }
        }
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return result;
    }

    // One row in COLUMNS order; date_modified is in seconds, duration stays null.
    private static Object[] row(long id, File file) {
        File folder = file.getAbsoluteFile().getParentFile();
        return new Object[] {
                id,
                file.getName(),
                file.length(),
                file.lastModified() / 1000,
                folder.getName(),
                (long) folder.getAbsolutePath().hashCode(),
                null};
    }

    // Sorts by a clause like "_size DESC" or "_display_name ASC" (terms may be joined by commas).
    // Rows start in _id order, and the stable sort keeps that order for ties.
    private static void sort(List<Object[]> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) {
            return;
        }
        final List<int[]> keys = new ArrayList<>();
        for (String term : sortOrder.split(",")) {
            String[] parts = term.trim().split("\\s+");
            int index = indexOf(parts[0]);
            if (index < 0) {
                continue;
            }
            boolean desc = parts.length > 1 && parts[1].toUpperCase(Locale.ROOT).equals("DESC");
            keys.add(new int[] {index, desc ? -1 : 1});
        }
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                for (int[] key : keys) {
                    int result = compareValues(a[key[0]], b[key[0]]) * key[1];
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
        });
    }

    // Null sorts first, numbers compare as numbers, names as strings.
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        return a.toString().compareTo(b.toString());
    }

    private static int indexOf(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                return i;
            }
        }
        return -1;
    }

    // content://media/external/video/media/<id>
    private static boolean isItem(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() == VIDEO_PATH.size() + 1
                && segments.subList(0, VIDEO_PATH.size()).equals(VIDEO_PATH)
                && parseId(uri) >= 0;
    }

    private static long parseId(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
