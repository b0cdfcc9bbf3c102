/*
 * Confirm handler that deletes one favorite line, keyed by its line code, stores the remaining
 * favorites and redraws the favorites grid.
 */
package com.raldaren.jtcard.busfragment;

import android.content.DialogInterface;

import com.raldaren.jtcard.entity.NewLineEntity;

public class RemoveFavoriteListener implements DialogInterface.OnClickListener {

    public final FavoriteLongClickListener owner;
    public final NewLineEntity line;

    public RemoveFavoriteListener(FavoriteLongClickListener owner, NewLineEntity line) {
        this.owner = owner;
        this.line = line;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // A key that is already missing leaves savedLines unchanged.
        this.owner.savedLines.remove(this.line.getLineCode());
        this.owner.prefs.putString("scline", this.owner.savedLines.toJSONString());
        // Rebuilds the grid from prefs, so the write above must come first.
        SSGJFragment.reloadSavedLines(this.owner.fragment);
    }
}
