package com.zensatro.notesmobile.controller.page.undo;

import android.content.Context;
import android.graphics.RectF;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.MapListener;
import com.zensatro.msat.editing.ChangeSet;
import com.zensatro.msat.editing.Matcher;
import com.zensatro.msat.editing.ObjectRemapper;
import com.zensatro.msat.editing.Snapshot;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.page.PageContentListener;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.manager.view.progress.StartListener;
import com.zensatro.notesmobile.listener.SessionStateListener;
import com.zensatro.notesmobile.widget.page.state.PersistantSessionState;
import com.zensatro.notesmobile.widget.page.state.SessionData;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Manages the undo/redo history for a Page.
 * 
 * The caller records changes by using {@link UndoRedoManager#updateChange(ItemCollections)}, which adds or merges
 * into the top change record, and by using the {@link UndoRedoManager#recordChange(ItemCollections)} method to push
 * a new change record into the stack.
 */
public class UndoRedoManager implements MapListener, PageLoadingListener, PageContentListener, SessionStateListener, StartListener
{
   /**
    * Null until sessionChanged assigns it from the session data; most methods do nothing while
    * it is null.
    */
   protected UndoRedoPage page;

   protected final InkController contentProvider;
   protected final Context context;

   /**
    * Both lists reject duplicates on add, so each listener or callback runs once per event.
    */
   protected final List stateListeners;
   protected final List callbacks;

   /**
    * Cleared by onStart and set again by pageLoading. While false, state listeners get no
    * notifications and a session restore skips rebuilding the snapshot and initial record.
    */
   protected boolean enabled;

   /**
    * The erases the page has not read again yet, in order: the step each opened (null for one that changed nothing yet,
    * an erase of whole words, whose recognition takes them off) and where on the page it erased.
    */
   private final List erases = new ArrayList(), areas = new ArrayList();

   public UndoRedoManager(Context context, InkController contentProvider) {
      this.context = context;
      this.contentProvider = contentProvider;
      enabled = true;
      
      stateListeners = new ArrayList();
      callbacks = new ArrayList();
   }

   /**
    * Reset the current snapshot from the page content.
    */
   public void resetCurrent() {
      if (page != null) {
         page.current = new Snapshot(contentProvider);
      }
   }

   /**
    * Forget the page's history: the current content becomes its first record.
    */
   public void clearHistory() {
      if (page != null) {
         page.history.clear();
         page.index = -1;
         page.current = new Snapshot(contentProvider);
         recordInitialPage();
         notifyStateChanged();
      }
   }

   public void addStateListener(UndoRedoStateListener listener) {
      if (!stateListeners.contains(listener)) {
         stateListeners.add(listener);
      }      
   }

   public void addCallback(UndoRedoCallback callback) {
      if (!callbacks.contains(callback)) {
         callbacks.add(callback);
      }      
   }

   public void clearListeners() {
      stateListeners.clear();
      callbacks.clear();
   }

   public boolean canUndo() {
      // Index 0 holds the first record, which is never inverted, so undo needs index 1 or more.
      // For example, index 1 undoes history[1] and leaves index 0.
      return (page != null) && (page.index > 0);
   }

   public boolean canRedo() {
      // For example, size 3 at index 1 allows one redo, to index 2.
      return (page != null) && (page.index < page.history.size() - 1);
   }

   public void undo() {
      if (canUndo()) {
         FlurryReporter.reportUndo(context);

         for (Iterator it = callbacks.iterator(); it.hasNext();) {
            final UndoRedoCallback callback = (UndoRedoCallback)it.next();
            callback.beforeUndo();
         }

         // get change-set, backward direction, and update the current index
         final ChangeSet change = ((ChangeSet)page.history.get(page.index--)).invert();
         
         // The change set was inverted before this, so only words that this undo adds back are
         // unfrozen.
         unfreezeWords(change);
         
         change.restore(context);
         
         // apply the change to the page controller
         contentProvider.applyChanges(change);

         // Listeners are notified after the index has moved, so they see the new undo/redo state.
         notifyStateChanged();

         // Retaken after applying, so the next recordChange or updateChange diffs against the
         // restored content.
         page.current = new Snapshot(contentProvider);
         read();

         for (Iterator it = callbacks.iterator(); it.hasNext();) {
            final UndoRedoCallback callback = (UndoRedoCallback)it.next();
            callback.afterUndo();
         }
      }
   }

   public void redo() {
      if (canRedo()) {
         FlurryReporter.reportRedo(context);

         for (Iterator it = callbacks.iterator(); it.hasNext();) {
            final UndoRedoCallback callback = (UndoRedoCallback)it.next();
            callback.beforeRedo();
         }
         // Pre-increment applies the entry after the current index in its forward direction. For
         // example, index 1 applies history[2] and leaves index 2.
         final ChangeSet change = (ChangeSet)page.history.get(++page.index);

         unfreezeWords(change);
         
         change.restore(context);

         contentProvider.applyChanges(change);

         notifyStateChanged();

         page.current = new Snapshot(contentProvider);
         read();

         for (Iterator it = callbacks.iterator(); it.hasNext();) {
            final UndoRedoCallback callback = (UndoRedoCallback)it.next();
            callback.afterRedo();
         }
      }
   }

   /**
    * Record the changes made on a page.
    *
    * Compute the difference between the current page snapshot and the current page, and adds the computed changes
    * to the change list.
    * An empty change is only added when the history is still empty; otherwise it is dropped and the manager is
    * left in its previous state.
    * 
    * @param content
    */
   public void recordChange(ItemCollections content) {
      recordChange(content, (page != null) ? new ChangeSet(content, page.current) : null);
   }

   private void recordChange(ItemCollections content, ChangeSet change) {
      if (page != null) {
         // the first change is recorded even if it is empty
         if (isHistoryEmpty() || !change.isEmpty()) {
            // clear the future changelists, when adding a new change as done by the user, because he should not be
            // able to redo the undone change list
            while (canRedo()) {
               // Undone entries are discarded before the new one is added. For example, size 5 at
               // index 2 shrinks to size 3.
               page.history.remove(page.index + 1);
            }

            // This may rewrite the existing history with a mapping instead of appending the
            // change.
            pushHistory(content, change);
         }
      }
   }

   /**
    * Record an erase. An erase of whole recognised words changes the page only when their recognition ends, and a
    * cut's pieces are read again later too, so the update that reads them is shared out over the erases' own steps.
    */
   public void recordErase(ItemCollections content, RectF area) {
      ChangeSet change = (page != null) ? new ChangeSet(content, page.current) : null;
      final List waiting = new ArrayList(erases), where = new ArrayList(areas);
      recordChange(content, change);
      if (change != null) {
         erases.clear();
         erases.addAll(waiting);
         erases.add(change.isEmpty() ? null : change);
         areas.clear();
         areas.addAll(where);
         area = new RectF(area);
         for (Iterator it = change.hasAddedPendingStrokes() ? change.pendingStrokes.added.iterator() : Collections.emptyIterator(); it.hasNext();) {
            area.union(InkWords.getInk((IStroke)it.next()).getBounds());
         }
         areas.add(area);
      }
   }

   /**
    * Remove the specified strokes from the history.
    * 
    * @param strokesToRemove A List containing the strokes that need to be removed from the history
    * 
    */
   public void removeFromHistory(List strokesToRemove) {
      if (page != null) {
         if (!strokesToRemove.isEmpty()) {
            int position = 0;
            for (Iterator iterator = page.history.iterator(); iterator.hasNext(); position++) {
               final ChangeSet change = (ChangeSet)iterator.next();
               if (change.hasPendingStrokes()) {
                  boolean removed = false;
                  if (change.hasAddedPendingStrokes()) {
                     removed |= change.pendingStrokes.added.removeAll(strokesToRemove);
                  }
                  if (change.hasRemovedPendingStrokes()) {
                     removed |= change.pendingStrokes.removed.removeAll(strokesToRemove);
                  }
                  if (removed) {
                     if (change.isEmpty()) {
                        iterator.remove();
                        // A change set left empty by the stroke removal is dropped from the
                        // history, and the index moves back one for each dropped entry at or before it.
                        if (position <= page.index) {
                           page.index--;
                        }
                        position--;
                     }
                  }
               }
            }

            if ((page != null) && (page.current.getRecognitionStrokes() != null)) {
               // The snapshot is pruned of the same strokes as the history.
               page.current.getRecognitionStrokes().removeAll(strokesToRemove);
            }
         }
      }
   }

   /**
    * Compute the difference between the current page snapshot and the current page, and either adds the computed
    * changes to the change list if it is empty, or merges them into the current change.
    * 
    * @param page
    */
   public void updateChange(ItemCollections page) {
      if (this.page != null) {
         ChangeSet change = new ChangeSet(page, this.page.current);

         // An empty history takes the change as its first record. Otherwise a non-empty change is
         // merged into the entry at the current index, so one undo reverts both. An empty change
         // is dropped and the snapshot kept.
         if (isHistoryEmpty()) {
            pushHistory(page, change);
         }
         else if (!erases.isEmpty() && change.hasRemovedWords()) {
            readErases(page, change);
         }
         else if (!change.isEmpty()) {
            replaceCurrent(page, change);
         }

      }
   }

   /**
    * Add a record with the current page, but only if the history is not already initialized
    */
   public void recordInitialPage() {
      if (page != null) {
         // Records only once, as a diff of the page controller against the current snapshot.
         if (page.history.isEmpty()) {
            ChangeSet change = new ChangeSet(contentProvider, page.current);
            pushHistory(contentProvider, change);
         }
      }
   }

   @Override
   public void onStart() {
      // Disabled until the next pageLoading.
      enabled = false;
   }

   @Override
   public void pageLoading(PageHeader header) {
      // Re-enabled first, since notifyStateChanged does nothing while disabled.
      enabled = true;
      notifyStateChanged();
      recordInitialPage();
      // Rebinds the history to the controller's objects and retakes the snapshot after the initial
      // record.
      updateCurrentPage(contentProvider);
   }

   @Override
   public void pageContentChanged(PageHeader header) {
      // reset the current snapshot to null
      if (page != null) {
         // Marked stale; the next page load or session restore rebuilds it.
         page.current = null;
      }
   }

   @Override
   public void sessionChanged(PersistantSessionState state, SessionData sessionData) {
      if (page != null) {
         page.current = null;
      }
      // Switches to the restored session's history, index and snapshot.
      page = state.sessionData;

      if (enabled) {
         // The order here is the reverse of pageLoading: the restored history is remapped first,
         // then the initial page is recorded only if the history is empty.
         updateCurrentPage(contentProvider);
         recordInitialPage();
         notifyStateChanged();
      }
   }

   /**
    * Update the objects in the history and in the current snapshot with the given mapping.
    */
   @Override
   public void onMapChanged(Map map) {
      // An empty mapping leaves everything untouched. Change sets get page references remapped,
      // while the snapshot gets paragraph references remapped. A word read from a cut's pieces is another word
      // than the one cut, even where it reads the same in the same place.
      if (!map.isEmpty() && !reread()) {
         for (Iterator it = page.history.iterator(); it.hasNext();) {
            final ChangeSet change = (ChangeSet)it.next();
            ObjectRemapper.remapPageReferences(change, map);
         }
         ObjectRemapper.remapParagraphReferences(page.current, map);
      }
   }

   @Override
   public String toString() {
      final StringBuilder buf = new StringBuilder();

      if (page != null) {
         buf.append("UndoRedo size=").append(page.history.size());
         buf.append(", index=").append(page.index);
         buf.append("\n");
         for (int i = 0; i < page.history.size(); i++) {
            // An arrow marks the entry at the current index.
            buf.append(i == page.index ? "-> " : "-  ");
            buf.append(((ChangeSet)page.history.get(i)).toString());
            buf.append("\n");
         }
         buf.append("\n").append("*** current\n").append(page.current);
      }

      return buf.toString();
   }

   private void notifyStateChanged() {
      // Both flags are sent together from the current state and only while enabled.
      if (enabled) {
         for (Iterator it = stateListeners.iterator(); it.hasNext();) {
            final UndoRedoStateListener listener = (UndoRedoStateListener)it.next();
            listener.setCanUndo(canUndo());
            listener.setCanRedo(canRedo());
         }
      }
   }

   /**
    * Only added words that are not typeset are unfrozen. Removed words and typeset words keep
    * their freeze state.
    */
   private static void unfreezeWords(ChangeSet change) {
      // When restoring a change set, unfreeze all the words of the added
      // items that are not typeset.
      if (change.hasAddedWords()) {
         for (Iterator it = change.words.added.iterator(); it.hasNext();) {
            final IWord item = (IWord)it.next();
            if (!InkWords.isTypeset(item)) {
               List<Word> words = InkWords.getWords(item);
               for (Iterator itWord = words.iterator(); itWord.hasNext();) {
                  Word word = (Word) itWord.next();
                  if (word.isFrozen()) {
                     word.getFreezeState().setFrozen(false);
                  }
               }
            }
         }
      }
   }

   private void replaceCurrent(ItemCollections content, ChangeSet change) {
      // The history size and index stay the same, so no state notification is sent.
      final ChangeSet previousChange = (ChangeSet)page.history.get(page.index);
      // now perform the merge
      previousChange.merge(change);

      page.current = new Snapshot(content);
   }

   /**
    * One recognition read what the erases waiting for it changed: each word it takes off or reads and each stroke it
    * reads goes with the last erase where it lies, and each erase's step gets the page read up to it.
    */
   private void readErases(ItemCollections content, ChangeSet change) {
      while (canRedo()) {
         page.history.remove(page.index + 1);
      }
      int at = page.index - erases.size() + Collections.frequency(erases, null);
      Snapshot before = page.current;
      for (int k = 0; k < erases.size(); k++) {
         final Snapshot read = (k == erases.size() - 1) ? new Snapshot(content) : readUpTo(k, content, change);
         final ChangeSet part = new ChangeSet(read, before);
         if (erases.get(k) != null) {
            at = page.history.indexOf(erases.get(k));
            ((ChangeSet)erases.get(k)).merge(part);
         }
         else if (!part.isEmpty()) {
            page.history.add(++at, part);
            page.index++;
         }
         before = read;
      }
      page.current = before;
      read();
      notifyStateChanged();
   }

   /** The page as read up to the k-th erase: what the update changed that goes with a later erase is as before it. */
   private Snapshot readUpTo(int k, ItemCollections content, ChangeSet change) {
      final Snapshot read = new Snapshot(page.current);
      final List later = new ArrayList();
      final List changed = new ArrayList(change.words.removed);
      if (change.hasAddedWords()) {
         changed.addAll(change.words.added);
      }
      for (Iterator it = changed.iterator(); it.hasNext();) {
         final IWord word = (IWord)it.next();
         if (owner(word.getBounds()) > k) {
            later.add(word);
         }
         else if (change.words.removed.contains(word)) {
            read.getWords().remove(word);
         }
         else {
            read.getWords().add(word);
         }
      }
      for (Iterator it = change.hasRemovedPendingStrokes() ? change.pendingStrokes.removed.iterator() : Collections.emptyIterator(); it.hasNext();) {
         final IStroke stroke = (IStroke)it.next();
         if (owner(InkWords.getInk(stroke).getBounds()) <= k) {
            read.getRecognitionStrokes().remove(stroke);
         }
      }
      // a paragraph with no word of a later erase is as read; the others get the words read and lose the words taken
      // off up to this erase
      final List unmatched = new ArrayList(content.getParagraphs());
      for (ListIterator it = read.getParagraphs().listIterator(); it.hasNext();) {
         final ParagraphUserParams old = (ParagraphUserParams)it.next();
         final Paragraph now = ParagraphUtils.findById(unmatched, old.getId());
         unmatched.remove(now);
         final List words = (now != null) ? now.getWords() : Collections.EMPTY_LIST;
         if (Collections.disjoint(later, old.getWords()) && Collections.disjoint(later, words)) {
            if (now != null) {
               it.set(new ParagraphUserParams(now));
            }
            else {
               it.remove();
            }
            continue;
         }
         for (Iterator word = old.getWords().iterator(); word.hasNext();) {
            final IWord gone = (IWord)word.next();
            if (!words.contains(gone) && !later.contains(gone)) {
               old.removeWord(gone);
            }
         }
         for (Iterator word = words.iterator(); word.hasNext();) {
            final IWord found = (IWord)word.next();
            if (!old.getWords().contains(found) && !later.contains(found)) {
               insert(old, now.findAlinea(found), found);
            }
         }
         old.updateBounds();
      }
      for (Iterator it = unmatched.iterator(); it.hasNext();) {
         final Paragraph now = (Paragraph)it.next();
         if (Collections.disjoint(later, now.getWords())) {
            read.getParagraphs().add(new ParagraphUserParams(now));
         }
      }
      return read;
   }

   /** The word put into the paragraph's alinea of the given one's id (or its last), among the words left of it. */
   private static void insert(Paragraph paragraph, Alinea in, IWord word) {
      Alinea alinea = paragraph.getAlineaById(in.getId());
      if (alinea == null) {
         alinea = (Alinea)paragraph.getAlineas().get(paragraph.getAlineas().size() - 1);
      }
      int index = 0;
      for (Iterator it = alinea.getWords().iterator(); it.hasNext();) {
         index += (((IWord)it.next()).getMidlineShift() < word.getMidlineShift()) ? 1 : 0;
      }
      alinea.insertWord(index, word);
   }

   /** The last erase where the given bounds lie, or the first. */
   private int owner(RectF bounds) {
      int k = areas.size() - 1;
      while (k > 0 && !RectF.intersects((RectF)areas.get(k), bounds)) {
         k--;
      }
      return k;
   }

   /** The erases waiting are read again, undone or followed by another change: none waits any more. */
   private void read() {
      erases.clear();
      areas.clear();
   }

   /** Whether an erase that changed the page (a cut) waits: its step still waits for the recognition that reads the pieces. */
   public boolean reread() {
      return Collections.frequency(erases, null) < erases.size();
   }

   private void pushHistory(ItemCollections page, ChangeSet change) {
      // try to match all the old items with items added in the new change set
      final Map map = Matcher.buildMapping(change);
      read();

      // a non-empty mapping is applied to the previous change sets instead of adding the change
      if ((map != null) && !map.isEmpty()) {
         for (Iterator it = this.page.history.iterator(); it.hasNext();) {
            final ChangeSet changeSet = (ChangeSet)it.next();
            Matcher.applyMapping(changeSet, map);
         }
      }
      else {
         Matcher.buildMapping(change);

         this.page.history.add(change);
         // Every caller leaves no entries past the index, so the new entry lands at index + 1.
         this.page.index++;

         notifyStateChanged();

         // This becomes the baseline for the next diff.
         this.page.current = new Snapshot(page);
      }
   }

   private boolean isHistoryEmpty() {
      return (page != null) && page.history.isEmpty();
   }

   private void updateCurrentPage(ItemCollections page) {
      if (this.page != null) {
         for (Iterator it = this.page.history.iterator(); it.hasNext();) {
            ChangeSet change = (ChangeSet)it.next();
            // Points every history entry at the given page's objects before the snapshot is
            // retaken from it.
            ObjectRemapper.remapChangeSet(change, page);
         }
         this.page.current = new Snapshot(page);
      }
   }
}
