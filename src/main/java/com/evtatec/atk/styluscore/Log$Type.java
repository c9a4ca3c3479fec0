/*
 * Bit flags for the log filter: each named category is one power of two, so categories combine
 * with bitwise OR.
 */
package com.evtatec.atk.styluscore;

public final class Log$Type {
  public final static int NoDbg  = 0;
  public final static int imDbg  = 1;
  public final static int inkDbg  = 2;
  public final static int itfDbg  = 4;
  public final static int utilsDbg  = 8;
  public final static int renderDbg  = 16;
  public final static int miscDbg  = 32;
  public final static int hwrCoarseDbg  = 64;
  public final static int hwrStdDbg  = 128;
  public final static int hwrDetailsDbg  = 256;
  public final static int strokesDbg  = 512;
  public final static int msbIODbg  = 1024;
  public final static int renderDetailsDbg  = 2048;
  public final static int archiveDbg  = 4096;
  public final static int SpecialDbg  = 8192;
  public final static int SketchDbg  = 16384;
  /**
   * Equals 1+2+4+8+16+32+64+128, the eight categories from imDbg through hwrStdDbg; MaxDbg sets
   * all sixteen low bits.
   */
  public final static int StandardDbg  = 255;
  public final static int MaxDbg  = 65535;
}
