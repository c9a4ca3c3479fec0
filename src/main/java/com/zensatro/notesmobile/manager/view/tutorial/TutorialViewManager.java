package com.zensatro.notesmobile.manager.view.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.PageIndicator;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.enums.DownloadStatus;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.fragment.onboarding.InkCollectionTutorialFragment;
import com.zensatro.notesmobile.fragment.onboarding.SelectionPage;
import com.zensatro.notesmobile.manager.view.pager.BasePagerManager;
import com.zensatro.notesmobile.manager.view.pager.DownloadPagerManager;
import com.zensatro.notesmobile.manager.view.pager.PageAdapter;
import com.zensatro.notesmobile.manager.view.pager.PenDetectionPagerManager;
import com.zensatro.notesmobile.widget.CustomViewPager;
import com.zensatro.notesmobile.widget.PenDetectionButton;
import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the setup of the views for the tutorial.
 * 
 */
public class TutorialViewManager implements ViewPager.OnPageChangeListener {

    /**
     * The key used to save the state of the current step position in the
     * tutorial.
     */
    private static final String KEY_STEP_POSITION = "TutorialViewManager:ContentAdapterPosition";

    /**
     * The key used to save the state of the language download status.
     */
    private static final String KEY_DOWNLOAD_STATUS = "TutorialViewManager:LanguageDownloadStatus";

    private final Context context;

    /**
     * Both receivers change this manager's fields from broadcasts. They are active only between
     * register and unregister.
     */
    private final BroadcastReceiver contentReceiver = new DownloadResultReceiver(this);

    private final BroadcastReceiver resourceReceiver = new ResourceRefreshReceiver(this);

    /**
     * The entire tutorial related step managers; each one has its own view handler.
     */
    final List steps = new ArrayList();

    /**
     * Index into steps. advanceStep may leave it equal to steps.size() once the tutorial finishes.
     */
    private int stepPosition = 0;

    /**
     * The current page adapter of the view pager.
     */
    PageAdapter stepFactory;

    /**
     * The current step.
     */
    private BasePagerManager currentStep;

    CustomViewPager viewPager;

    private PenDetectionButton previousButton;

    private PenDetectionButton nextButton;

    private PageIndicator pageIndicator;

    /**
     * Whether the tutorial steps are used.
     */
    final boolean tutorialStepsAllowed;

    DownloadStatus downloadStatus = DownloadStatus.UNKNOWN;

    boolean tutorialEnabled;

    private TutorialListener listener;

    public TutorialViewManager(Context context, boolean useTutorialSteps, View container, FragmentManager fm,
            Bundle savedInstanceState, TutorialListener listener, boolean tutorialEnabled) {
        this.context = context;
        this.tutorialStepsAllowed = useTutorialSteps;
        this.listener = listener;

        // Must run before the buttons are configured below.
        bindViews(container);

        this.tutorialEnabled = tutorialEnabled;
        nextButton.setText(this.tutorialEnabled && this.tutorialStepsAllowed
                ? R.string.pen_detection_button_finish : R.string.pen_detection_button_next);
        nextButton.setVisibility(this.tutorialEnabled && this.tutorialStepsAllowed
                ? View.VISIBLE : View.GONE);

        if (savedInstanceState != null) {
            // The restored index may equal the step count, as advanceStep leaves it once the
            // tutorial finished; it is brought back to the last step below.
            this.stepPosition = savedInstanceState.getInt(KEY_STEP_POSITION);
            this.downloadStatus = (DownloadStatus) savedInstanceState.getSerializable(KEY_DOWNLOAD_STATUS);
        }

        // Pen detection is always step 0. The download step exists only when tutorial steps are
        // used.
        steps.add(new PenDetectionPagerManager(context, useTutorialSteps, fm, container));
        if (useTutorialSteps) {
            steps.add(new DownloadPagerManager(context, fm, container));
        }

        // show current step:
        if (stepPosition >= steps.size()) {
            stepPosition = steps.size() - 1;
        }
        currentStep = (BasePagerManager) steps.get(stepPosition);
        showStep(currentStep);

        // Propagate the download status to each step.
        for (BasePagerManager step : ((List<BasePagerManager>) steps)) {
            // This runs after showStep, so the first shown step gets the status only after its
            // onShow and onReset.
            step.setDownloadStatus(downloadStatus);
        }

        // Download button
        if (downloadStatus == DownloadStatus.FAILURE) {
            showRetryButton();
        }
    }

    public void bindViews(View container) {
        previousButton = (PenDetectionButton) container.findViewById(R.id.previousButton);
        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the last position of the current adapter, this button moves to the next step.
                // Elsewhere it pages forward.
                if (viewPager.getCurrentItem() == stepFactory.getCount() - 1) {
                    advanceStep();
                } else {
                    goNext();
                }
            }

        });

        nextButton = (PenDetectionButton) container.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In tutorial mode this button finishes or advances the step. Otherwise it pages
                // back.
                if (tutorialEnabled && tutorialStepsAllowed) {
                    advanceStep();
                } else {
                    goPrevious();
                }
            }
        });

        pageIndicator = (PageIndicator) container.findViewById(R.id.pageIndicator);
        pageIndicator.setOnPageChangeListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(int position) {
        // Compares against the last position as reported by stepFactory.getCount().
        final boolean atEnd = position == stepFactory.getCount() - 1;

        // Activates or not ink collection:
        if (stepFactory.getItem(position).getClass().getName()
                .equals(InkCollectionTutorialFragment.class.getName())) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("SHARED_PREF_INK_COLLECTION:info", true);
            editor.commit();
        }
        if (tutorialEnabled && tutorialStepsAllowed) {
            nextButton.setVisibility(atEnd ? View.GONE : View.VISIBLE);
        } else {
            // Outside tutorial mode, the button shows only after the first page.
            nextButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        }
        currentStep.updatePageButtons(position, nextButton, previousButton);

        if (listener != null && tutorialStepsAllowed) {
            listener.onStepChanged(currentStep.isPageNavigable(position));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Registers receivers for downloading.
     */
    public void register() {
        FlurryReporter.markTutorialStart(context);

        // update language receiver
        IntentFilter filter = new IntentFilter(ResourceManagerConstants.ACTION_UPDATE_LANG_RESULT);
        // Each register must be matched by one unregister. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.registerReceiver(contentReceiver, filter);

        // refresh receiver
        IntentFilter filter2 = new IntentFilter(ResourceManagerConstants.ACTION_UPDATE_LANG_PROGRESS);
        context.registerReceiver(resourceReceiver, filter2);
    }

    /**
     * Unregisters receivers for downloading.
     */
    public void unregister() {
        // update language receiver
        context.unregisterReceiver(contentReceiver);

        // refresh receiver
        context.unregisterReceiver(resourceReceiver);

        FlurryReporter.reportTutorial(context);
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_STEP_POSITION, stepPosition);
        outState.putSerializable(KEY_DOWNLOAD_STATUS, downloadStatus);
    }

    public void showStep(BasePagerManager step) {
        if (viewPager != null) {
            // Hides the previous step's pager before the new step's pager is shown.
            viewPager.setVisibility(View.GONE);
        }

        step.onShow();
        // onReset runs only when at least one language is downloading.
        if (!new LanguageProvider(context).getDownloadingLanguages().isEmpty()) {
            step.onReset();
        }

        stepFactory = step.getAdapter();
        stepFactory.setListener(this);
        // Any adapter change re-applies the button state for the current page.
        stepFactory.registerDataSetObserver(new DataSetObserver() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void onChanged() {
                super.onChanged();
                onPageSelected(viewPager.getCurrentItem());
            }
        });

        viewPager = step.getViewPager();
        viewPager.setVisibility(View.VISIBLE);
        pageIndicator.setViewPager(viewPager);

        // Add listener to each fragment with selection
        for (int i = 0; i < stepFactory.getCount(); i++) {
            Fragment f = stepFactory.findFragment(viewPager, i);
            if (f instanceof SelectionPage) {
                ((SelectionPage) f).setCallback(this);
            }
        }

        // At the first step, the button state stays as the constructor set it until a page change.
        if (stepPosition > 0) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    /**
     * Returns whether the given fragment is the one shown on the current page.
     * 
     * @param fragment
     *            the fragment to check
     * @return yes if the given fragment is the current one showing
     */
    public boolean isCurrentFragment(Fragment fragment) {
        final Class clazz = (Class) currentStep.getAdapter().getPageClasses()
                .get(viewPager.getCurrentItem());
        // Requires an exact class match; subclasses of the page class do not count.
        return fragment.getClass().equals(clazz);
    }

    /**
     * Returns whether the tutorial can go forward from the current page.
     * 
     * @return yes if the tutorial can go forward
     */
    public boolean isNextEnabled() {
        return tutorialStepsAllowed && currentStep.isPageNavigable(viewPager.getCurrentItem());
    }

    /**
     * Shows the 'retry' button after a download failure.
     */
    public void showRetryButton() {
        // Reuses previousButton, whose click still advances the step on the last page and pages
        // forward elsewhere.
        previousButton.setText(R.string.pen_detection_button_download_retry);
        previousButton.setEnabled(true);
    }

    public void disableButtons() {
        nextButton.setEnabled(false);
        previousButton.setEnabled(false);
    }

    public void enableButtons() {
        nextButton.setEnabled(true);
        previousButton.setEnabled(true);
    }

    /**
     * Goes to the next ready step. If there is none, the tutorial is finished.
     */
    public void advanceStep() {
        boolean found;
        // Skips steps that are not ready. With two steps, position 0 and step 1 not ready, the
        // position becomes 2 and the tutorial finishes.
        do {
            stepPosition++;
            found = stepPosition >= steps.size();
            if (!found) {
                found = ((BasePagerManager) steps.get(stepPosition)).isReady();
            }
        } while (!found);
        if (stepPosition >= steps.size()) {
            // we're done:
            if (listener != null) {
                listener.onTutorialFinished();
            }
        } else {
            currentStep = (BasePagerManager) steps.get(stepPosition);
            showStep(currentStep);
        }
    }

    final void goPrevious() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    final void goNext() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }
}
