/*
 * Makes the given view visible on click; the player uses it to open the speed panel, which the
 * speed seek bar closes again.
 */
package grant.media.player;

import android.view.View;

public final class ShowViewClickListener implements View.OnClickListener {
    public final View speedView;

    public ShowViewClickListener(View speedView) {
        this.speedView = speedView;
    }

    @Override
    public void onClick(View view) {
        speedView.setVisibility(View.VISIBLE);
    }
}
