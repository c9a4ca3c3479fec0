/*
 * Action menu popup: a BasePopup built from the popup_actions layout, with no added behavior.
 */
package com.zensatro.notesmobile.popup;

import android.content.Context;

import com.zensatro.notesmobile.R;

public class ActionPopup extends BasePopup {

    public ActionPopup(Context context) {
        super(context, R.layout.popup_actions);
    }
}
