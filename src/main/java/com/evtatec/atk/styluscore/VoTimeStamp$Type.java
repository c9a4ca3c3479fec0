/*
 * Int codes for the type argument of VoTimeStamp.elapsed(int).
 */
package com.evtatec.atk.styluscore;

public final class VoTimeStamp$Type
{
	public final static int SystemTime = 0x00;
	public final static int ThreadTime = 0x01;
}
