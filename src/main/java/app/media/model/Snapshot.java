package app.media.model;

/**
 * Mutable holder; text fields stay null until a caller assigns them.
 */
public final class Snapshot {
  // Number of media items available.
  public long count = 0L;

  // File size in bytes.
  public long total = 0L;

  public long limit = 0L;

  public String label = null;
  public String title = null;
  public String summary = null;
}
