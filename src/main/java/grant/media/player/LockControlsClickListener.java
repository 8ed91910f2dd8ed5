/*
 * Applies the same lock steps as LockClickListener, here from the lock button. It sets
 * gesturesLocked, enters immersive mode, hides the bottom bar and toolbar, and shows the unlock
 * button for 2 s. Once the button is hidden, a lift on the touch layer while locked flashes it
 * again for 2 s. UnlockControlsClickListener clears the lock.
 */
package grant.media.player;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public final class LockControlsClickListener implements View.OnClickListener {
    public final View bottomView;
    public final View toolbar;
    public final ImageView unlockButton;
    public final PlayerActivity playerActivity;

    public LockControlsClickListener(View bottomView, View toolbar, ImageView unlockButton, PlayerActivity
            playerActivity) {
        this.bottomView = bottomView;
        this.toolbar = toolbar;
        this.unlockButton = unlockButton;
        this.playerActivity = playerActivity;
    }

    @Override
    public void onClick(View view) {
        playerActivity.gesturesLocked = true;
        playerActivity.enterImmersiveMode();
        this.bottomView.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.GONE);
        this.unlockButton.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockButton.setVisibility(View.GONE);
            }
        }, 2000);
    }
}
