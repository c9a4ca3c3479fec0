/*
 * Directed graph of paragraphs kept as two adjacency maps, successors and predecessors, each from
 * a paragraph to a list of linked paragraphs, plus a head paragraph. ParagraphGraphBuilder fills
 * it through addEdge and addRoot; callers then read the head and the successors. removeParagraph
 * and removeAndPromote unlink paragraphs and may pick a new head. isRoot is true for any key of
 * predecessors, which covers paragraphs that received an edge as well as those passed to addRoot.
 */
package com.zensatro.notesmobile.controller.layout.paragraph;

import com.zensatro.msat.model.Paragraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ParagraphGraph {

    /**
     * Lists are created on the first edge from a paragraph.
     */
    private final Map successors = new HashMap();
    
    /**
     * addRoot stores a null list for its root key.
     */
    private final Map predecessors = new HashMap();
    
    /**
     * Set by addRoot and replaceParagraph; removeAndPromote changes it through addRoot.
     */
    private Paragraph head;

    ParagraphGraph() {
    }
    
    /**
     * Records both directions; adding the same pair twice stores duplicate entries.
     */
    final void addEdge(final Paragraph predecessor, final Paragraph successor) {
    	addEntry(successors, predecessor, successor);
        addEntry(predecessors, successor, predecessor);
    }

	private void addEntry(final Map map, final Paragraph predecessor, final Paragraph paragraph) {
		List links = (List)map.get(predecessor);
        if (links == null){
        	links = new ArrayList();
        	map.put(predecessor, links);
        }
        links.add(paragraph);
	}
    
    /**
     * Replaces the head and overwrites any predecessor list of root with null.
     */
    final void addRoot(final Paragraph root) {
    	this.head = root;
    	predecessors.put(root, null);
    }
    
    public Paragraph getHead(){
    	return head;
    }
    
    final boolean isRoot(final Paragraph paragraph) {
    	return predecessors.containsKey(paragraph);
    }
    
    public Map getSuccessors(){
    	return successors;
    }
    
    public List getPredecessors(final Paragraph paragraph) {
    	return (List)predecessors.get(paragraph);
    }
    
    /**
     * For each removed paragraph, drops its successor list and removes it from each successor's
     * predecessor list. The first successor left with no predecessors that is not itself being
     * removed is made head through addRoot. Returns null when nothing was promoted.
     */
    public Paragraph removeAndPromote(final List removeParagraphs) {
		Paragraph promoted = null;
		for (Iterator i = removeParagraphs.iterator(); i.hasNext();) {
			final Paragraph remove = (Paragraph) i.next();
			final List neighbors = (List) successors.remove(remove);
			if (neighbors != null) {
				for (Iterator j = neighbors.iterator(); j.hasNext();) {
					final Paragraph neighbor = (Paragraph) j.next();

					final List pred = (List) predecessors.get(neighbor);
					if (pred != null) {
						pred.remove(remove);
					}
					// the first successor left without predecessors becomes the new head
					if (promoted == null && (pred == null || pred.isEmpty()) && !removeParagraphs.contains(neighbor)) {
						promoted = neighbor;
					}
				}
			}

			if (promoted != null && promoted != remove) {
				addRoot(promoted);
			}
		}

		return promoted;
	}

    public Paragraph removeParagraph(final Paragraph paragraph) {
    	List paragraphsToRemove = new ArrayList();
    	paragraphsToRemove.add(paragraph);

		return removeAndPromote(paragraphsToRemove);
	}

    /**
     * Swaps paragraph for newParagraph in the head, as a map key and inside every link list.
     */
    public void replaceParagraph(final Paragraph paragraph, final Paragraph newParagraph) {
		if (head == paragraph) {
			head = newParagraph;
		}

		replaceInMap(successors, paragraph, newParagraph);
		replaceInMap(predecessors, paragraph, newParagraph);
	}

	/**
	 * Each map is rebuilt because a HashMap key can't be renamed in place; the lists are edited in
	 * place and lose only one occurrence of paragraph.
	 */
	private void replaceInMap(final Map map, final Paragraph paragraph, final Paragraph newParagraph) {
		Map tempMap = new HashMap();
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			List pred = (List)entry.getValue();

			if (pred != null && pred.contains(paragraph)) {
				pred.remove(paragraph);
				pred.add(newParagraph);
			}

			if (entry.getKey() == paragraph) {
				tempMap.put(newParagraph, pred);
			} else {
				tempMap.put(entry.getKey(), pred);
			}
		}
		map.clear();
		map.putAll(tempMap);
	}
}
