/*
 * Reflects each new volume level from the volume view. The number goes to the label, and 0 selects
 * the volume-off icon. Any other level selects the volume-up icon and restores the mute button's
 * plain background. A level of 0 leaves that background alone; MuteClickListener highlights it.
 */
package grant.media.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import grant.mov.player.android.R;

import app.media.item.SelectionListener;

public final class VolumeProgressListener implements SelectionListener {
    public final TextView progressText;
    public final ImageView volumeIcon;
    public final View muteView;

    public VolumeProgressListener(TextView progressText, ImageView volumeIcon, View muteView) {
        this.progressText = progressText;
        this.volumeIcon = volumeIcon;
        this.muteView = muteView;
    }

    @Override
    public void onChoice(int newSelection) {
        progressText.setText(newSelection + "");
        if (newSelection == 0) {
            volumeIcon.setImageResource(R.drawable.ic_baseline_volume_off_24);
        } else {
            volumeIcon.setImageResource(R.drawable.ic_baseline_volume_up_24);
            muteView.setBackgroundResource(R.drawable.roundbg);
        }
    }
}
