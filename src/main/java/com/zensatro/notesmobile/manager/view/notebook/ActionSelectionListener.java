/*
 * Callback that receives the grid item chosen in the picker dialog and whether the choice applies
 * once or from now on.
 */
package com.zensatro.notesmobile.manager.view.notebook;

import com.zensatro.notesmobile.widget.adapter.IconTextItem;

public interface ActionSelectionListener {

	void onActionSelected(IconTextItem selectedItem, ActionItemPickerViewManager.ActionModeSelected mode);

}
