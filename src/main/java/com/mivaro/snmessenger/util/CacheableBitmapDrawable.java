/*
 * A BitmapDrawable that carries a per-instance key and can report how many bytes its bitmap
 * occupies. Each of the eight constructors mirrors a BitmapDrawable constructor and then assigns
 * uniqueKey from SnApp.uniqueString(). The static sizeOfMemory also works on any plain
 * BitmapDrawable.
 */
package com.mivaro.snmessenger.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mivaro.snmessenger.SnApp;

import java.io.InputStream;

public class CacheableBitmapDrawable
  extends BitmapDrawable
{
  /**
   * Final, and assigned in every constructor after the superclass is set up.
   */
  public final String uniqueKey;
  
  public CacheableBitmapDrawable()
  {
    this.uniqueKey = SnApp.uniqueString();
  }
  
  public CacheableBitmapDrawable(Resources res)
  {
    super(res);
    this.uniqueKey = SnApp.uniqueString();
  }
  
  public CacheableBitmapDrawable(Bitmap bitmap)
  {
    super(bitmap);
    this.uniqueKey = SnApp.uniqueString();
  }
  
  public CacheableBitmapDrawable(Resources res, Bitmap bitmap)
  {
    super(res, bitmap);
    this.uniqueKey = SnApp.uniqueString();
  }
  
  public CacheableBitmapDrawable(String filepath)
  {
    super(filepath);
    this.uniqueKey = SnApp.uniqueString();
  }
  
  public CacheableBitmapDrawable(Resources res, String filepath)
  {
    super(res, filepath);
    this.uniqueKey = SnApp.uniqueString();
  }
  
  public CacheableBitmapDrawable(InputStream is)
  {
    super(is);
    this.uniqueKey = SnApp.uniqueString();
  }
  
  public CacheableBitmapDrawable(Resources res, InputStream is)
  {
    super(res, is);
    this.uniqueKey = SnApp.uniqueString();
  }
  
  public int sizeOfMemory()
  {
    return sizeOfMemory(this);
  }
  
  public static int sizeOfMemory(BitmapDrawable drawable)
  {
    Bitmap bmp = drawable.getBitmap();
    // Row bytes times height, e.g. a 100×50 ARGB_8888 bitmap has 400 row bytes, giving 20000; a
    // drawable with no bitmap counts as 0.
    return bmp == null ? 0 : bmp.getRowBytes() * bmp.getHeight();
  }
}
