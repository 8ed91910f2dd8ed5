/*
 * Radio-group callback that records the chosen sort field in the activity's sortSettings as soon
 * as it changes; no sorting or reload happens here.
 */
package app.ui.dialog;

import android.widget.RadioGroup;

import grant.mov.player.android.MovListActivity;
import grant.mov.player.android.R;

/**
 * Maps the checked radio button of the sort-field group onto sortField: 1 name, 2 date, 3 size.
 */
public final class SortFieldListener implements RadioGroup.OnCheckedChangeListener {
    public SortFieldListener(MovListActivity main) {
        activity = main;
    }

    public final MovListActivity activity;

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id matching none of the three buttons, such as -1 after the group is cleared, leaves
        // sortField as it was.
        if (checkedId == R.id.name) {
            activity.sortSettings.sortField = 1;
        } else if (checkedId == R.id.date) {
            activity.sortSettings.sortField = 2;
        } else if (checkedId == R.id.size) {
            activity.sortSettings.sortField = 3;
        }
    }
}
