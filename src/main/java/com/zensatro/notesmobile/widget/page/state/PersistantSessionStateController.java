package com.zensatro.notesmobile.widget.page.state;

import android.os.Bundle;
import android.os.Parcelable;

import com.zensatro.msat.editing.ChangeSet;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.page.PageContentListener;
import com.zensatro.notesmobile.controller.page.PageEventListener;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.listener.SessionStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listener on page load events.
 * Keeps the drawing session state of the most recently loaded pages.
 */
public final class PersistantSessionStateController implements PageLoadingListener, PageEventListener, PageContentListener
{
  /**
   * Lazily created singleton. The sessions cache holds at most five entries, most recently loaded
   * first, so slot 0 is the current page.
   */
  private static PersistantSessionStateController instance;
  
  private long lastPageId = -1;
  
  private final PersistantSessionState[] sessions = new PersistantSessionState[5];
  private final List listeners = new CopyOnWriteArrayList();
  private final SessionData sessionData = new SessionData();

  private PersistantSessionStateController()
  {
    
  }
  
  public static synchronized PersistantSessionStateController getInstance()
  {
    if (instance == null)
    {
      instance = new PersistantSessionStateController();
    }
    return instance;
  }
   
  /**
   * Duplicate listeners are ignored. The copy-on-write list lets listeners be added or cleared
   * while an event is being dispatched.
   */
  public void addListener(final SessionStateListener l)
  {
    if(!this.listeners.contains(l))
    {
      this.listeners.add(l);
    }
  }
  
  public void removeListeners()
  {
    this.listeners.clear();
  }

  /**
   * Forgets the page's listeners and the page last loaded; the cached sessions stay.
   */
  public void reset()
  {
    removeListeners();
    lastPageId = -1;
  }

  /**
   * Releases every cached session and drops the singleton; the next getInstance starts afresh.
   */
  public void destroy()
  {
    flushAll();
    clearAll();
    synchronized (PersistantSessionStateController.class)
    {
      if (instance == this)
        instance = null;
    }
  }
  
  /**
   * Releases the medias of every change set in the matching sessions' history. A pageId of -1
   * matches all pages. Sessions stay in the cache.
   */
  public void flushSessions(final long pageId)
  {
    /* Release medias */
    for(PersistantSessionState session: sessions)
    {
      if(session != null && (pageId == -1 || session.pageId == pageId)  && 
          session.sessionData != null && session.sessionData.history != null)
      {
        final List history = session.sessionData.history;
        
        for(Object changeSet: history)
          ((ChangeSet) changeSet).releaseMedias();
      }
    }
  }
  
  public void flushAll()
  {
    flushSessions(-1);
  }
  
  private int indexOfSession(final long pageId)
  {
    int i = 0;
    boolean found = false;
    
    // Linear search over the five slots. Returns -1 when the page is absent.
    while (!found && i < 5)
    {
        if (sessions[i] != null && sessions[i].pageId == pageId)
            found = true;
        else
            i++;
    }
    if (!found)
        return -1;
    
    return i;
  }
  
  /**
   * Remove a session from cache list.
   */
  private void removeSession(final long pageId)
  {
      final int index = indexOfSession(pageId);
      if (index >= 0)
      {
          // Shifts later entries left over the removed one. For example, removing index 1 moves
          // slots 2..4 to 1..3 and leaves slot 4 null.
          System.arraycopy(sessions, index + 1, sessions, index, 5 - index - 1);
          sessions[4] = null;
      }
  }
  
  /**
   * Insert the given session at first position in the cache list.
   */
  private void insertSession(final PersistantSessionState session)
  {
    // Removing first keeps each page in a single slot. For example, [A,B,C,D,E] loading C gives
    // [C,A,B,D,E], and loading a new F gives [F,A,B,C,D], dropping E.
    removeSession((session.pageId));
      
    System.arraycopy(sessions, 0, sessions, 1, 4);
    sessions[0] = session;
  }

  @Override
  public void pageLoading(final PageHeader pageHeader)
  {
      // flush last viewed page(s)
      if(lastPageId != -1)
        flushSessions(lastPageId);

      final long pageId = pageHeader.getId();
      final int index = indexOfSession(pageId);
      
      if (index < 0)
      {
        insertSession(new PersistantSessionState(pageId));
      }
      else
      {
        insertSession(sessions[index]);
      }
      
      // fire the event on all listeners     
      for (final SessionStateListener l : ((List<SessionStateListener>)this.listeners))
      {
        // Listeners always receive the session of the page just loaded, which is now in slot 0.
        l.sessionChanged(sessions[0], sessionData);
      }
      // Remembered so the next load releases this page's medias.
      lastPageId = pageId;
  }


  public void clearAll()
  {
    for (int i = 0; i < sessions.length; i++)
    {
        sessions[i] = null;
    }
    
    sessionData.clearAll();
  }


  @Override
  public void pageContentChanged(PageHeader pageHeader)
  {
    // A current session without a page id takes the id of the changed page
    final PersistantSessionState session = sessions[0];
    
    // Only the current session can adopt an id, and only while its own id is unset.
    if(session != null && PageHeader.isUnsetId(session.pageId))
      session.pageId = pageHeader.getId();
    
  }

  
  /**
   * Saves the cached sessions into the given bundle.
   */
  public void saveState(final Bundle state)
  {
      // Null slots are stored as well. Each session keeps only its pageId and pen mode.
      state.putParcelableArray("PersistantSessionStateController", sessions);
  }

  /**
   * Restores the cached sessions from the given bundle.
   */
  public void restoreState(Bundle state)
  {
      if (state != null && state.containsKey("PersistantSessionStateController"))
      {
          final Parcelable[] pp = state.getParcelableArray("PersistantSessionStateController");
          
          // Slots are copied one by one into the existing array. Slots beyond the saved length
          // keep their current content.
          for (int i = 0; i < pp.length; i++)
              sessions[i] = (PersistantSessionState) pp[i];
      }
  }
}
