/*
 * Holds the values a text item reads while it is deserialized until its restore call rebuilds the
 * item from them.
 */
package com.zensatro.appFramework.model.item;

import java.util.List;

class PendingItemInfo
{
    final TextItemAndroid owner;

    PendingItemInfo(TextItemAndroid owner)
    {
        this.owner = owner;
    }

    // for v4 format version
    public int langCode;

    public List candidateLabels;
    public int selectedIndex;
    public float textSize;
    public long timeStamp;
}
