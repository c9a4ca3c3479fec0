package com.zensatro.msat.model;

import android.graphics.Bitmap;

import com.zensatro.msat.model.userparams.MediaUserParams;

/**
 * An item backed by a bitmap or raw bytes, with a type and a settable name, path, caption and MIME
 * type.
 */
public abstract interface Media
  extends Item
{
  public abstract MediaUserParams.MediaType getType();
  
  public abstract Bitmap getBitmap();
  
  public abstract byte[] getData();
  
  public abstract String getName();
  
  public abstract void setName(String name);
  
  public abstract String getPath();
  
  public abstract void setPath(String path);
  
  public abstract String getLabel();
  
  public abstract void setCaption(String caption);
  
  public abstract boolean isLoaded();
  
  public abstract String getMimeType();
  
  public abstract void setMimeType(String mimeType);
  
  public abstract void recycle();
}
