/*
 * Lists installed and available languages. A LanguageLoader reloads them on every resume and hands
 * the result to a LanguageManager, whose adapter backs the list. Receivers registered between
 * onStart and onStop pass update results, download progress, deletion results and storage changes
 * back to the manager or to this fragment. Tapping an installable available language, or an update
 * button, starts a download unless storage is low, the network is missing or external storage is
 * removed. In the multi-choice action mode, selected languages are marked for deletion behind an
 * undo bar: undo restores them, while hiding the bar or destroying the fragment deletes them.
 */
package com.zensatro.resourcemanager.ui.fragment;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ResourceManagerSettings;
import com.zensatro.resourcemanager.ui.R;
import com.zensatro.resourcemanager.ui.adapter.CancelListener;
import com.zensatro.resourcemanager.ui.adapter.UpdateListener;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.bean.Language.Section;
import com.zensatro.resourcemanager.ui.loader.LanguageLoader;
import com.zensatro.resourcemanager.ui.manager.LanguageManager;
import com.zensatro.resourcemanager.ui.receiver.DownloadProgressReceiver;
import com.zensatro.resourcemanager.ui.receiver.InstallFailureListener;
import com.zensatro.resourcemanager.ui.receiver.InstallResultReceiver;
import com.zensatro.resourcemanager.ui.receiver.StatusListener;
import com.zensatro.resourcemanager.ui.receiver.StorageReceiver;
import com.zensatro.resourcemanager.ui.receiver.UpdateStatusReceiver;
import com.zensatro.resourcemanager.ui.service.DownloadService;
import com.zensatro.resourcemanager.ui.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing the installed and available languages.
 */
public class LanguagesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Language>>,
        AbsListView.MultiChoiceModeListener, com.cocosw.undobar.UndoBarController.AdvancedUndoListener, CancelListener, UpdateListener,
        InstallFailureListener, StatusListener {

    private static final String TAG = LanguagesFragment.class.getSimpleName();

    // UI components
    private View progressView;
    /**
     * Shown by showLanguages only when the loaded list is empty.
     */
    private View emptyView;

    // specific receivers
    private DownloadProgressReceiver downloadReceiver;
    /**
     * The receivers are created in onCreate, registered in onStart and unregistered in onStop, so
     * they react only while the fragment is started.
     */
    private InstallResultReceiver deleteResultReceiver;
    private UpdateStatusReceiver updateResultReceiver;
    private StorageReceiver storageReceiver;

    // Fragment data
    private LanguageManager languageManager;

    /**
     * onStorageLow sets this to true and onStorageOk sets it to false. While it is true, taps that
     * would start a download only show the low-storage toast.
     */
    private boolean lowStorage;
    /**
     * The last toast shown. It is kept so a new one is not queued while it is still on screen.
     */
    private Toast lowStorageToast;

    @Override
    public Loader<List<Language>> onCreateLoader(int id, Bundle args) {
        // The id and arguments are ignored, so every loader is a LanguageLoader for the host
        // activity.
        return new LanguageLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Language>> loader, List<Language> data) {
        showLanguages(loader, data);
    }

    /*
     * Component Lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity implements menu behavior
        setHasOptionsMenu(true);

        // Set Content provider's Authority
        ResourceManagerSettings.setAuthority(getString(R.string.vo_rm_authority));

        // Setup Language management
        languageManager = new LanguageManager(getActivity());
        // The manager passes cancel and update clicks to this fragment, which finds the language
        // from the clicked view.
        languageManager.setCancelListener(this);
        languageManager.setUpdateListener(this);

        // create the receivers needed to response to service requests
        deleteResultReceiver = new InstallResultReceiver(languageManager);
        downloadReceiver = new DownloadProgressReceiver(getActivity(), languageManager);

        updateResultReceiver = new UpdateStatusReceiver(getActivity(), languageManager, this);
        // The storage receiver gets this fragment as its listener.
        storageReceiver = new StorageReceiver(this);

        // Undobar style
        final Animation in = AnimationUtils.loadAnimation(getActivity(),
                R.anim.quick_fade_in);
        final Animation out = AnimationUtils.loadAnimation(getActivity(),
                R.anim.quick_fade_out);
        // The animations are set on UndoBarController itself and apply to later calls to show.
        com.cocosw.undobar.UndoBarController.setAnimation(in, out);

        // Fragment's ListAdapter
        setListAdapter(languageManager.getAdapter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.vo_rm_ui_fragment_languages, container, false);
        progressView = rootView.findViewById(android.R.id.progress);
        emptyView = rootView.findViewById(android.R.id.message);

        final ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        // Modal multiple choice starts the contextual action mode on long press, with this
        // fragment handling its callbacks.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Query provider (and be ready to respond to loader reset)
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregisterReceivers in onStop.
        registerReceivers();
    }

    @Override
    public void onStop() {
        unregisterReceivers();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Languages still pending deletion are deleted when the fragment is destroyed.
        releaseManager();
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        final Language language = (Language) listView.getItemAtPosition(position);
        // Tapping an installed row selects it through the manager. An available row reacts only in
        // the INSTALLABLE state, so taps on downloading or up-to-date rows do nothing.
        if (Section.INSTALLED.equals(language.getSection())) {
            languageManager.selectLanguage(language);
        } else {
            switch (language.getState()) {
                case INSTALLABLE:
                    onLanguageTapped(language);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * Receivers (de)management
     */

    private void registerReceivers() {
        //start service
        final Intent intent = new Intent();
        // The download service is started each time the receivers are registered, before any
        // broadcast is awaited.
        intent.setClassName(getActivity().getPackageName(), DownloadService.class.getName());
        getActivity().startService(intent);

        IntentFilter updateLangFilter = new IntentFilter(ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT);
        getActivity().registerReceiver(updateResultReceiver, updateLangFilter);

        IntentFilter progressFilter = new IntentFilter(ResourceManagerConstants.ACTION_UPDATE_LANG_PROGRESS);
        getActivity().registerReceiver(downloadReceiver, progressFilter);

        IntentFilter deleteLangFilter = new IntentFilter(ResourceManagerConstants.ACTION_DELETE_LANG_RESULT);
        getActivity().registerReceiver(deleteResultReceiver, deleteLangFilter);

        // The storage receiver is registered twice, once per action. A single unregisterReceiver
        // call in unregisterReceivers removes both registrations.
        IntentFilter okStatusFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_OK);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
        getActivity().registerReceiver(storageReceiver, okStatusFilter);
        getActivity().registerReceiver(storageReceiver, filter);
    }

    private void unregisterReceivers() {
        getActivity().unregisterReceiver(updateResultReceiver);
        getActivity().unregisterReceiver(downloadReceiver);
        getActivity().unregisterReceiver(deleteResultReceiver);
        getActivity().unregisterReceiver(storageReceiver);
    }

    /*
     * Language management
     */

    /**
     * Called on tap on an installable language or on its update button.
     * Shows the low storage notification when storage is low, otherwise starts the download.
     *
     * @param language the tapped language
     */
    private void onLanguageTapped(Language language) {
        // lowStorage is set by onStorageLow and cleared by onStorageOk.
        if (lowStorage) {
            showLowStorageToast();
        } else {
            startDownload(language);
        }
    }

    private void startDownload(Language language) {
        // The checks run in order and only the first failure shows an alert: no network, then
        // removed storage. Only when both pass is the install requested.
        if (NetworkUtils.isNetworkUnavailable(getActivity())) {
            AlertDialogFragment.newInstance(R.string.vo_rm_ui_alertnodata_title,
                    R.string.vo_rm_ui_alertnodata_msg).show(getFragmentManager(), "AlertDialogFragmentConnection");
        } else if (NetworkUtils.isStorageRemoved()) {
            AlertDialogFragment.newInstance(R.string.vo_rm_ui_alertnoexternal_title,
                    R.string.vo_rm_ui_alertnoexternal_msg).show(getFragmentManager(), "AlertDialogFragmentSDCard");
        } else {
            languageManager.requestInstall(language);
        }
    }

    private void deleteSelected() {
        // The checked count sets the list's initial capacity and fills the undo text, so 3 checked
        // rows put 3 into the plural message.
        final int count = getListView().getCheckedItemCount();
        final List<String> keys = new ArrayList<String>(count);
        for (int i = 0; i < getListView().getCount(); i++) {
            if (getListView().isItemChecked(i)) {
                final Language language = (Language) getListView().getItemAtPosition(i);
                keys.add(language.getKey());
            }
        }

        // The ids held by the manager are later passed to undoDeletions in onUndo, or to
        // deleteLanguages in releaseManager.
        languageManager.markPendingDeletion(keys);
        final String text = getResources().getQuantityString(R.plurals.vo_rm_ui_deleted_languages, count, count);
        // This fragment is the undo listener, so the undo bar leads to onUndo or onHide.
        com.cocosw.undobar.UndoBarController.show(getActivity(), text, this, null, true, com.cocosw.undobar.UndoBarController.UNDOSTYLE);
    }

    /**
     * Only removable rows get checked. Other rows keep their current state, so the action mode is
     * not finished by onItemCheckedStateChanged.
     */
    private void selectAllSelectable() {
        final ListView listView = getListView();
        for (int i = 0; i < listView.getCount(); i++) {
            final Object item = getListView().getItemAtPosition(i);
            final Language language = (Language) item;
            if (language.isRemovable()) {
                listView.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void onCancel(View view) {
        final ListView listView = getListView();
        // The row is found from the clicked button's view, which lies inside the row.
        final int position = listView.getPositionForView(view);
        final ListAdapter adapter = getListAdapter();
        final Language language = (Language) adapter.getItem(position);
        languageManager.cancelUpdate(language);
    }

    @Override
    public void onUpdate(View v) {
        final ListView listView = getListView();
        final int position = listView.getPositionForView(v);
        final ListAdapter adapter = getListAdapter();
        final Language language = (Language) adapter.getItem(position);
        onLanguageTapped(language);
    }

    public void showLanguages(Loader<List<Language>> loader, List<Language> languages) {
        // Emptiness is decided from the loaded list. The progress view is hidden once the first
        // result arrives.
        final boolean empty = languages.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        languageManager.setLanguages(languages);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<List<Language>> loader) {
    }

    @Override
    public void onInstallFailed(Language failedLanguage) {
        Resources resources = getResources();
        String warningMsg = resources.getString(R.string.vo_rm_ui_downloadfailure_msg);
        // The language's display name is put into the failure message format.
        String message = String.format(warningMsg, failedLanguage.getDisplayName());
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /*
     * Contextual Action Mode for Edit Mode
     */

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.vo_rm_ui_fragment_languages_contextual, menu);
        // Edit mode makes the adapter disable rows that cannot be removed while the action mode is
        // open.
        languageManager.getAdapter().setEditMode(true);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu inflated in onCreateActionMode is left unchanged.
        return false; // Return false if nothing is done
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.vo_rm_ui_menu_delete) {
            deleteSelected();
            // Finishing the mode leads to onDestroyActionMode, which clears the choices and turns
            // edit mode off.
            mode.finish(); // Action picked, so close the CAB
        } else if (id == R.id.vo_rm_ui_menu_select_all) {
            selectAllSelectable();
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        languageManager.removePlaceholder();
        // Choices are cleared before edit mode is turned off, so no check marks remain.
        getListView().clearChoices();
        languageManager.getAdapter().setEditMode(false);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        final Language language = (Language) getListView().getItemAtPosition(position);
        // A removable row updates the title with the checked count, so 2 checked rows show the
        // plural label with 2. Checking any other row ends the action mode.
        if (language.isRemovable()) {
            final int checkedCount = getListView().getCheckedItemCount();
            final Resources res = getResources();
            mode.setTitle(res.getQuantityString(R.plurals.vo_rm_ui_selected_label, checkedCount, checkedCount));
        } else {
            mode.finish();
        }
    }

    // Storage Management

    @Override
    public void onStorageLow() {
        // This marks storage as low, cancels every download and shows the toast.
        lowStorage = true;
        languageManager.cancelAllDownloads();
        showLowStorageToast();
    }

    @Override
    public void onStorageOk() {
        lowStorage = false;
    }

    private void showLowStorageToast() {
        // Protect against a detached fragment
        if (getActivity() != null) {
            // A new toast is made only if there is none yet or the last one is no longer shown.
            // Repeated taps do not queue a stack of toasts.
            if (lowStorageToast == null || !lowStorageToast.getView().isShown()) {
                lowStorageToast = Toast.makeText(getActivity(), R.string.vo_rm_ui_low_storage_notification,
                        Toast.LENGTH_LONG);
                lowStorageToast.show();
            }
        }
    }

    @Override
    public void onUndo(Parcelable state) {
        // Deletions are undone for every held id, and the ids are then cleared so that
        // releaseManager will not delete them later.
        languageManager.undoDeletions(languageManager.getPendingDeletionIds());
        // Clearing the ids after the undo keeps a later releaseManager call from deleting these
        // languages.
        languageManager.clearPendingDeletionIds();
    }

    @Override
    public void onHide(Parcelable state) {
        // The bar hiding without an undo commits the pending deletions.
        releaseManager();
    }

    @Override
    public void onClear(Parcelable[] states) {
    }

    /**
     * Runs from onHide and from onDestroy. Clearing after deleting keeps the second call from
     * passing the same ids again.
     */
    private void releaseManager() {
        // Deleting must come before clearing, or deleteLanguages would receive no ids.
        languageManager.deleteLanguages(languageManager.getPendingDeletionIds());
        languageManager.clearPendingDeletionIds();
    }
}
