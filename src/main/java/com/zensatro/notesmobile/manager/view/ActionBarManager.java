/*
 * Runs a contextual action mode for a selection. It inflates the action menu, shows or hides items
 * based on the selecting and zooming flags and the controller's state, and sends each clicked item
 * to a SelectionController call. Selection events (enabled, cancel, reset, finish, matrix, scale,
 * word range) update those flags and start, finish or invalidate the mode; each invalidation
 * reruns onPrepareActionMode. The actionMode field is set in onCreateActionMode and cleared in
 * onDestroyActionMode, so every other path checks it for null. Registered ActionModeListeners are
 * told when the mode is destroyed.
 */
package com.zensatro.notesmobile.manager.view;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import android.support.v4.app.FragmentActivity;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.ConversionController.TypeConversion;
import com.zensatro.notesmobile.controller.selection.CancelSelectionListener;
import com.zensatro.notesmobile.controller.selection.EnabledListener;
import com.zensatro.notesmobile.controller.selection.FinishListener;
import com.zensatro.notesmobile.controller.selection.IdleListener;
import com.zensatro.notesmobile.controller.selection.MatrixListener;
import com.zensatro.notesmobile.controller.selection.ResetListener;
import com.zensatro.notesmobile.controller.selection.ScaleListener;
import com.zensatro.notesmobile.controller.selection.SelectionController;
import com.zensatro.notesmobile.controller.selection.WordRangeChangedListener;
import com.zensatro.notesmobile.enums.SwitchTo;
import com.zensatro.notesmobile.manager.view.page.ExportViewManager;
import com.zensatro.notesmobile.manager.view.page.InsertMediaManager;
import com.zensatro.notesmobile.manager.view.page.dialog.LanguageChooserDialog;
import com.zensatro.notesmobile.manager.view.page.dialog.LanguageSelectListener;
import com.zensatro.snt.WordRange;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionBarManager implements ActionMode.Callback, CancelSelectionListener, ResetListener, EnabledListener, FinishListener, MatrixListener, ScaleListener, IdleListener, WordRangeChangedListener {

	private final Activity activity;

	private final SelectionController controller;

	/**
	 * Set to 0 in the constructor; onPrepareActionMode treats the value 8 as word selection.
	 */
	private final int selectionMode;

	/**
	 * Non-null only between onCreateActionMode and onDestroyActionMode.
	 */
	private ActionMode actionMode;
	/**
	 * Set on the first matrix change and cleared on a scale change, so a run of matrix changes
	 * invalidates the mode at most once.
	 */
	private boolean zooming;
	/**
	 * Follows onEnabledChanged and is cleared by cancel and by scale change; while it is true,
	 * onPrepareActionMode hides the items gated on enabled.
	 */
	private boolean selecting;

	/**
	 * Taken from the menu on each prepare pass so enableItem and disableItem can toggle it; null
	 * until the first prepare.
	 */
	private MenuItem editItem;
	private MenuItem rangeItem;

	/**
	 * Copy-on-write, so a listener may register while onDestroyActionMode is iterating;
	 * addListener keeps entries unique.
	 */
	private final List listeners;
	private InsertMediaManager menuHandler;
	private final ExportViewManager exportViewManager;

	public ActionBarManager(final Activity activity, final SelectionController controller, InsertMediaManager menuHandler,
			ExportViewManager exportViewManager) {
		this.activity = activity;
		this.controller = controller;
		this.selectionMode = 0;

		this.listeners = new CopyOnWriteArrayList();
		this.menuHandler = menuHandler;
		this.exportViewManager = exportViewManager;
	}

	/*
	 * ActionMode.Callback
	 */
	@Override
	public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		this.actionMode = mode;
		final MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.action_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
		// For example, with selecting true, enabled is false, which hides bold and view and any
		// edit, paste, live or copy item that is still shown.
		final boolean enabled = !selecting && !controller.isTransformed();
		final boolean wordsSelection = selectionMode == 8;
		final boolean hasWordRange = isEditable();

		if (enabled) {
			// The controller sets up the menu first; the steps below can then only narrow what it
			// shows.
			controller.updateMenu(mode, menu);
		}

		this.editItem = menu.findItem(R.id.edit);

		// An item guarded by isVisible can be hidden here but never shown again; bold and view are
		// set without a guard, so they come back as soon as enabled is true.
		if (menu.findItem(R.id.edit).isVisible()) {
			menu.findItem(R.id.edit).setVisible(enabled && !wordsSelection);
		}

		// Copy is also guarded by isEditable, which is true only when a strategy exists and is
		// splittable.
		if (hasWordRange && menu.findItem(R.id.insert_copy).isVisible()) {
			menu.findItem(R.id.insert_copy).setVisible(enabled);
		}
		menu.findItem(R.id.format_bold).setVisible(enabled);
		if (menu.findItem(R.id.insert_paste).isVisible()) {
			menu.findItem(R.id.insert_paste).setVisible(enabled);
		}

		if (menu.findItem(R.id.insert_live).isVisible()) {
			menu.findItem(R.id.insert_live).setVisible(enabled);
		}

		menu.findItem(R.id.insert_view).setVisible(enabled);

		// Words are offered only where the selection holds some.
		if (menu.findItem(R.id.selection_word).isVisible()) {
			menu.findItem(R.id.selection_word).setVisible(enabled && controller.hasStrategy()
					&& controller.getWordRange() != null && !controller.getWordRange().words.isEmpty());
		}

		// Only looked up here; its visibility is set by onTextSelectionWordRangeChanged, not by
		// this pass.
		rangeItem = menu.findItem(R.id.show_word_range);

		return true;
	}

	@Override
	public void onDestroyActionMode(final ActionMode mode) {
		// Clearing the field lets onFinish start a new mode and makes the other handlers skip the
		// finished one.
		this.actionMode = null;
		for (final ActionModeListener listener : (List<ActionModeListener>) this.listeners) {
			listener.onDestroyed();
		}
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		// Stays true for every known id; an unknown id returns false, so the click is reported as
		// not handled. Some ids share a call: insert_media and media_menu_mode both edit the
		// equation, edit and edit_item both release the strategy, and format_bold and
		// convert_to_drawings both convert to drawings.
		boolean check = true;
		final int id = item.getItemId();
		if (id == R.id.insert_media) {
			this.controller.editEquation(menuHandler);
		} else if (id == R.id.edit) {
			this.controller.releaseStrategy();
		} else if (id == R.id.insert_paste) {
			this.controller.paste();
		} else if (id == R.id.insert_view) {
			this.controller.cut();
		} else if (id == R.id.insert_live) {
			this.controller.selectParagraph();
		} else if (id == R.id.insert_copy) {
			this.controller.copy();
		} else if (id == R.id.format_bold) {
			this.controller.convertToDrawings();
		} else if (id == R.id.show_word_range) {
			this.controller.defineItem();
		} else if (id == R.id.selection_lasso) {
			this.controller.switchTo(SwitchTo.RESIZE_SELECTION);
		} else if (id == R.id.selection_word) {
			this.controller.switchTo(SwitchTo.WORD_SELECTION);
		} else if (id == R.id.selection_paragraph) {
			this.controller.switchTo(SwitchTo.PARAGRAPH_SELECTION);
		} else if (id == R.id.media_menu_mode) {
			this.controller.editEquation(menuHandler);
		} else if (id == R.id.edit_item) {
			this.controller.releaseStrategy();
		} else if (id == R.id.convert_to_drawings) {
			this.controller.convertToDrawings();
		} else if (id == R.id.convert_to_text) {
			// As the style dialog converts: the language is picked, then the selection becomes typed text.
			new LanguageChooserDialog(this.activity, new LanguageSelectListener() {
				@Override
				public void onLanguageSelected(final String language, final Object target) {
					controller.convertTo(language, TypeConversion.FONT);
				}
			}, null).showLanguageDialog(TypeConversion.FONT);
		} else if (id == R.id.menu_delete) {
			this.controller.applyChanges();
		} else if (id == R.id.menu_share) {
			// The share path requires the activity to be a FragmentActivity, because it needs the
			// support fragment manager.
			this.exportViewManager.prepareSelectionExport(((FragmentActivity) this.activity).getSupportFragmentManager(),
					Collections.EMPTY_LIST);
		} else {
			check = false;
		}

		// View, paste and copy refresh the options menu; other items refresh the action mode.
		if(id != R.id.insert_view && id != R.id.insert_paste && id != R.id.insert_copy) {
			// trigger invalidate only if mode exists.
			if (this.actionMode != null) {
				this.actionMode.invalidate();
			}
		} else {
			this.activity.invalidateOptionsMenu();
		}

		return check;
	}

	/*
	 * CancelSelectionListener
	 */
	@Override
	public void onCancelSelection() {
		if (this.actionMode != null) {
			// Finishing leads to onDestroyActionMode, which clears actionMode and notifies the
			// listeners.
			this.actionMode.finish();
		}
		this.selecting = false;
	}

	@Override
	public void onEnabledChanged(final boolean enabled) {
		this.selecting = enabled;
	}

	@Override
	public void onTextSelectionWordRangeChanged(final WordRange range) {
		if (this.actionMode != null) {
			// Shown only for a non-null range; the invalidate then reruns prepare, which leaves
			// this item's visibility alone.
			this.rangeItem.setVisible(hasWordRange(range));
			this.actionMode.invalidate();
		}
	}

	@Override
	public void onMatrixChanged(final Matrix matrix) {
		// For example, three matrix changes in a row trigger one invalidate, and only while
		// selecting.
		if (!this.zooming) {
			this.zooming = true;
			if (this.selecting && this.actionMode != null) {
				this.actionMode.invalidate();
			}
		}
	}

	@Override
	public void onScaleChanged(final Matrix dst) {
		this.zooming = false;
		if (this.selecting) {
			// Dropping selecting ends the zoom; the invalidate lets prepare show the gated items
			// again, unless the controller is still transformed.
			this.selecting = false;
			if (this.actionMode != null) {
				this.actionMode.invalidate();
			}
		}
	}

	@Override
	public void onFinish() {
		if (this.actionMode == null) {
			// startActionMode sets actionMode through onCreateActionMode, so the next check
			// invalidates only a mode that actually started.
			this.activity.startActionMode(this);
		}
		if (this.actionMode != null) {
			this.actionMode.invalidate();
		}
	}

	@Override
	public void onReset() {
		if (this.actionMode != null) {
			// Unlike onCancelSelection, this leaves the selecting flag as it is.
			this.actionMode.finish();
		}
	}

	private boolean isEditable() {
		return controller.hasStrategy() ? controller.isSplittable() : false;
	}

	private boolean hasWordRange(final WordRange wordRange) {
		return wordRange != null;
	}

	/** ActionMode listeners. */
	public void addListener(final ActionModeListener listener) {
		// A listener that is already present, compared with equals, is not added again.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	/** Action menu items that can be enabled / disabled. */
	public static enum ActionMenuItem {
		EDIT;
	}

	public void disableItem(final ActionMenuItem menuItem) {
		switch (menuItem) {
			case EDIT:
				// Has no effect before the first prepare, while editItem is still null.
				if (this.editItem != null) {
					this.editItem.setEnabled(false);
				}
				break;
			default:
				break;
		}
	}
	public void enableItem(final ActionMenuItem menuItem) {
		switch (menuItem) {
			case EDIT:
				if (this.editItem != null) {
					this.editItem.setEnabled(true);
				}
				break;
			default:
				break;
		}
	}
}
