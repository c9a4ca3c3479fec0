/*
 * A mutable holder filled by parseBundle. Its boxed fields are null when the bundle lacks the key,
 * while its primitives default to 0 and false.
 */
package com.zensatro.notesmobile.util;

import com.zensatro.msat.controller.IPenController;
import com.zensatro.notesmobile.controller.ConversionController;

class ToolSettings {
    public int elementsType;
    public Integer color;
    public Float thickness;
    public boolean beautification;
    public IPenController.PenMode penMode;
    public String font;
    public String language;
    public ConversionController.TypeConversion typeTo;
    public String description;
}
