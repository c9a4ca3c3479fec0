/*
 * Keeps one notebook's ordered page headers in memory, together with the page being edited, and
 * mirrors changes to the DataManager store. saveRenumbered keeps each list index equal to its page
 * position, and the move, relocation and insert paths call it after reordering. Saving reads the
 * current ink from the recognizer, so setNotebook and setRecognizer must run before pages are
 * loaded or saved. The page tasks in this package call these methods from their worker threads.
 */
package com.zensatro.notesmobile.controller.page;

import android.content.Context;
import android.text.TextUtils;

import com.zensatro.msat.controller.InkController;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.provider.datastorage.DataManager;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class PageManager {

    protected final DataManager store;
    protected Context context;
    protected NotebookHeader notebook;
    protected List pages;
    protected PageHeader currentPage;
    protected byte[] currentData;
    protected InkController recognizer;

    public PageManager(Context context) {
        this.context = context;
        store = new DataManager(context);
    }

    /**
     * Also syncs the notebook's page count, so notebook must be non-null; an empty list clears the
     * current page.
     */
    protected void setPages(List pages) {
        this.pages = pages;
        this.notebook.setPageCount(this.pages.size());
        if (pages.size() == 0) {
            currentPage = null;
        }
    }

    protected List getPages() {
        return pages;
    }

    public boolean hasPage(int location) {
        return location < this.pages.size();
    }

    /**
     * A null notebook leaves an empty page list.
     */
    public void setNotebook(NotebookHeader notebook) {
        this.notebook = notebook;
        if (notebook != null) {
            this.pages = store.getOrderedPages(notebook);
        } else {
            this.pages = new ArrayList();
        }
    }

    public void setRecognizer(InkController recognizer) {
        this.recognizer = recognizer;
    }

    /**
     * Reads the record by notebook id and position, not by page id. An out-of-range location
     * leaves currentPage unchanged, clears currentData and returns null.
     */
    public PageRecord loadPage(int location) {
        PageRecord record = null;
        if (location < pages.size()) {
            currentPage = (PageHeader)pages.get(location);
            record = store.getPageAt(notebook.getId(), location);
        }
        // currentData is the baseline that saveCurrentPage compares against to skip unchanged
        // writes.
        currentData = (record == null)? null : record.getData();
        return record;
    }

    /**
     * Returns the record it wrote, or null when there is no current page or nothing changed;
     * PageLoaderTask relies on that null to skip its data listener.
     */
    public PageRecord saveCurrentPage() {
        PageRecord record = null;
        if (currentPage != null) {
            PageRecord update = new PageRecord(currentPage);

            byte[] data = recognizer.isEmpty()? null : recognizer.toBytes();
            update.setData(data);
            update.setLastModified(System.currentTimeMillis());

            // A page never stored is inserted and receives its id. A stored page is rewritten only
            // when its bytes differ; Arrays.equals treats two nulls as equal, so a page loaded
            // empty that is still empty causes no write.
            if (currentPage.isIdUnset()) {
                Long pageId = store.insertPage(update);
                currentPage.setId(pageId);
                update.setId(pageId);
                record = update;
            } else if (!Arrays.equals(update.getData(), currentData)) {
                store.updatePage(update);
                record = update;
            }

            // After any write, the page's search languages are replaced and the notebook's date is
            // refreshed.
            if (record != null) {
                List allLanguages = collectWords();
                store.replaceSearchLanguages(record.getId(), allLanguages);
                touchNotebook();
            }
        }
        return record;
    }

    /**
     * Gathers the distinct languages of the recognized words in order of first appearance: en, fr,
     * en gives [en, fr]. The first word without a language stops the scan, and the result becomes
     * the display names of all languages from LanguageProvider instead.
     */
    private List collectWords() {
        List allLanguages = new ArrayList();
        boolean missingLanguage = false;
        for (Iterator it = recognizer.getWords().iterator(); it.hasNext() && !missingLanguage; ) {
            Word word = InkWords.getWord((IWord)it.next());
            String language = word.getLanguage();
            missingLanguage = TextUtils.isEmpty(language);
            if (!missingLanguage && !allLanguages.contains(language)) {
                allLanguages.add(language);
            }
        }
        if (missingLanguage) {
            allLanguages.clear();
            LanguageProvider provider = new LanguageProvider(context);
            List activeLanguages = provider.getLanguages();
            for (Iterator it = activeLanguages.iterator(); it.hasNext(); ) {
                Language language = (Language)it.next();
                allLanguages.add(language.getDisplayName());
            }
        }
        return allLanguages;
    }

    private void touchNotebook() {
        notebook.setDate(System.currentTimeMillis());
        store.updateNotebook(notebook);
    }

    /**
     * Adds an empty stored page at location. The notebook count grows by one, the header enters
     * the list, each later header's position rises by one, and the new record's id is set on the
     * header.
     */
    public PageHeader insertPage(int location) {
        notebook.addPage();
        store.touchPageAt(notebook.getId(), location);
        store.updateNotebook(notebook);

        PageHeader newPage = new PageHeader(notebook, location);
        pages.add(location, newPage);
        for (int i = location + 1; i < pages.size(); i++) {
            PageHeader page = (PageHeader)pages.get(i);
            page.setPosition(1 + page.getPosition());
        }

        PageRecord newData = new PageRecord(newPage);
        newData.setData(null);
        newData.setLastModified(System.currentTimeMillis());

        Long pageId = store.insertPage(newData);
        newPage.setId(pageId);
        newData.setId(pageId);
        return newPage;
    }

    /**
     * Gathers the pages at the given positions together, in their original order, at
     * targetPosition as counted before removal, and returns their new consecutive positions. Sorts
     * sourcePositions in place.
     */
    public List relocatePages(List sourcePositions, int targetPosition) {
        List newPositions = new ArrayList();
        List movedPages = new ArrayList();
        int shiftCount = 0;

        Collections.sort(sourcePositions, Collections.reverseOrder());

        // Move pages starting from end of list to beginning to preserve source page order
        for (Iterator it = sourcePositions.iterator(); it.hasNext(); ) {
            final int sourcePosition = (Integer) it.next();
            PageHeader source = (PageHeader)pages.get(sourcePosition);
            // Each moved page in front of the target shifts the insert point left by one. Example:
            // six pages, sources [1, 4], target 3; only page 1 counts, so the pages go in at 2.
            // The order becomes 0, 2, 1, 4, 3, 5 and the result is [2, 3].
            if (source.getPosition() < targetPosition) {
                ++shiftCount;
            }
            // Prepending while walking in descending order leaves movedPages in ascending source
            // order.
            movedPages.add(0, source);
            pages.remove(source);
        }

        int insertPosition = targetPosition - shiftCount;
        if (insertPosition > pages.size()) {
            insertPosition = pages.size();
            pages.addAll(movedPages);
        } else {
            pages.addAll(insertPosition, movedPages);
        }

        renumberPages();

        for (int i = insertPosition; i < insertPosition + sourcePositions.size(); i++) {
            newPositions.add(i);
        }
        return newPositions;
    }

    /**
     * Runs the store move first and changes the in-memory list only if it succeeds. Pages from
     * this notebook are relocated. Pages from another notebook are re-parented, the source
     * notebook's count and positions are repaired, and the pages are added at targetPosition, or
     * at the end for -1. Returns the same list.
     */
    public List insertPages(List pages, int targetPosition) {
        // Pages are moved from their source notebook to this notebook at the target position

        if (store.movePages(notebook, pages, targetPosition)) {
            NotebookHeader sourceNotebook = ((PageHeader)pages.get(0)).getNotebook();
            if (sourceNotebook.getId() == notebook.getId()) {
                List sourcePositions = new ArrayList();
                for (Iterator it = pages.iterator(); it.hasNext(); ) {
                    PageHeader page = (PageHeader)it.next();
                    sourcePositions.add(page.getPosition());
                }
                List newPositions = relocatePages(sourcePositions, targetPosition);
                // newPositions is ascending, so the headers get their new slots in list order;
                // PageMoveTask sorts the list beforehand.
                for (int i = 0; i < pages.size(); i++) {
                    PageHeader page = (PageHeader)pages.get(i);
                    page.setPosition((Integer)newPositions.get(i));
                }
            } else {
                for (Iterator it = pages.iterator(); it.hasNext(); ) {
                    PageHeader page = (PageHeader)it.next();
                    page.setNotebook(notebook);
                }
                sourceNotebook.removePages(pages.size());
                List sourcePages = store.getOrderedPages(sourceNotebook);
                saveRenumbered(sourcePages);
                store.updateNotebook(sourceNotebook);

                if (targetPosition == -1) {
                    targetPosition = this.pages.size();
                }
                this.pages.addAll(targetPosition, pages);
                renumberPages();

                notebook.setPageCount(this.pages.size());
                store.updateNotebook(notebook);
            }
        }
        return pages;
    }

    public List movePagesToNotebook(List sourcePages, NotebookHeader targetNotebook, int targetPosition) {
        // Stores both notebooks' counts as the store's page lists now hold them (the headers
        // given may be older), then reloads this manager's own list from the store.
        if (store.movePages(targetNotebook, sourcePages, targetPosition)) {
            NotebookHeader sourceNotebook = ((PageHeader)sourcePages.get(0)).getNotebook();
            List sourcePageList = store.getOrderedPages(sourceNotebook);
            sourceNotebook.setPageCount(sourcePageList.size());
            store.updateNotebook(sourceNotebook);
            saveRenumbered(sourcePageList);

            targetNotebook.setPageCount(store.getOrderedPages(targetNotebook).size());
            store.updateNotebook(targetNotebook);

            pages = store.getOrderedPages(notebook);
            notebook.setPageCount(pages.size());
            renumberPages();

            // The value -1 means the pages were appended: with five pages in the target after
            // moving two, they get positions 3 and 4.
            if (targetPosition == -1) {
                targetPosition = store.getOrderedPages(targetNotebook).size() - sourcePages.size();
            }
            for (int i = 0; i < sourcePages.size(); i++) {
                PageHeader page = (PageHeader)sourcePages.get(i);
                page.setPosition(targetPosition + i);
                page.setNotebook(targetNotebook);
            }
        }
        return sourcePages;
    }

    /**
     * Returns the position of the first page at or after targetPosition, the last page's position
     * when there is none, and 0 for an empty list. Example: positions 0, 1, 2 give 1 for target 1
     * and 2 for target 5.
     */
    protected int pageNumberBefore(int targetPosition) {
        int number = 0;
        for (Iterator it = pages.iterator(); it.hasNext(); ) {
            PageHeader page = (PageHeader)it.next();
            number = page.getPosition();
            if (number >= targetPosition) break;
        }
        return number;
    }

    /**
     * Writes the given values onto the header and persists it at once.
     */
    public void setNotebookOption(int skin, boolean colored) {
        notebook.setBackground(skin);
        notebook.setLocked(colored);
        store.updateNotebook(notebook);
    }

    public void setNotebookLocked(boolean locked) {
        notebook.setFavorite(locked);
        store.updateNotebook(notebook);
    }

    public PageHeader getCurrentPage() {
        return currentPage;
    }

    protected void setCurrentPage(PageHeader page) {
        currentPage = page;
    }

    public NotebookHeader getNotebook() {
        return notebook;
    }

    private void renumberPages() {
        saveRenumbered(pages);
    }

    /**
     * Sets each header's position to its list index. Only headers that changed and already have a
     * store id are written, in one batch; unsaved headers change in memory only. Example:
     * positions 0, 2, 3 become 0, 1, 2, and the last two are written.
     */
    protected void saveRenumbered(List pages) {
        List renumberedPages = new ArrayList();
        for (int i = 0; i < pages.size(); i++) {
            PageHeader page = (PageHeader)pages.get(i);
            if (page.getPosition() != i) {
                page.setPosition(i);
                if (!page.isIdUnset())
                    renumberedPages.add(page);
            }
        }
        store.updatePageHeaders(renumberedPages);
    }
}
