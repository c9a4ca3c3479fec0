package com.zensatro.notesmobile.controller;

/** Interface to define text style settings listeners **/
public interface TextSettingListener {
    /**
     * Callback when a text parameterization changes.
     * @param textSetting new text parameterization value.
     */
    public void onTextSettingChanged(String textSetting);
}
