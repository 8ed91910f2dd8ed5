/*
 * Dialog button handler that closes the dialog and then reloads the movies, rerunning the search
 * instead while the activity is searching.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import grant.mov.player.android.MovListActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public ConfirmClickListener(MovListActivity main) {
        activity = main;
    }

    public final MovListActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.searching) {
            activity.searchMovies();
        } else {
            activity.loadMovies();
        }
    }
}
