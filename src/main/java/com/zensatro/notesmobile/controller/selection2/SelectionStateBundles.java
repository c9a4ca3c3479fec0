/*
 * Copies saved selection state from one Bundle into another and prunes entries that match an
 * earlier snapshot. copyState always copies the strategy number, then copies only the id lists
 * that number uses. removeUnchanged compares each entry with a previous Bundle and drops the ones
 * that match.
 */
package com.zensatro.notesmobile.controller.selection2;

import android.os.Bundle;

public final class SelectionStateBundles {
    public final static void copyState(Bundle bundle, final Bundle state) {
        if (bundle.containsKey("SelectionController:strategy")) {
            // select the strategy type
            int selection = -1;
            // The assignment inside the call stores the read value for the switch, so the -1
            // initial value is never tested.
            state.putInt("SelectionController:strategy",
                    selection = bundle.getInt("SelectionController:strategy"));
            // Any other strategy number copies only the strategy key itself.
            switch (selection) {
                case 1 :
                case 3 :
                case 4 :
                case 5 :
                case 6 :
                    if (bundle.containsKey("ResizeSelectionStrategy:itemsId")) {
                        state.putIntegerArrayList("ResizeSelectionStrategy:itemsId",
                                bundle.getIntegerArrayList("ResizeSelectionStrategy:itemsId"));
                    }
                    break;
                case 2 :
                    // Only wordsId is checked, so wordsBegin and wordsEnd are copied even if they
                    // are absent.
                    if (bundle.containsKey("TextSelectionStrategy:wordsId")) {
                        state.putIntegerArrayList("TextSelectionStrategy:wordsId",
                                bundle.getIntegerArrayList("TextSelectionStrategy:wordsId"));
                        state.putIntegerArrayList("TextSelectionStrategy:wordsBegin",
                                bundle.getIntegerArrayList("TextSelectionStrategy:wordsBegin"));
                        state.putIntegerArrayList("TextSelectionStrategy:wordsEnd",
                                bundle.getIntegerArrayList("TextSelectionStrategy:wordsEnd"));
                    }
                    break;
            }
        }
    }

    /**
     * Clean the copy state by removing unchanged values.
     */
    public static void removeUnchanged(final Bundle previous, final Bundle state) {
        // Iterating a copy's keys lets the loop remove entries from state without changing the set
        // being walked.
        final Bundle copy = new Bundle(state);
        for (String key : copy.keySet()) {
            // "beautification" and "elementsType" are always kept, and a key whose previous value
            // is null is never removed.
            if (!key.equals("beautification") && !key.equals("elementsType") && previous.containsKey(key)
                    && previous.get(key) != null && previous.get(key).equals(state.get(key))) {
                state.remove(key);
            }
        }
    }
}
