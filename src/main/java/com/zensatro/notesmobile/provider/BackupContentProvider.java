/*
 * Exposes files through the support library FileProvider, adding nothing of its own.
 */
package com.zensatro.notesmobile.provider;

import android.support.v4.content.FileProvider;

public class BackupContentProvider extends FileProvider {
}
