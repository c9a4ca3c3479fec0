package com.evtatec.atk.maw;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handler for incoming messages
 * 
 * <p>This class dispatches the widget messages to the associated listeners.</p>
 *
 */
final class MessageHandler extends Handler {

    /** Listener for configuration events */
    private ConfigureListener displayListener;
    /** Listener for undo/redo state changes */
    private UndoRedoListener undoRedoListener;
    /** Listener for writing start and end */
    private WritingListener writingListener;
    /** Listener for timeouts */
    private TimeoutListener timeoutListener;
    /** Listener for solving state */
    private SolvingListener solvingListener;
    /** Listener for recognition events */
    private RecognitionListener recognitionListener;
    /** Listener for gesture events */
    private GestureListener gestureListener;

    /**
     * Build an handler for incoming messages
     */
    protected MessageHandler() {
        // NOP
    }

    /**
     * Get the display listener
     * @return the display listener
     */
    public ConfigureListener getDisplayListener() {
        return this.displayListener;
    }

    /**
     * Set the display listener
     * @param listener the display listener to set
     */
    public void setDisplayListener(ConfigureListener listener) {
        this.displayListener = listener;
    }

    /**
     * Set the validation listener
     * @param listener the validation listener to set
     */
    public void setValidationListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    /**
     * Set the toolbar listener
     * @param listener the toolbar listener to set
     */
    public void setToolbarListener(RecognitionListener listener) {
        this.recognitionListener = listener;
    }

    /**
     * Set the recognition listener
     * @param listener the recognition listener to set
     */
    public void setRecognitionListener(SolvingListener listener) {
        this.solvingListener = listener;
    }

    /**
     * Set the erase listener
     * @param listener the erase listener to set
     */
    public void setEraseListener(TimeoutListener listener) {
        this.timeoutListener = listener;
    }

    /**
     * Set the undo redo listener
     * @param listener the undo redo listener to set
     */
    public void setStateListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }

    /**
     * Set the selection listener
     * @param listener the selection listener to set
     */
    public void setSelectionListener(WritingListener listener) {
        this.writingListener = listener;
    }

    /**
     * @return the recognitionListener
     */
    public RecognitionListener getToolbarListener() {
        return recognitionListener;
    }

    /**
     * @return the gestureListener
     */
    public GestureListener getValidationListener() {
        return gestureListener;
    }

    /**
     * @return the writingListener
     */
    public WritingListener getSelectionListener() {
        return writingListener;
    }

    /**
     * @return the timeoutListener
     */
    public TimeoutListener getEraseListener() {
        return timeoutListener;
    }

    /**
     * @return the solvingListener
     */
    public SolvingListener getRecognitionListener() {
        return solvingListener;
    }

    /**
     * @return the undoRedoListener
     */
    public UndoRedoListener getStateListener() {
        return undoRedoListener;
    }

    /**
     * Maps the message code in msg.what to one listener callback. It runs on the looper this
     * Handler was bound to, which for the no-argument constructor is the creating thread's looper.
     * Each listener is optional: when it is null, the message is dropped with no error.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (this.displayListener != null) {
                    this.displayListener.onConfigureStarted();
                }
                break;
            // Codes 2 and 3 both end in onConfigureFinished. msg.obj must be a Boolean, or the
            // cast throws ClassCastException.
            case 2:
                if (this.displayListener != null) {
                    this.displayListener.onConfigureFinished((Boolean) msg.obj);
                }
                break;
            case 3:
                if (this.displayListener != null) {
                    this.displayListener.onConfigureFinished((Boolean) msg.obj);
                }
                break;
            // Codes 4 and 5 go to the RecognitionListener, code 6 to the
            // GestureListener, 7 and 8 to the WritingListener, and 9 to the
            // TimeoutListener.
            case 4:
                if (this.recognitionListener != null) {
                    this.recognitionListener.onPendingStrokesAdded();
                }
                break;
            case 5:
                if (this.recognitionListener != null) {
                    this.recognitionListener.onTimeoutFired();
                }
                break;
            case 6:
                if (this.gestureListener != null) {
                    this.gestureListener.onTrigonometricFunctionUsed((Boolean) msg.obj);
                }
                break;
            case 7:
                if (this.writingListener != null) {
                    this.writingListener.onStartWriting();
                }
                break;
            case 8:
                if (this.writingListener != null) {
                    this.writingListener.onEndWriting();
                }
                break;
            case 9:
                if (this.timeoutListener != null) {
                    this.timeoutListener.onTimeout();
                }
                break;
            // The flag is decoded before the listener check, so a bad payload throws even when no
            // SolvingListener is set.
            case 10:
                boolean busy;
                // The flag may come as a Boolean or as an AtomicBoolean
                try {
                    // A null msg.obj passes the cast but fails when unboxed into busy, with a
                    // NullPointerException that the ClassCastException handler does not catch.
                    busy = (Boolean) msg.obj;
                }
                catch (ClassCastException e) {
                    // Any payload that is neither a Boolean nor an AtomicBoolean throws
                    // ClassCastException here, outside the try, and leaves handleMessage.
                    busy = ((AtomicBoolean) msg.obj).get();
                }

                if (this.solvingListener != null) {
                    this.solvingListener.onSolvingFinished(busy);
                }
                break;
            case 11:
                if (this.undoRedoListener != null) {
                    this.undoRedoListener.onUndoRedoChanged();
                }
                break;
            // Unknown codes, including 0 and anything above 11, are ignored.
            default:
                break;
        }
    }
}
