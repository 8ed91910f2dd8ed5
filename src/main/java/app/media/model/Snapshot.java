package app.media.model;

/**
 * Mutable holder; text fields stay null until a caller assigns them.
 */
public final class Snapshot {
  // MediaStore id of the video.
  public long id = 0L;

  // File size in bytes.
  public long size = 0L;

  // Last modified time in milliseconds.
  public long dateModified = 0L;

  public String uri = null;
  public String title = null;
  public String extension = null;
}
