package app.settings;

import android.content.DialogInterface;

import app.state.SortSettings;

import java.util.Objects;

public final class DialogDismissOnlyListener implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        // Throws NullPointerException when SortSettings has no instance, after the dialog is
        // already dismissed.
        Objects.requireNonNull(SortSettings.getInstance());
    }
}
