/*
 * Declares no methods; SelectionDispatcher stores instances registered through addIdleListener.
 */
package com.zensatro.notesmobile.controller.selection;

public interface IdleListener {
}
