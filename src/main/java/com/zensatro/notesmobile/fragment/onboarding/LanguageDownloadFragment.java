/*
 * Tutorial page that follows a language resource download through three broadcast receivers
 * registered from onStart to onStop. ProgressReceiver moves the progress bar,
 * DownloadStatusReceiver records success or failure, and ConnectivityReceiver switches between the
 * progress display and a no-connection message. The shared state is downloadStatus, which survives
 * recreation through the instance state bundle, and progressReceived, which lets a lost connection
 * turn the status into PENDING. onCreateView picks the view from downloadStatus, and the
 * TutorialViewManager given through setCallback has its buttons enabled or disabled as the
 * download and the connection change.
 */
package com.zensatro.notesmobile.fragment.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.enums.DownloadStatus;
import com.zensatro.notesmobile.manager.view.tutorial.TutorialViewManager;
import com.zensatro.notesmobile.util.PreferenceStyler;
import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.data.LanguageNameFormatter;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;

import java.util.List;

/**
 * Shows the language download. Can be one of three screens:
 * <ul>
 * <li>the language download itself,</li>
 * <li>a failure in the download</li>
 * <li>a success of the download</li>
 * </ul>
 */
public class LanguageDownloadFragment extends Fragment implements SelectionPage {

    /**
     * Obtained in onCreate; isOnline asks it for the active network.
     */
    private ConnectivityManager connectivityManager;
    private TextView messageText;

    private TextView titleText;
    private TextView summaryText;
    /**
     * Package-visible so ProgressReceiver can set its mode and progress directly.
     */
    ProgressBar progressBar;
    private TextView statusText;

    /**
     * Each receiver holds this fragment and calls its package-visible fields and methods.
     */
    private final BroadcastReceiver progressReceiver = new ProgressReceiver(this);

    private final BroadcastReceiver statusReceiver = new DownloadStatusReceiver(this);

    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    /**
     * Supplied through setCallback and used to enable or disable the tutorial's buttons while this
     * page is current.
     */
    private TutorialViewManager progressController;

    /**
     * Starts as UNKNOWN and may be restored in onCreate; DownloadStatusReceiver sets SUCCESS or
     * FAILURE, and updateConnectionState sets PENDING.
     */
    DownloadStatus downloadStatus = DownloadStatus.UNKNOWN;
    boolean progressReceived = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // This is the same key onSaveInstanceState writes; with no saved bundle, the status stays
        // UNKNOWN.
        if (savedInstanceState != null && savedInstanceState.containsKey("ConfigurationTutorialFragment:LanguageDownloadStatus")) {
            downloadStatus = (DownloadStatus) savedInstanceState.getSerializable("ConfigurationTutorialFragment:LanguageDownloadStatus");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The receivers touch views, and onStart runs after onCreateView has assigned them;
        // unregistering in onStop means broadcasts reach the fragment only while it is started.
        final IntentFilter filter = new IntentFilter(ResourceManagerConstants.ACTION_UPDATE_LANG_PROGRESS);
        getActivity().registerReceiver(progressReceiver, filter);

        final IntentFilter filter1 = new IntentFilter(ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT);
        getActivity().registerReceiver(statusReceiver, filter1);

        final IntentFilter filter2 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectivityReceiver, filter2);
    }

    @Override
    public void onStop() {
        super.onStop();

        getActivity().unregisterReceiver(progressReceiver);
        getActivity().unregisterReceiver(statusReceiver);
        getActivity().unregisterReceiver(connectivityReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.default_pref_linear_layout, container, false);
        PreferenceStyler.stylePreferenceTitle(getActivity(), v);

        titleText = (TextView) v.findViewById(android.R.id.title);
        summaryText = (TextView) v.findViewById(android.R.id.summary);
        progressBar = (ProgressBar) v.findViewById(android.R.id.progress);
        messageText = (TextView) v.findViewById(android.R.id.message);
        statusText = (TextView) v.findViewById(R.id.download_status);

        // Example: recreated after FAILURE, the error message appears again; with PENDING and a
        // callback set, the buttons are re-enabled and no language is listed. SUCCESS, UNKNOWN,
        // and PENDING without a callback all fall through to the language list, so the success
        // texts are not restored.
        if (downloadStatus == DownloadStatus.FAILURE) {
            showFailure();
        } else if (downloadStatus == DownloadStatus.PENDING && progressController != null) {
            progressController.enableButtons();
        } else {
            showAvailableLanguages();
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The enum is stored as a Serializable under the key onCreate reads back.
        outState.putSerializable("ConfigurationTutorialFragment:LanguageDownloadStatus", downloadStatus);
    }

    @Override
    public void setCallback(TutorialViewManager callback) {
        this.progressController = callback;
    }

    @Override
    public void confirm() {
    }

    /**
     * ConnectivityReceiver calls this on each connectivity change while the download has not
     * finished. Online shows progress and status and disables the buttons; offline enables them so
     * the user can move on.
     */
    final void updateConnectionState() {
        if (isOnline()) {
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);

            messageText.setVisibility(View.GONE);
            if (progressController != null && progressController.isCurrentFragment(this)) {
                progressController.disableButtons();
            }
        } else {
            // Buttons change only when this page is the one the tutorial controller is showing.
            if (progressController != null && progressController.isCurrentFragment(this)) {
                progressController.enableButtons();
            }
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);

            messageText.setText(R.string.download_skipped_no_connection);
            messageText.setVisibility(View.VISIBLE);
            // Update the status of the download if we were in progress
            if (progressReceived) {
                // PENDING is the state onCreateView checks when it re-enables the buttons after
                // recreation.
                downloadStatus = DownloadStatus.PENDING;
            }
        }
    }

    /**
     * Failure hides progress and status and shows the error message, but leaves the title and
     * summary unchanged.
     */
    final void showFailure() {
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        messageText.setText(R.string.download_error_title);
        messageText.setVisibility(View.VISIBLE);
    }

    /**
     * Success changes only the title, summary and status icon; the visibility of the progress bar
     * and status text is left as it is.
     */
    final void showSuccess() {
        progressController.enableButtons();

        titleText.setText(R.string.download_success_title);
        summaryText.setText(R.string.download_success_summary);

        statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_status_success, 0, 0, 0);
    }

    private boolean isOnline() {
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The device counts as online only when an active network exists and is connected; no
        // active network means offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Setting a status text also makes the status line visible.
     */
    private void setStatusText(CharSequence message) {
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
    }

    private void showAvailableLanguages() {
        // The formatter is built over the whole list and sets a display name on each language, but
        // only the first language's name goes into the status line; for example, with two
        // languages only the first is shown.
        final List<Language> availableLanguages = new LanguageProvider(getActivity()).getDownloadingLanguages();
        final LanguageNameFormatter languageNameFormatter = new LanguageNameFormatter(availableLanguages);
        for (Language language : availableLanguages) {
            final String languageName = languageNameFormatter.formatLanguageName(language.getKey());
            language.setDisplayName(languageName);
        }
        if (availableLanguages != null && !availableLanguages.isEmpty()) {
            final String languageListText = availableLanguages.iterator().next().getDisplayName();
            setStatusText(languageListText);
        }
    }
}
