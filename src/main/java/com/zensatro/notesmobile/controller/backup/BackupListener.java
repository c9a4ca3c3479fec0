package com.zensatro.notesmobile.controller.backup;

import android.os.Handler;

import com.zensatro.notesmobile.bean.Backup;

/**
 * Base class with empty callbacks; subclasses override only what they need. Every callback runs on
 * the thread of the Handler given at construction, not on the caller's thread.
 */
public abstract class BackupListener
{
    private final Handler handler;

    public BackupListener(final Handler handler)
    {
        this.handler = handler;
    }

    /*package*/final void postDeleting(final Backup backup)
    {
        // The post methods are final and package-private, so only the controller can trigger
        // callbacks. The backup is captured and used later, when the handler runs.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onDeleting(backup);
            }
        });
    }

    /*package*/final void postRestoring(final Backup backup)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onRestoring(backup);
            }
        });
    }

    /*package*/final void postCreated(final Backup backup)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onCreated(backup);
            }
        });
    }

    /*package*/final void postRestored(final Backup backup)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onRestored(backup);
            }
        });
    }

    /*package*/final void postFileEvent(final int event)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onFileEvent(event);
            }
        });
    }

    /**
     * Called when a backup is deleting.
     * 
     * @param backup
     *            The backup deleted.
     */
    public void onDeleting(final Backup backup)
    {
    }

    /**
     * Called when a backup is restoring.
     * 
     * @param backup
     *            The backup restored.
     */
    public void onRestoring(final Backup backup)
    {
    }

    /**
     * Called when a backup is created.
     * 
     * @param backup
     *            The backup created.
     */
    public void onCreated(final Backup backup)
    {
    }

    /**
     * Called when a backup is restored.
     * 
     * @param backup
     *            The backup restored.
     */
    public void onRestored(final Backup backup)
    {
    }

    /**
     * Receives the raw FileObserver event mask for a change in the backup folder. The file name is
     * not passed on.
     */
    public void onFileEvent(int event)
    {
    }
}
