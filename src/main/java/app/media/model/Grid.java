package app.media.model;

/**
 * Defaults to a two-by-two layout, which is four cells in all.
 */
public final class Grid {
  public int rows = 2;
  public int columns = 2;
}
