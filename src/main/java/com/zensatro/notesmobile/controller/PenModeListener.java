package com.zensatro.notesmobile.controller;

import com.zensatro.msat.controller.FontInfo;
import com.zensatro.msat.controller.IPenController;

public interface PenModeListener {

    /** Called each time to notify a change on the pen mode. */
    void onPenModeChanged(IPenController.PenMode mode, FontInfo fontName);

}
