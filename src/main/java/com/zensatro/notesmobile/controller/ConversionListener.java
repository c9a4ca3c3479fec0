/*
 * Callbacks for a conversion that ends, either cancelled or done with its input and output items.
 */
package com.zensatro.notesmobile.controller;

import java.util.List;

public interface ConversionListener {

    void onConversionCancelled();

    void onConversionDone(List itemsToConvert, List convertedItems);
}
