package com.evtatec.atk.maw.events;

import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Owns the looper and the EventDispatcher. The thread must be started, because every public method
 * waits until run() has created the dispatcher.
 */
public final class EditorThread extends Thread {
    /** Handler of messages */
    private EventDispatcher dispatcher;
    /** True if looper had been well initialized */
    AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * Obtains a message from the event queue
     * @param what what of the message to retrieve
     * @param object object containing the message(s)
     * @return the message
     */
    public Message obtainMessage(int what, Object object) {
        // The wait is on the same monitor that run() uses to set ready, so the notify cannot be
        // missed. An interrupt ends the wait early, and the call then continues whether or not the
        // dispatcher exists.
        synchronized (ready) {
            if (!ready.get()) {
                try {
                    ready.wait();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The returned message targets the dispatcher, so sending it runs handleMessage on this
        // thread.
        return dispatcher.obtainMessage(what, object);
    }

    /**
     * Add a new listener to the event queue
     * @param listener the listener to add
     */
    public void addListener(EditorListener listener) {
        synchronized (ready) {
            if (!ready.get()) {
                try {
                    ready.wait();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        dispatcher.addListener(listener);
    }

    /**
     * Pushes a message onto the end of the message queue
     * @param msg the msg to send
     * @return true if the message was successfully placed in to the message queue.  Returns false on failure, usually because the looper
     * processing the message queue is no longer alive.
     */
    public boolean sendMessage(Message msg) {
        synchronized (ready) {
            if (!ready.get()) {
                try {
                    ready.wait();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return dispatcher.sendMessage(msg);
    }

    /**
     * Remove a listener from the event queue
     * @param listener the listener to remove
     */
    public void removeListener(EditorListener listener) {
        synchronized (ready) {
            if (!ready.get()) {
                try {
                    ready.wait();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        dispatcher.removeListener(listener);
    }

    /**
     * Runs the message queue of this thread
     */
    @Override
    public void run() {
        // This thread must have called Looper.prepare() prior to creating the handler
        Looper.prepare();
        // Created after Looper.prepare() so the Handler binds to this thread's looper; all
        // EditorListener callbacks run here.
        dispatcher = new EventDispatcher();

        synchronized (ready) {
            // Setting the flag under the monitor before notify lets later callers see true and
            // skip the wait.
            ready.getAndSet(true);
            ready.notify();
        }

        // The current thread loops to read/send messages
        Looper.loop();
    }
}
