/*
 * Runs test campaigns by scheduling a TestSequenceRunner over the given record paths on a
 * single-thread scheduler, firing at once and then every second. launch always stops the previous
 * campaign first, so at most one scheduler is held. stop shuts it down and, on the main thread
 * only, waits for it to end before dropping it.
 */
package com.zensatro.test.bean;

import android.os.Looper;

import com.zensatro.test.TestActivity;
import com.zensatro.test.util.TextFileUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CampaignRunner
{
    /**
     * Null before the first launch and after stop; replaced on every launch.
     */
    private ScheduledExecutorService scheduler;

    private TestActivity app;

    public CampaignRunner (TestActivity app)
    {
        this.app = app;
    }

    public void launch (String[] testRecords)
    {
        TestLogs.debug("Launch campaign for the following paths : " +TextFileUtils.joinWithComma(testRecords));

        this.stop();
        
        scheduler = Executors.newScheduledThreadPool(1);
        // With one thread, runs never overlap; a run longer than a second delays the next one
        // instead.
        scheduler.scheduleAtFixedRate(new TestSequenceRunner(app, testRecords), 0, 1,
                TimeUnit.SECONDS);
    }

    public void stop ()
    {
        if (scheduler != null && this.isRunning())
        {
            TestLogs.debug("Stop the current campaign");
            
            // Stop the current process
            scheduler.shutdown();

            // The sequence stops itself from the scheduler's thread at its end, where waiting
            // for the scheduler would never end; the UI thread waits before it clears.
            while (!scheduler.isTerminated() && Looper.myLooper() == Looper.getMainLooper())
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {

                }
            }

            scheduler = null;
        }
    }

    public boolean isRunning ()
    {
        // Turns false as soon as shutdown is called, even while a last run is still finishing.
        return scheduler != null && !scheduler.isShutdown();
    }

}
