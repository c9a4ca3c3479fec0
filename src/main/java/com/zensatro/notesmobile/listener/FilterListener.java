package com.zensatro.notesmobile.listener;

import com.zensatro.notesmobile.bean.PenStyle;

/**
 * Told when the selection filter (which kind of items the selection pen takes) changes.
 */
public interface FilterListener {
    void onFilter(PenStyle value);
}
