/*
 * Integer codes returned by ItfWriter.errorCode; 0 means no error.
 */
package com.evtatec.atk.styluscore;

public final class ItfWriter$Error {
	public final static int NoError = 0;
	public final static int CannotCreate = 1;
	public final static int CannotWrite = 2;
}
