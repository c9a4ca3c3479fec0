package com.zensatro.msat.controller;

/**
 * How a document model lays out converted text: the padding around it, the colour of its guide
 * lines and the spacing between its lines.
 */
public class LayoutSettings
{
    private int padding;
    private int guideColor;
    private float lineSpacing;

    public int getPadding()
    {
        return padding;
    }

    public void setPadding(int padding)
    {
        this.padding = padding;
    }

    public int getGuideColor()
    {
        return guideColor;
    }

    public void setGuideColor(int guideColor)
    {
        this.guideColor = guideColor;
    }

    public float getLineSpacing()
    {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing)
    {
        this.lineSpacing = lineSpacing;
    }
}
