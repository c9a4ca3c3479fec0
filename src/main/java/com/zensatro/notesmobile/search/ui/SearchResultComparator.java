/*
 * Orders SearchResult objects, comparing by reference against the exactMatch and preferred results
 * passed to the constructor. With currentId unset, preferred comes first and the rest sort by end
 * time, latest first. Once setCurrentId supplies an id, exactMatch leads, then preferred and
 * results whose notebook has that id, then end time. A null on either side compares as equal.
 */
package com.zensatro.notesmobile.search.ui;

import com.zensatro.notesmobile.bean.SearchResult;

import java.util.Comparator;

public class SearchResultComparator implements Comparator {

	private final SearchResult preferred;
	private final SearchResult exactMatch;
	private Long currentId;

	public SearchResultComparator(SearchResult exactMatch, SearchResult preferred) {
		this.exactMatch = exactMatch;
		this.preferred = preferred;
	}

	public void setCurrentId(Long currentId) {
		this.currentId = currentId;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareResults((SearchResult) lhs, (SearchResult) rhs);
	}

	public int compareResults(SearchResult left, SearchResult right) {
		int result = 0;

		if (left != null && right != null) {
			if (currentId != null) {
				if (left == exactMatch) {
					result = -1;
				} else if (right == exactMatch) {
					result = 1;
				} else {
					// A result without a notebook counts as id 0, so it joins the current group
					// only when currentId is 0.
					long leftId = left.getNotebook() == null ? 0 : left.getNotebook().getId();
					long rightId = right.getNotebook() == null ? 0 : right.getNotebook().getId();
					// Preferred wins only against a result outside the current notebook; against
					// one inside it, the notebook checks below decide.
					if (left == preferred && rightId != currentId) {
						result = -1;
					} else if (right == preferred && leftId != currentId) {
						result = 1;
					} else if (leftId == currentId && rightId != currentId) {
						result = -1;
					} else if (rightId == currentId && leftId != currentId) {
						result = 1;
					} else {
						// Right before left gives descending order: left ending at 100 and right
						// at 200 returns 1, so right sorts first.
						result = Long.compare(right.getEndTime(), left.getEndTime());
					}
				}
			} else {
				if (left == preferred) {
					result = -1;
				} else if (right == preferred) {
					result = 1;
				} else {
					result = Long.compare(right.getEndTime(), left.getEndTime());
				}
			}
		}
		return result;
	}
}
