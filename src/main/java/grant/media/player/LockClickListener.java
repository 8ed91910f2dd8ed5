/*
 * Locks the player's controls when clicked. It sets the activity's gesturesLocked flag, which
 * makes the touch handler skip showing controls, pinches and drags. It puts the window into
 * immersive mode, hides the bottom bar and toolbar, and shows the unlock button for 2 s. The
 * delayed hide runs on a Handler tied to the looper of the thread that handled the click.
 */
package grant.media.player;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public final class LockClickListener implements View.OnClickListener {
    public final View bottomView;
    public final View toolbar;
    public final ImageView unlockButton;
    public final PlayerActivity playerActivity;

    public LockClickListener(View bottomView, View toolbar, ImageView unlockButton, PlayerActivity playerActivity) {
        this.bottomView = bottomView;
        this.toolbar = toolbar;
        this.unlockButton = unlockButton;
        this.playerActivity = playerActivity;
    }

    @Override
    public void onClick(View view) {
        playerActivity.gesturesLocked = true;
        playerActivity.enterImmersiveMode();
        bottomView.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        unlockButton.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockButton.setVisibility(View.GONE);
            }
        }, 2000);
    }
}
