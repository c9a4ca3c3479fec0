/*
 * Draws the highlights of the chosen search result over the page and shows or hides them along
 * with the item's visibility. The constructor needs the fragment's view to exist, because it looks
 * up both the highlight view and the recognition view in it.
 */
package com.zensatro.notesmobile.manager.view.overlay;

import android.view.View;

import com.zensatro.msat.view.RecoView;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.SearchResult;
import com.zensatro.notesmobile.controller.ViewVisibilityItem;
import com.zensatro.notesmobile.fragment.PageFragment;
import com.zensatro.notesmobile.manager.view.page.SearchResultSelectionListener;
import com.zensatro.notesmobile.widget.page.selection.HighlightView;

import java.util.List;

public class SearchHighlightController extends ViewVisibilityItem implements SearchResultSelectionListener {

    private final HighlightView highlightView;

    public SearchHighlightController(PageFragment context) {
        highlightView = (HighlightView) context.getView().findViewById(R.id.search_highlight_view);
        // The hits are in page coordinates: the view follows the page's transform as it is zoomed and scrolled.
        ((RecoView) context.getView().findViewById(R.id.recoView)).getPageToScreenTransformHolder().addListener(highlightView);
    }

    @Override
    public void onResultSelected(SearchResult result) {
        // Each new result replaces the previous highlights, drawn in one fixed translucent color.
        highlightView.setHighlights(result.getHighlights(), 0x5F00FF00);
    }
    
    public List getHighlightRects()
    {
    	return this.highlightView.getHighlightRects();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Uses GONE rather than INVISIBLE, so the hidden view takes no layout space.
        highlightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
