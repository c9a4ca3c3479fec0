/*
 * Popup from the popup_longclick layout whose delete, move and paste buttons also respond to long
 * presses. A long press reports the button's id to onItemLongClick and closes the popup; a short
 * click still goes through BasePopup's click handling.
 */
package com.zensatro.notesmobile.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.zensatro.notesmobile.R;

public class LongClickPopup extends BasePopup implements View.OnLongClickListener {

    public LongClickPopup(Context context) {
        super(context, R.layout.popup_longclick);
        ImageButton delete = (ImageButton) getContentView().findViewById(R.id.button_delete);
        ImageButton move = (ImageButton) getContentView().findViewById(R.id.button_move);
        ImageButton paste = (ImageButton) getContentView().findViewById(R.id.button_paste);
        delete.setOnLongClickListener(this);
        move.setOnLongClickListener(this);
        paste.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onItemLongClick(v.getId());
        }
        dismiss();
        // Returning true consumes the long press.
        return true;
    }
}
