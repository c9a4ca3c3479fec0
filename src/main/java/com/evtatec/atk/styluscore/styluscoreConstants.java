/*
 * Int constants that implementing classes, such as styluscore, can use unqualified.
 */
package com.evtatec.atk.styluscore;

public interface styluscoreConstants {
  final static int BIDI_ACTIVATED = 1;
  final static int VO_ITF_READER_LINE_MAX = 200;
}
