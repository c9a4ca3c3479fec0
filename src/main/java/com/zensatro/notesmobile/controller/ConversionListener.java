package com.zensatro.notesmobile.controller;

import java.util.List;

public interface ConversionListener {

    void onConversionStarted();

    void onConversionFinished(List itemsToConvert, List convertedItems);
}
