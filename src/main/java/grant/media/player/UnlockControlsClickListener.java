/*
 * Undoes the lock on click. It clears the activity's gesturesLocked flag, so touches again show
 * controls and drive pinch and drag gestures. It hides the unlock button and shows the system
 * bars, bottom bar and toolbar through showControls. After 4 s it returns to immersive mode and
 * hides both bars whether or not the player is playing, unlike the activity's own hide timer,
 * which skips paused playback.
 */
package grant.media.player;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public final class UnlockControlsClickListener implements View.OnClickListener {
    public final ImageView unlockButton;
    public final View bottomView;
    public final View toolbar;
    public final PlayerActivity playerActivity;

    public UnlockControlsClickListener(View bottomView, View toolbar, ImageView unlockButton, PlayerActivity
            playerActivity) {
        this.playerActivity = playerActivity;
        this.unlockButton = unlockButton;
        this.bottomView = bottomView;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view) {
        playerActivity.gesturesLocked = false;
        unlockButton.setVisibility(View.GONE);
        PlayerActivity.showControls(playerActivity);
        bottomView.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playerActivity.enterImmersiveMode();
                bottomView.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
            }
        }, 4000);
    }
}
