/*
 * Toggles mute for the music stream. A volume view at 0 restores stream level 7 with the plain
 * background. Any other level drops both the stream and the view to 0 with the highlighted
 * background. The flags argument 0 requests no system volume UI.
 */
package grant.media.player;

import android.media.AudioManager;
import android.view.View;

import grant.mov.player.android.R;

public final class MuteClickListener implements View.OnClickListener {
    public final SoundView volumeView;
    public final View muteView;
    public final AudioManager audioManager;

    public MuteClickListener(SoundView volumeView, View muteView, AudioManager audioManager) {
        this.volumeView = volumeView;
        this.muteView = muteView;
        this.audioManager = audioManager;
    }

    @Override
    public void onClick(View v) {
        // Mute state is read from the view's level, so a view dragged down to 0 also counts as
        // muted.
        if (volumeView.getProgress() == 0) {
            muteView.setBackgroundResource(R.drawable.roundbg);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
            volumeView.setProgress(7);
            return;
        }
        muteView.setBackgroundResource(R.drawable.colorroundbg);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        volumeView.setProgress(0);
    }
}
