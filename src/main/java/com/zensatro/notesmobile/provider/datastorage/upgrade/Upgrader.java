/*
 * Contract for upgrading a database: upgrade receives the context and open database and may throw
 * IOException or ClassNotFoundException.
 */
package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public interface Upgrader {
    public abstract void upgrade(Context context, SQLiteDatabase db) throws IOException, ClassNotFoundException;
}
