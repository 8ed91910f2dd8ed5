/*
 * One playlist entry: a URI string, a display name and an int modification time.
 */
package app.media.item;

public final class MediaEntry {
    public MediaEntry(int last, String uri, String title) {
        this.uri = uri; this.lastModified = last; this.name = title;
    }
    public String uri, name;
    public int lastModified;
}
