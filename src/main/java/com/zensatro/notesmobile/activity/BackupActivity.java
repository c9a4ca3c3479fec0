/*
 * Hosts the backup list and, on layouts that include a details container, a side detail pane; on
 * other layouts a selected backup opens in a BackupDialog. The list fragment reports each
 * selection through onBackupChanged, which stores the backup that onConfirm restores after
 * checking the in-app plan. Names typed in the input dialog reach onInputConfirmed, which asks the
 * list to create or rename a backup. When a restore happens, controllerCallback finishes the
 * activity with a result telling whether a backup was restored.
 */
package com.zensatro.notesmobile.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.controller.backup.BackupController;
import com.zensatro.notesmobile.controller.backup.BackupListener;
import com.zensatro.notesmobile.dialog.BackupDialog;
import com.zensatro.notesmobile.dialog.BackupDialogCallback;
import com.zensatro.notesmobile.dialog.InputDialogCallback;
import com.zensatro.notesmobile.fragment.BackupFragment;
import com.zensatro.notesmobile.fragment.BackupFragmentListener;
import com.zensatro.notesmobile.fragment.BackupListFragment;
import com.zensatro.notesmobile.fragment.BackupStateListener;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.inapp.plan.IInAppPlan;

/**
 * Activity displaying the list of local backups and giving the ability to make
 * a backup and restore a backup.
 */
public class BackupActivity extends InAppActivity implements BackupDialogCallback, InputDialogCallback, 
	BackupFragmentListener, BackupStateListener {
	/**
	 * True when the layout has the details container, meaning the list and the detail are shown
	 * side by side.
	 */
	private boolean dualPane;
	private BackupListFragment listFragment;
	private BackupFragment detailFragment;
	/**
	 * The backup last reported by onBackupChanged; it is null until a selection arrives, and both
	 * onConfirm and the single-pane dialog read it.
	 */
	private Backup backup;
	private View detailContainer;
	private BackupController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = new BackupController(this);
		// controllerCallback is already built here even though it is declared further down,
		// because field initializers run when the activity is constructed, before onCreate.
		controller.addListener(controllerCallback);
		
		setContentView(R.layout.activity_backup);

		listFragment = (BackupListFragment) getSupportFragmentManager().findFragmentById(R.id.backup_list);
		detailContainer = findViewById(R.id.details);

		// Dual-pane mode depends only on whether the inflated layout contains the details view.
		if (detailContainer != null) {
			dualPane = true;

			BackupListFragment list = (BackupListFragment) getSupportFragmentManager().findFragmentById(R.id.backup_list);
			list.setSelectable(true);
			detailFragment = new BackupFragment();
			// The list is looked up through the support fragment manager, while the detail
			// fragment goes through the platform one.
			getFragmentManager().beginTransaction().replace(R.id.details, detailFragment).commit();
		}

		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (FlurryReporter.isFlurryEnabled(this)) {
			FlurryAgent.onStartSession(BackupActivity.this, FlurryReporter.getApiKey(this));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (FlurryReporter.isFlurryEnabled(BackupActivity.this)) {
			FlurryAgent.onEndSession(BackupActivity.this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			processed = true;
			break;
		}
		return processed ? true : super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackupChanged(Backup backup) {
		this.backup = backup;
		if (dualPane) {
			if (backup == null) {
				// A null backup hides the detail pane in dual-pane mode and does nothing in
				// single-pane mode.
				detailContainer.setVisibility(View.GONE);
			} else {
				detailContainer.setVisibility(View.VISIBLE);
				detailFragment.setBackup(backup);
			}
		} else {
			if (backup != null) {
				final FragmentManager fm = getFragmentManager();
				final BackupDialog detailFragment = new BackupDialog();
				Bundle args = new Bundle();
				// The dialog gets the backup through its arguments bundle under the key "backup".
				args.putParcelable("backup", this.backup);
				detailFragment.setArguments(args);
				detailFragment.show(fm, "BackupDetailDialogFragment");
			}
		}
	}
	
	/**
	 * The Handler created here is bound to the looper of the thread that constructs the activity.
	 */
	private final BackupListener controllerCallback = new BackupListener(new Handler()) {
		@Override
		public void onRestoring(Backup backup) {
			// A null backup is reported as RESULT_CANCELED and any other backup as RESULT_OK;
			// either way the activity closes.
			setResult(null != backup ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			finish();
		}
	};

	public BackupController getController() {
		return controller;
	}

	@Override
	public void onBackupFinished() {
		listFragment.updateChoiceMode();
	}

	@Override
	public void onConfirm() {
		final InAppManager manager = InAppManager.getInstance();
		final IInAppPlan purchase = manager.getPlan();
		
		// Requires backup to have been set by onBackupChanged. Only the first notebook's page
		// count is checked: a backup with 3 notebooks whose first has 12 pages asks canRestore(3,
		// 12), and a backup with no notebooks asks canRestore(0, 0).
		final int restoredNotebooks=backup.getNotebooks().size();
		final int restoredPages=restoredNotebooks>0? ((Backup.BackedUpNotebook) backup.getNotebooks().get(0)).getPageCount()  : 0;
		
		if (purchase.canRestore(restoredNotebooks, restoredPages)) {
			listFragment.restoreBackup(backup);
		} else {
			// When the plan refuses, the purchase dialog is shown instead and nothing is restored.
			manager.showPurchaseDialog(getSupportFragmentManager());
		}
	}

	@Override
	public void onBackupProgress(int progress) {
		// Progress only has a visible target in dual-pane mode; otherwise it is dropped.
		if (dualPane) {
			detailFragment.setProgress(progress);
		}
	}

	@Override
	public void onInputConfirmed(int requestCode, String name, Bundle args) {
		// 1: name for a new backup, 2: new name for an existing backup
		if (1 == requestCode) {			
			listFragment.createBackup(name);
		} else if (2 == requestCode) {
			// Renaming expects the dialog's args to carry the backup under "backup"; other request
			// codes are ignored.
			final Backup backup = args.getParcelable("backup");
			listFragment.renameBackup(backup, name);
		}
	}
}
