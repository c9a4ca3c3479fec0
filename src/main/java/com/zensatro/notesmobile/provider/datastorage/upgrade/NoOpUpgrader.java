/*
 * Upgrader whose upgrade leaves the context and database untouched.
 */
package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NoOpUpgrader implements Upgrader {
    @Override
    public void upgrade(Context ctx,SQLiteDatabase db) {
        // NoOp
    }
}
