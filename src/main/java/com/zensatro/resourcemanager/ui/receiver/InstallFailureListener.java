/*
 * Callback that receives a language whose update result reported a failure.
 */
package com.zensatro.resourcemanager.ui.receiver;

import com.zensatro.resourcemanager.ui.bean.Language;

public interface InstallFailureListener {
    public void onInstallFailed(Language language);
}
