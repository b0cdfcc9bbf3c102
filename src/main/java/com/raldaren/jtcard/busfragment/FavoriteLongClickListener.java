/*
 * On a long press in the favorites grid, asks the user whether to remove the pressed line. The
 * confirm button gets a RemoveFavoriteListener, which edits the shared savedLines object and
 * writes it back through prefs. Cancel only closes the dialog.
 */
package com.raldaren.jtcard.busfragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import app.util.PrefsStore;

import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.entity.NewLineEntity;

public class FavoriteLongClickListener implements AdapterView.OnItemLongClickListener {

    public final SSGJFragment fragment;
    public final PrefsStore prefs;
    public final JSONObject savedLines;

    public FavoriteLongClickListener(SSGJFragment fragment, JSONObject savedLines, PrefsStore prefs) {
        this.fragment = fragment;
        this.savedLines = savedLines;
        this.prefs = prefs;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        NewLineEntity line = (NewLineEntity) parent.getAdapter().getItem(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity())
                .setTitle("删除收藏")
                .setMessage("是否移除此线路？")
                .setPositiveButton("确定", new RemoveFavoriteListener(this, line));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        // Back or outside taps cannot close the dialog, so one of the two buttons must be chosen.
        builder.setCancelable(false);
        builder.create().show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

}
