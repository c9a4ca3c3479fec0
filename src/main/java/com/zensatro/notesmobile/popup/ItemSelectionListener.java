package com.zensatro.notesmobile.popup;

/**
 * Callbacks for DropdownPopup selections, split by item type.
 */
public interface ItemSelectionListener {

    /**
     * Invoked by a {@link DropdownPopup} when an item is selected.
     *
     * @param item The item selected by the user.
     * @param position The position of the item in the dropdown list.
     */
    void onTextItemSelected(String item, int position);

    /**
     * Invoked by a {@link DropdownPopup} when an {@link IconPopupItem} is selected.
     *
     * @param itemId The ID of the item selected by the user.
     */
    void onIconItemSelected(int itemId);
}
