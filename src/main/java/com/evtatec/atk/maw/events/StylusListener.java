package com.evtatec.atk.maw.events;

import android.util.Log;

import com.evtatec.atk.maw.config.BuildConfig;
import com.evtatec.atk.styluscore.InkDebug;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.InputMethod;
import com.evtatec.atk.styluscore.InputMethodListener;

/**
 * Forwards input method events to the Recognizer. The pending flag is set by setPending and
 * cleared on configuration and on complete updates.
 */
public final class StylusListener extends InputMethodListener {
    private static final boolean DEBUG = BuildConfig.DEBUG;

    private final Recognizer listener;
    private boolean pending;
    private InkField field;

    /**
     * Build a new listener
     * 
     * @param listener the recognizer notified of the input method events
     */
    protected StylusListener(Recognizer listener) {
        this.field = new InkField();
        this.pending = false;
        this.listener = listener;
    }

    /**
     * Set the listener as pending
     */
    protected final void setPending() {
        this.pending = true;
    }

    /**
     * Return if the listener is pending
     * 
     * @return true if listener is pending
     */
    public final boolean isPending() {
        return this.pending;
    }

    @Override
    public void configured(InputMethod method, int error) {
        if (DEBUG) {
            Log.i("StylusListener", "Engine configured !");
        }

        // Pending is cleared on every configuration result, success or failure.
        this.pending = false;

        if (error == 0) {
            if (DEBUG) {
                Log.d("StylusListener", "Engine configuration correct");
            }
            listener.onConfigured(true);
        } else {
            if (DEBUG) {
                Log.d("StylusListener", "Engine configuration error:" + error);
            }
            listener.onConfigurationError();
        }

        if (DEBUG) {
            // Engine debugging is enabled only in debug builds, after the configuration result has
            // been handled.
            InkDebug.enable(65535);
        }
    }

    @Override
    public void eraseGesture(InputMethod method, InkRange range) {
        if (DEBUG) {
            Log.i("StylusListener", "Erase Gesture");
        }

        // The recognizer sees the erase before the base class handles it.
        listener.onEraseGestureDone(range);
        super.eraseGesture(method, range);
    }

    @Override
    public void flowSync(InputMethod method, int flowMarker) {
        listener.setFlowMarker(flowMarker);
    }

    @Override
    public void update(InputMethod method) {
        // The field is replaced on every update, even when recognition is not yet complete.
        field = method.field();

        // This is an exact comparison, so any other modifier bit set alongside 16 makes erase
        // false.
        boolean erase = field.inkLayout().modifiers() == 16;
        boolean completed = field.pendingStrokes().isEmpty() && field.tagRange(1).contains(field.topLevelSegment().inkRange());

        // Recognition is complete when no strokes are pending and the top level segment
        // ink range is contained in the tagged ink range
        if (completed) {
            if (DEBUG) {
                Log.d("StylusListener", "Update");
            }

            // The pending state is only cancelled once the recognition is complete
            listener.handleRecoResult(field, erase);
            // If listener.update throws, this line is skipped and the listener stays pending.
            this.pending = false;
        }
    }
}
