/*
 * Receives messages on the thread whose Looper it was created on (EditorThread builds it right
 * after Looper.prepare()) and fans each one out to every registered EditorListener. The message's
 * what code picks the callback, and obj is cast to that callback's argument type. Listeners enter
 * only through addListener and leave through removeListener, so the list holds only EditorListener
 * instances.
 */
package com.evtatec.atk.maw.events;

import android.os.Handler;
import android.os.Message;

import com.evtatec.atk.maw.grid.GridPoint;
import com.evtatec.atk.maw.operation.Operation;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkRange;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

final class EventDispatcher extends Handler {

    /**
     * Raw list of EditorListener. It is final and created once in the constructor, so adds and
     * removes from any thread act on the same list that handleMessage walks.
     */
    private final List listeners;

    protected EventDispatcher() {
        this.listeners = new CopyOnWriteArrayList();
    }

    public void addListener(EditorListener listener) {
        // The contains check, which compares with equals, keeps each listener in the list at most
        // once. Adding the same listener twice is ignored, so it still gets each event only once.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

	/**
	 * handleMessage iterates a snapshot of the list, so a listener added or removed during dispatch,
	 * from a callback or from another thread, takes effect from the next message.
	 */
	public void removeListener(EditorListener listener) {
        this.listeners.remove(listener);
    }

	@Override
    public void handleMessage(Message msg) {
        // For example, what = 3 with obj = "x+1" calls onTextRecognized("x+1") on each listener in
        // order. Codes with no case, such as 8, 11 or anything above 18, fall to default and are
        // dropped. If obj has the wrong type, the cast throws only when there is at least one
        // listener.
        switch (msg.what) {
            case 1:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    listener.onClear();
                }
                break;
            case 2:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    // The Boolean is auto-unboxed, so a null obj throws NullPointerException at
                    // the first listener.
                    listener.onEnabledChanged((Boolean) msg.obj);
                }
                break;
            case 3:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    listener.onTextRecognized((String) msg.obj);
                }
                break;
            case 4:
                // No listener callback for this message
                for (Object listener : listeners) {
                }
                break;
            case 5:
                // No listener callback for this message
                for (Object listener : listeners) {
                }
                break;
            case 6:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    listener.onFieldChanged((InkField) msg.obj);
                }
                break;
            case 7:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    listener.onEraseRange((InkRange) msg.obj);
                }
                break;
            case 9:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    listener.onDone();
                }
                break;
            case 10:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    listener.onReset();
                }
                break;
            case 12:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    listener.onTextChanged((String) msg.obj);
                }
                break;
            case 13:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    // busy is decoded inside the loop, once per listener. When obj is an
                    // AtomicBoolean, get() is read again for each listener, so a change made by
                    // another thread mid-dispatch can give listeners different values. Any other
                    // type throws ClassCastException from the catch block.
                    boolean busy;
                    // The flag may come as a Boolean or as an AtomicBoolean
                    try {
                        busy = (Boolean) msg.obj;
                    }
                    catch (ClassCastException e) {
                        busy = ((AtomicBoolean) msg.obj).get();
                    }

                    listener.onBusyChanged(busy);
                }
                break;
            case 14:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    listener.onOperationAdded((Operation) msg.obj);
                }
                break;
            case 15:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    listener.onSegmentsChanged((GridPoint) msg.obj);
                }
                break;
            case 16:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    // The same List instance is handed to every listener.
                    listener.onSelectionChanged((List) msg.obj);
                }
                break;
            case 17:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    listener.onFieldRemoved((InkField) msg.obj);
                }
                break;
            case 18:
                for (EditorListener listener : (List<EditorListener>) listeners) {
                    listener.onValidated((Boolean) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
