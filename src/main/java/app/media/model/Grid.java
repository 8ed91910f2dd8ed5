package app.media.model;

/**
 * The library's sort: sortField 1 is name, 2 date, 3 size; sortOrder 1 is ascending, 2
 * descending. Defaults to date, descending.
 */
public final class Grid {
  public int sortField = 2;
  public int sortOrder = 2;
}
