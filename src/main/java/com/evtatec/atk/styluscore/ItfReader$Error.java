/*
 * Integer codes returned by ItfReader.errorCode, starting at 0 for NoError;
 * ItfReader.errorCodeToString turns any code into text through native code.
 */
package com.evtatec.atk.styluscore;

public final class ItfReader$Error {
	/**
	 * Only 0 denotes success.
	 */
	public final static int NoError = 0;
	public final static int CannotOpen = 1;
	public final static int CannotRead = 2;
	public final static int MissingStringValue = 3;
	public final static int MissingIntValue = 4;
	public final static int InvalidIntValue = 5;
	public final static int MissingFloatValue = 6;
	public final static int InvalidFloatValue = 7;
	public final static int MissingUnitName = 8;
	public final static int InvalidUnitName = 9;
	public final static int MissingResName = 10;
	public final static int MissingResDir = 11;
	public final static int MissingCertificateName = 12;
	public final static int CannotLoadCertificate = 13;
	public final static int MissingWordValue = 14;
}
