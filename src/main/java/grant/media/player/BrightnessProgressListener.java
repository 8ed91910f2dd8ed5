/*
 * Receives each new selection from the brightness view and writes it to a text label as a decimal
 * string, so level 12 shows "12".
 */
package grant.media.player;

import android.widget.TextView;

import app.media.item.SelectionListener;

public final class BrightnessProgressListener implements SelectionListener {
    public final TextView brightProgressText;

    public BrightnessProgressListener(TextView brightProgressText) {
        this.brightProgressText = brightProgressText;
    }

    @Override
    public void onChoice(int newSelection) {
        brightProgressText.setText("" + newSelection);
    }
}
