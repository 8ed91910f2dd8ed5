/*
 * Captures the generic type ArrayList<MediaEntry> so Gson can deserialize the playlist.
 */
package grant.media.player;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.media.item.MediaEntry;

public final class MediaListTypeToken extends TypeToken<ArrayList<MediaEntry>> {
}
