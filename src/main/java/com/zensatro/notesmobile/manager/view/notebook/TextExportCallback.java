/*
 * Declares a callback that receives exported text as a single string.
 */
package com.zensatro.notesmobile.manager.view.notebook;

public interface TextExportCallback {

    void onTextExported(String text);

}
