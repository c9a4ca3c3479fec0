/*
 * Drives the language screens end to end under Robolectric against packs in a temporary folder.
 * Each test publishes packs to the folder served by a local LanguagePackServer, or lays them out
 * as already installed, then opens the languages screen or the first-start tutorial. It taps rows
 * with real touch events and waits for download and service work by polling while pumping the main
 * looper. Checks cover row visibility, LanguageProvider results, files on disk, toasts and
 * broadcasts. Setup and teardown reset static service state and wait out running downloads,
 * because each test runs in a fresh application but shares static fields with the others.
 */
package com.zensatro.resourcemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.ResourceActivity;
import com.zensatro.notesmobile.activity.TutorialActivity;
import com.zensatro.notesmobile.controller.LanguageManager;
import com.zensatro.notesmobile.manager.view.page.PageToolsTest;
import com.zensatro.resourcemanager.download.RemoteIndex;
import com.zensatro.resourcemanager.download.ResourceDownloader;
import com.zensatro.resourcemanager.model.RootDirectory;
import com.zensatro.resourcemanager.model.StoragePaths;
import com.zensatro.resourcemanager.ui.R;
import com.zensatro.resourcemanager.ui.activity.LanguagesActivity;
import com.zensatro.resourcemanager.ui.bean.Language;
import com.zensatro.resourcemanager.ui.data.LanguageBroadcaster;
import com.zensatro.resourcemanager.ui.data.LanguagePreferences;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;
import com.zensatro.resourcemanager.ui.fragment.LanguagesFragment;
import com.zensatro.resourcemanager.util.Checksum;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stub.resourcemanager.LanguagePackServer;

/**
 * The languages screen, and the language pick of the app's first start, against a language-pack
 * server on this machine, whose packs each test writes: a ".res" file of opaque bytes and, for a
 * language, its ".lang" file.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguagesScreenTest {

    /**
     * A fresh directory per test, removed afterwards. It holds the served folder and the
     * destination file of the retry test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * Root of what the server serves; publish writes the index and the version folders here.
     */
    private File served;
    private LanguagePackServer server;
    /**
     * Set by open() or downloadAtFirstStart(); row(), language() and tap(String) read it, so one
     * of those must run first.
     */
    private ListView list;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage starts mounted; noNetworkOrNoStorageIsReported removes it to get the SD card
        // dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        served = tmp.newFolder("server");
        server = new LanguagePackServer(served);
        // A new process: no download requests counted or queued by an earlier test's service.
        ResourceManagerService.serviceCount = 0;
        ResourceManagerService.pendingIntents.clear();
        ResourceActivity.configureResourceManager(app);
        // Points downloads at the local server; the retry test repoints this at its own server.
        RootDirectory.setPath(server.getUrl());
    }

    @After
    public void stopServer() throws Exception {
        // A new process for the next test: this test's downloads end first. The host's download
        // manager counts ids from 0 again in each test, so a download still running ("mul" and
        // "lib" go on after a failed language) would take and cancel the next test's of its ids.
        final List downloads = ReflectionHelpers.getStaticField(ResourceDownloader.class, "activeDownloads");
        // waitFor pumps the main looper between polls and fails after 60 s if downloads never
        // empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return downloads.isEmpty();
            }
        });
        // Closed only once no download still reads from it.
        server.close();
    }

    @Test
    public void listsServerLanguagesWithInstalledOnesMarked() throws Exception {
        // Both languages are published but only English is installed, so each row shows the
        // opposite controls.
        publish("1.0.0", "en_US", "fr_FR");
        install(app, "1.0.0", "en_US");
        open();

        // An installed row shows its radio; an available one hides it and shows the download
        // button instead.
        assertEquals(View.VISIBLE, row("English").findViewById(R.id.vo_rm_ui_radio).getVisibility());
        assertEquals(View.GONE, row("Français").findViewById(R.id.vo_rm_ui_radio).getVisibility());
        assertEquals(View.VISIBLE, row("Français").findViewById(R.id.vo_rm_ui_download).getVisibility());
        // Rows carry their section header titles, so the first row of each section reads
        // "Installed" or "Available".
        assertEquals("Installed", text(row("English"), R.id.headerTitle));
        assertEquals("Available", text(row("Français"), R.id.headerTitle));
    }

    @Test
    public void downloadedLanguageIsCheckedAndInstalledWhereTheEngineReadsIt() throws Exception {
        publish("1.0.0", "en_US", "fr_FR");
        open();

        // The download button is tapped rather than the title, so the download starts without a
        // dialog.
        tap(row("Français").findViewById(R.id.vo_rm_ui_download));
        final LanguageProvider provider = new LanguageProvider(app);
        // Both parts are required: the row moving to the installed section and the preferences
        // naming fr_FR as current.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return language("Français").getSection() == Language.Section.INSTALLED
                        && "fr_FR".equals(new LanguagePreferences(app).getCurrentLanguage());
            }
        });
        // The ".lang" file lists fr_FR.res then mul.res, so exactly two paths come back in that
        // order. Each matches the served bytes, and both live under the app's base directory.
        List<String> paths = provider.getLanguageResources("fr_FR", "text");
        assertEquals(2, paths.size());
        assertSameBytes(new File(served, "1.0.0/fr_FR/fr_FR.res"), new File(paths.get(0)));
        assertSameBytes(new File(served, "1.0.0/mul/mul.res"), new File(paths.get(1)));
        assertTrue(paths.get(0).startsWith(StoragePaths.getBaseDirectory(app)));
        assertEquals(100, language("Français").getProgress());
    }

    @Test
    public void resourceFolderThatIsNotInstalledIsPassedOver() throws Exception {
        // install never creates an "equation" folder; only the language plus "mul" and "lib"
        // exist.
        install(app, "1.0.0", "en_US");
        // The rewritten ".lang" names a third ResourceDir with no folder behind it, yet only the
        // two listed resources are returned.
        write(new File(StoragePaths.getBaseDirectory(app), "1.0.0/en_US/en_US.lang"), ("ResourceDir en_US\nResourceDir equation\n"
                + "ResourceDir mul\nMode text 5\nResource en_US.res\nResource mul.res\n").getBytes("UTF-8"));
        assertEquals(2, new LanguageProvider(app).getLanguageResources("en_US", "text").size());
    }

    @Test
    public void cancelPressedOnAQueuedUpdateKeepsTheInstalledLanguage() throws Exception {
        // The installed version "1.0" is older than the published "1.0.1", so English offers an
        // update.
        install(app, "1.0", "en_US");
        publish("1.0.1", "en_US", "fr_FR", "de_DE", "it_IT", "es_ES");
        open();

        // four downloads under way, so the update waits in the service's queue; rows are tapped
        // from the bottom up, as a downloading row grows and pushes the rows below it down
        server.hold();
        // Tapping each title starts that language's download while the held server keeps them all
        // running.
        for (String title : new String[] {"Italiano", "Français", "Español", "Deutsch"}) {
            tap(title);
        }
        tap(row("English").findViewById(R.id.vo_rm_ui_update));
        View cancel = row("English").findViewById(R.id.vo_rm_ui_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        tap(cancel);
        // The old version's folder must survive the cancel.
        final File installed = new File(StoragePaths.getBaseDirectory(app), "1.0/en_US");
        // The wait ends when the queue is empty or the folder is gone. Either way the assertion
        // below, not a timeout, reports a deleted folder.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ResourceManagerService.getPendingNames().isEmpty() || !installed.exists();
            }
        });
        // Lets the four held downloads finish so stopServer can see the downloader's list empty.
        server.release();
        assertTrue(installed.exists());
        assertEquals(Language.State.INSTALLABLE, language("English").getState());
    }

    @Test
    public void updateIsOfferedWhenTheServerHasANewerVersion() throws Exception {
        // "1.0" installed against "1.0.1" published: the update button shows.
        install(app, "1.0", "en_US");
        publish("1.0.1", "en_US");
        open();

        View update = row("English").findViewById(R.id.vo_rm_ui_update);
        assertEquals(View.VISIBLE, update.getVisibility());
        tap(update);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return language("English").getState() == Language.State.UP_TO_DATE;
            }
        });
        // After the update exactly one language is installed, at 1.0.1. The "1.0" folder is
        // removed rather than kept beside it.
        List<Language> installed = new LanguageProvider(app).getLanguages();
        assertEquals(1, installed.size());
        assertEquals("1.0.1", installed.get(0).getVersion().toString());
        assertFalse(new File(StoragePaths.getBaseDirectory(app), "1.0/en_US").exists());
    }

    @Test
    public void deletedLanguageLeavesTheDisk() throws Exception {
        publish("1.0.0", "en_US");
        install(app, "1.0.0", "en_US");
        open();

        // Checking an item in multi-choice mode starts the list's action mode; its private field
        // is read to reach the delete item.
        list.setItemChecked(0, true);
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.vo_rm_ui_menu_delete, 0);
        // Moves the main looper clock six seconds on so tasks the delete posted with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return language("English").getSection() == Language.Section.NOT_INSTALLED;
            }
        });
        // The provider lists nothing and the version's language folder is gone from disk.
        assertTrue(new LanguageProvider(app).getLanguages().isEmpty());
        assertFalse(new File(StoragePaths.getBaseDirectory(app), "1.0.0/en_US").exists());
    }

    @Test
    public void serviceCreatedAgainAfterItsDestroyDeletesALanguageOnce() throws Exception {
        install(app, "1.0.0", "en_US");
        // The first instance is created and destroyed before a second is created, so only the
        // second is alive when the broadcast goes out.
        Robolectric.buildService(ResourceManagerService.class).create().destroy();
        Robolectric.buildService(ResourceManagerService.class).create();

        // Removing en_US through the broadcaster asks the service to delete it.
        new LanguageBroadcaster(app).broadcastLanguageRemoved("en_US");
        shadowOf(Looper.getMainLooper()).idle();
        int results = 0;
        // Counts every delete-result broadcast sent so far. Each carries result 0, and exactly one
        // means the destroyed instance did not also answer.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (ResourceManagerConstants.ACTION_DELETE_LANG_RESULT.equals(sent.getAction())) {
                assertEquals(0, sent.getIntExtra(ResourceManagerConstants.EXTRA_DELETE_RESULT, -1));
                results++;
            }
        }
        assertEquals(1, results);
    }

    @Test
    public void failedOrCorruptDownloadIsReportedAndNothingInstalled() throws Exception {
        publish("1.0.0", "de_DE", "fr_FR");
        // Overwriting after publish leaves files.txt with the old checksum and length, so the
        // French pack fails its check.
        write(new File(served, "1.0.0/fr_FR/fr_FR.res"), "not the listed bytes".getBytes("UTF-8"));
        // With the German ".res" removed, its fetch fails instead.
        assertTrue(new File(served, "1.0.0/de_DE/de_DE.res").delete());
        open();

        tap("Français");
        tap("Deutsch");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for at least two toasts; the next line then checks there were no more than
                // two.
                return ShadowToast.shownToastCount() >= 2;
            }
        });
        // One toast per failed language, each naming it, and neither language's folder is left on
        // disk.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Français could not be downloaded."));
        assertTrue(ShadowToast.showedToast("Deutsch could not be downloaded."));
        assertTrue(new LanguageProvider(app).getLanguages().isEmpty());
        assertFalse(new File(StoragePaths.getBaseDirectory(app), "1.0.0/fr_FR").exists());
        assertFalse(new File(StoragePaths.getBaseDirectory(app), "1.0.0/de_DE").exists());
        assertEquals(Language.State.INSTALLABLE, language("Français").getState());
    }

    @Test
    public void noNetworkOrNoStorageIsReported() throws Exception {
        publish("1.0.0", "fr_FR");
        LanguagesActivity activity = open();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored for the storage step.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, tapping a row shows the connection dialog instead of
        // downloading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap("Français");
        assertNotNull(activity.getFragmentManager().findFragmentByTag("AlertDialogFragmentConnection"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Storage removed: the tap shows the SD card dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap("Français");
        assertNotNull(activity.getFragmentManager().findFragmentByTag("AlertDialogFragmentSDCard"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A storage-low broadcast shows the low-storage toast.
        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.vo_rm_ui_low_storage_notification), ShadowToast.getTextOfLatestToast());
        // None of the three cases started a download, so French is still only installable.
        assertEquals(Language.State.INSTALLABLE, language("Français").getState());
    }

    @Test
    public void languagePickedAtFirstStartIsDownloadedAndBecomesTheRecognitionLanguage() throws Exception {
        publish("1.0.0", "en_US", "fr_FR");
        // The pick is made and the download page shown by the helper before this waits for
        // success.
        TutorialActivity tutorial = downloadAtFirstStart("Français");

        final View download = tutorial.findViewById(R.id.download_pager);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Success needs both the success title on the download page and fr_FR as the
                // manager's selected language.
                return app.getString(R.string.download_success_title).equals(text(download, android.R.id.title))
                        && "fr_FR".equals(LanguageManager.getInstance(app).getSelectedLanguage());
            }
        });
        // The finished bar reads 100, and the forward button on the last page finishes the
        // tutorial.
        assertEquals(100, ((ProgressBar) download.findViewById(android.R.id.progress)).getProgress());
        tutorial.findViewById(R.id.previousButton).performClick();
        assertTrue(tutorial.isFinishing());
        // Both resources the ".lang" lists are installed.
        assertEquals(2, new LanguageProvider(app).getLanguageResources("fr_FR", "text").size());
    }

    @Test
    public void failedDownloadAtFirstStartOffersARetryAndSetsNoLanguage() throws Exception {
        publish("1.0.0", "fr_FR");
        // Corrupting the only language's ".res" makes its check fail during the first-start
        // download.
        write(new File(served, "1.0.0/fr_FR/fr_FR.res"), "not the listed bytes".getBytes("UTF-8"));
        TutorialActivity tutorial = downloadAtFirstStart("Français");

        final View download = tutorial.findViewById(R.id.download_pager);
        final View retry = tutorial.findViewById(R.id.previousButton);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The error shows in the download page's message, and the forward button turns
                // into the retry button.
                return app.getString(R.string.download_error_title).equals(text(download, android.R.id.message))
                        && app.getString(R.string.pen_detection_button_download_retry).equals(((TextView) retry).getText().toString());
            }
        });
        // A failed download sets no selected language.
        assertNull(LanguageManager.getInstance(app).getSelectedLanguage());
    }

    @Test
    public void fetchRetriedAfterAReadTimeoutHoldsTheFileOnce() throws Exception {
        // 40000 random bytes, so any truncation or doubling changes the array.
        final byte[] file = new byte[40000];
        new Random().nextBytes(file);
        // every other answer stops after half the file, longer than the short read timeout
        final AtomicInteger requests = new AtomicInteger();
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Requests 0, 2, 4… send 20000 bytes then hold the connection 1500 ms; odd requests send
        // all 40000.
        slow.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, file.length);
            boolean stall = requests.getAndIncrement() % 2 == 0;
            exchange.getResponseBody().write(file, 0, stall ? file.length / 2 : file.length);
            exchange.getResponseBody().flush();
            try {
                // The stall outlasts the 300 ms delay set below, so the client's read times out on
                // half the file.
                Thread.sleep(stall ? 1500 : 0);
            } catch (InterruptedException e) {
            }
            exchange.close();
        });
        slow.start();
        // The static delay is saved and restored in finally because it outlives this test.
        int shortDelay = StoragePaths.shortDelayMs;
        StoragePaths.shortDelayMs = 300;
        try {
            RootDirectory.setPath("http://127.0.0.1:" + slow.getAddress().getPort() + "/");
            // Request 0 stalls and request 1 answers whole, so the retried fetch must return the
            // bytes once, not the half followed by the whole.
            assertArrayEquals(file, RemoteIndex.fetchBytes("resources.txt"));
            File dest = new File(tmp.getRoot(), "files.txt");
            // Requests 2 and 3 repeat the pattern for the file download. The written file must
            // equal the 40000 bytes, not 60000.
            RemoteIndex.downloadToFile("files.txt", dest.getPath());
            assertArrayEquals(file, Files.readAllBytes(dest.toPath()));
        } finally {
            StoragePaths.shortDelayMs = shortDelay;
            // Stops at once without waiting for open exchanges.
            slow.stop(0);
        }
    }

    /**
     * Starts the app with no language: the notebooks screen (restarted once to measure the page)
     * opens the tutorial with its languages. There the language is picked and the pages are gone
     * through while its packs come slowly, so that the download page shows the download under way.
     */
    private TutorialActivity downloadAtFirstStart(String title) throws Exception {
        // The app's language singleton outlives a test's application: start it afresh.
        ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
        // If the notebooks screen restarts itself, the restart's intent is built again to reach
        // the intent it starts next.
        NotebooksActivity notebooks = Robolectric.buildActivity(NotebooksActivity.class).setup().get();
        Intent next = shadowOf(notebooks).getNextStartedActivity();
        if (NotebooksActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(Robolectric.buildActivity(NotebooksActivity.class, next).setup().get()).getNextStartedActivity();
        }
        // That next activity must be the tutorial, asked to show languages.
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("displayLanguages", false));
        RootDirectory.setPath(server.getUrl());
        // Creates the services the notebooks screen started.
        startServices();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();

        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
        // The tutorial's language list replaces the shared list field; its rows use text1 rather
        // than the row title id.
        list = (ListView) pager.findViewById(android.R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        // Only the row whose text equals the title is tapped; other rows are left as they are.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) list.getChildAt(i).findViewById(android.R.id.text1);
            if (title.equals(row.getText().toString())) {
                tap(row);
                // the picked row shows its radio checked
                assertTrue(row.isChecked());
            }
        }
        // Held before paging on, so the download the pick starts stays under way while the
        // download page is checked.
        server.hold();
        // The tutorial's forward button; leaving the language page confirms the pick.
        View forward = tutorial.findViewById(R.id.previousButton);
        // Pages forward until the last page.
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            forward.performClick();
        }
        final LanguageProvider provider = new LanguageProvider(app);
        // Waits until the provider reports a language downloading.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !provider.getDownloadingLanguages().isEmpty();
            }
        });
        // One more forward press brings up the download page, which must name the picked language.
        forward.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View download = tutorial.findViewById(R.id.download_pager);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(title, text(download, R.id.download_status));
        // Released so the download can end, and the caller's wait and stopServer can finish.
        server.release();
        return tutorial;
    }

    /** Opens the languages screen as the app does, and waits for its list. */
    private LanguagesActivity open() throws Exception {
        LanguagesActivity activity = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
        // Robolectric records started services without creating them, so they are created here
        // after the activity starts.
        startServices();
        list = ((LanguagesFragment) activity.getFragmentManager().findFragmentById(android.R.id.content)).getListView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until every adapter item has a child view, since row() searches children
                // only.
                return list.getCount() > 0 && list.getChildCount() == list.getCount();
            }
        });
        return activity;
    }

    /** The host's part: creates the services that the app started. */
    private void startServices() throws Exception {
        Intent intent;
        // Each call takes the next recorded start, so the loop ends once every pending start has
        // been created.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class service = Class.forName(intent.getComponent().getClassName());
            // Each service is created, then given the intent as a start command with flags 0 and
            // start id 1.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /** A finger tap on the row's title, through the window where the screen shows it. */
    private void tap(String title) throws Exception {
        // Tapping the title reaches the row's own click handling, as a finger on that row would.
        tap(row(title).findViewById(R.id.vo_rm_ui_title));
    }

    private static void tap(View view) throws Exception {
        // Goes through the shared touch helper so the view receives real motion events.
        PageToolsTest.tap(view);
        // the list takes the tap once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Compares the title of each visible child and returns the first match. It throws an
     * AssertionError naming the title when none matches.
     */
    private View row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.vo_rm_ui_title))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private Language language(String title) {
        // Maps the row's view back to its adapter position to get the Language bean behind it.
        return (Language) list.getItemAtPosition(list.getPositionForView(row(title)));
    }

    private static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        // Null when the view has no child with that id.
        return text == null ? null : text.getText().toString();
    }

    /**
     * The condition is tested before any pumping and then every 10 ms. Each round runs the main
     * looper's queued tasks and sleeps so background threads move on. It fails with "timed out"
     * after 60 wall-clock seconds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Puts packs of the given languages, with "mul" and "lib", on the server under the version. */
    private void publish(String version, String... languages) throws Exception {
        // The index's first line is the version, then one "name name" line per pack. For example,
        // publish("1.0.0", "fr_FR") writes "1.0.0", "fr_FR fr_FR", "mul mul" and "lib lib".
        StringBuilder index = new StringBuilder(version + "\n");
        for (String name : withShared(languages)) {
            // On the server the "lib" pack sits under a folder named for the device's ABI, while
            // its index line stays "lib lib".
            writePack(new File(served, version + "/" + (name.equals("lib") ? "lib/" + Build.CPU_ABI : name)), name);
            index.append(name).append(' ').append(name).append('\n');
        }
        // The index goes at the served root, beside the version folders.
        write(new File(served, "resources.txt"), index.toString().getBytes("UTF-8"));
    }

    /** Lays packs out where the app keeps the downloaded ones, as a finished download leaves them. */
    public static void install(Context app, String version, String... languages) throws Exception {
        // Installed packs sit under the base directory by version, with "lib" stored directly and
        // no ABI folder.
        File dir = new File(StoragePaths.getBaseDirectory(app), version);
        StringBuilder index = new StringBuilder(version + "\n");
        for (String name : withShared(languages)) {
            writePack(new File(dir, name), name);
            // An empty "checked" file beside each pack, as install writes it for every pack.
            write(new File(dir, name + "/checked"), new byte[0]);
            index.append(name).append(' ').append(name).append('\n');
        }
        // Here the index is kept inside the version folder.
        write(new File(dir, "resources.txt"), index.toString().getBytes("UTF-8"));
    }

    private static String[] withShared(String... languages) {
        // Two more slots than languages: "mul" then "lib" always come last, so an empty call gives
        // just those two.
        String[] names = new String[languages.length + 2];
        System.arraycopy(languages, 0, names, 0, languages.length);
        names[languages.length] = "mul";
        names[languages.length + 1] = "lib";
        return names;
    }

    private static void writePack(File dir, String name) throws Exception {
        // Between 1000 and 1999 random bytes.
        byte[] data = new byte[1000 + new Random().nextInt(1000)];
        new Random().nextBytes(data);
        // Written before it is listed, because listed() hashes and measures the file on disk.
        write(new File(dir, name + ".res"), data);
        String files = "";
        // Only language packs get a ".lang"; "mul" and "lib" hold their ".res" alone.
        if (!name.equals("mul") && !name.equals("lib")) {
            // Names the pack's folder and "mul" as resource folders, a "text" mode, and the two
            // resources in the order getLanguageResources returns them.
            String lang = "ResourceDir " + name + "\nResourceDir mul\nMode text 5\nResource " + name + ".res\nResource mul.res\n";
            write(new File(dir, name + ".lang"), lang.getBytes("UTF-8"));
            files = listed(dir, name + ".lang");
        }
        // files.txt lists the ".lang" first when there is one, then the ".res".
        write(new File(dir, "files.txt"), (files + listed(dir, name + ".res")).getBytes("UTF-8"));
    }

    private static String listed(File dir, String file) throws Exception {
        File f = new File(dir, file);
        // One line per file: its name, its checksum as Checksum computes it, and its length in
        // bytes.
        return file + " " + Checksum.hashFile(f.getPath()) + " " + f.length() + "\n";
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Creates missing parent folders; an existing file is overwritten.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    private static void assertSameBytes(File expected, File actual) throws Exception {
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }
}
