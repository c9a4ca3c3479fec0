/*
 * Receives the navigator toggle's expanded state whenever NavigatorToggleViewManager restores or
 * changes it.
 */
package com.zensatro.notesmobile.manager.view.page;

public interface ToggleExpandListener {

    void setExpanded(boolean expanded);
}
