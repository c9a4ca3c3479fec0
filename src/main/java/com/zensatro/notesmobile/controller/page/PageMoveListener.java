/*
 * Callback that receives whether a page move succeeded and the resulting page header list.
 */
package com.zensatro.notesmobile.controller.page;

import java.util.List;

public interface PageMoveListener {
    public void onMoveDone(boolean success, List newPositions);
}
