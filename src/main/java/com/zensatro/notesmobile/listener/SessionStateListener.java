package com.zensatro.notesmobile.listener;

import com.zensatro.notesmobile.widget.page.state.PersistantSessionState;
import com.zensatro.notesmobile.widget.page.state.SessionData;

/**
 * Told when a page is loaded, with that page's kept session state (undo history, clipboard).
 */
public interface SessionStateListener {
    void sessionChanged(PersistantSessionState state, SessionData data);
}
