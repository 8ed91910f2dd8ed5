/*
 * Radio-group callback that stores the chosen sort direction in the activity's sortSettings, 1 for
 * ascending and 2 for descending.
 */
package app.ui.dialog;

import android.widget.RadioGroup;

import grant.mov.player.android.MovListActivity;
import grant.mov.player.android.R;

public final class SortOrderListener implements RadioGroup.OnCheckedChangeListener {
    public SortOrderListener(MovListActivity main) {
        activity = main;
    }

    public final MovListActivity activity;

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, including -1 when the group is cleared, keeps the previous order.
        if (checkedId == R.id.ascend) {
            activity.sortSettings.sortOrder = 1;
        } else if (checkedId == R.id.descend) {
            activity.sortSettings.sortOrder = 2;
        }
    }
}
