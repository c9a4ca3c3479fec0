/*
 * Names integer status codes as plain int constants: NoError is 0 and each failure takes the next
 * integer from 1 to 10, so codes are compared with == rather than masked.
 */
package com.evtatec.atk.styluscore;

public final class InputMethod$Error {
  public final static int NoError = 0;
  public final static int CannotLoadEngine = 1;
  public final static int CannotInitializeEngine = 2;
  public final static int MissingCertificate = 3;
  public final static int MissingConfig = 4;
  public final static int UnsuitableConfig = 5;
  public final static int CannotLoadRes = 6;
  public final static int MissingAkRes = 7;
  public final static int UnsuitableAkRes = 8;
  public final static int MalformedInput = 9;
  public final static int CannotStartThread = 10;
}
