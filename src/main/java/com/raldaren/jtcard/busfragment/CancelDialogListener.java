/*
 * Negative-button handler for the remove-favorite dialog built in FavoriteLongClickListener; it
 * only closes the dialog and leaves saved lines untouched.
 */
package com.raldaren.jtcard.busfragment;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public final FavoriteLongClickListener owner;

    public CancelDialogListener(FavoriteLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
