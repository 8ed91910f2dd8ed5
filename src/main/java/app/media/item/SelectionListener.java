/*
 * Callback that reports one choice, given as an int.
 */
package app.media.item;

public interface SelectionListener {
    void onChoice(int choice);
}
