package com.zensatro.msat.model;

import android.graphics.Bitmap;

import com.zensatro.msat.model.userparams.MediaUserParams;

/**
 * An item backed by a bitmap or raw bytes, with a type, a path and an equation's LaTeX, SVG and
 * alternative text.
 */
public abstract interface Media
  extends Item
{
  public abstract MediaUserParams.MediaType getMediaType();
  
  public abstract Bitmap getBitmap();
  
  public abstract byte[] getData();
  
  public abstract String getPath();
  
  public abstract boolean isEquation();
  
  public abstract void clearBitmap();
  
  public abstract void loadBitmap(String directoryPath);
  
  public abstract String getLatex();
  
  public abstract void setLatex(String latex);
  
  public abstract String getSvg();
  
  public abstract void setSvg(String svg);
  
  public abstract String getAltText();
  
  public abstract void setAltText(String altText);
}
