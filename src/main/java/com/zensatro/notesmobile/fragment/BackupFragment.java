/*
 * Displays one backup through a BackupItemView and a count label, and passes restore-button clicks
 * to the host activity's onConfirm. The listener is bound in onAttach and cleared in onDetach.
 * setBackup and setProgress use views built in onCreateView, so they work only after that has run.
 */
package com.zensatro.notesmobile.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.manager.view.backup.BackupItemView;
import com.zensatro.notesmobile.manager.view.page.tutorial.QuantityLabel;

/**
 * Shows one backup's progress with a restore button. The host activity must implement
 * BackupFragmentListener.
 */
public class BackupFragment extends Fragment {

    private Backup backup;
    private QuantityLabel quantityLabel;
    private BackupItemView backupView;
    /**
     * Package-visible; non-null only between onAttach and onDetach.
     */
    BackupFragmentListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time rather than on the first restore click.
        if (!(activity instanceof BackupFragmentListener)) {
            throw new IllegalStateException("Activity must implement fragment\'s callbacks.");
        } else {
            listener = (BackupFragmentListener) activity;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_backup_detail, container, false);
        backupView = new BackupItemView(getActivity(), root);
        View restoreView = root.findViewById(R.id.actionRestore);
        restoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked because the view can outlive onDetach, which nulls the listener.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        quantityLabel = new QuantityLabel(root, R.plurals.selected_backups, R.drawable.selection_count);
        return root;
    }

    /**
     * Redraws only when the backup differs by equals, so repeated calls with an equal backup cost
     * nothing; null always redraws and is stored.
     */
    public void setBackup(Backup backup) {
        if (backup == null || !backup.equals(this.backup)) {
            backupView.showBackup(backup);
            this.backup = backup;
        }

    }

    /**
     * The label shows only above one, so progress 1 hides it and progress 2 shows it with the
     * plural string for 2.
     */
    public void setProgress(int progress) {
        quantityLabel.setVisible(progress > 1);
        quantityLabel.setCount(progress);
    }

}
