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

        // getInstance creates the shared SortSettings when it is missing, so this never throws.
        Objects.requireNonNull(SortSettings.getInstance());
    }
}
