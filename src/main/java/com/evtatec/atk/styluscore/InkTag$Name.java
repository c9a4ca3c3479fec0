package com.evtatec.atk.styluscore;

/**
 	\brief Identifier to differentiate tags.
    Identifier must be unique.
 */
public final class InkTag$Name {
	/**
	 * Values run 0 to 7 with no gaps; each identifier must stay unique.
	 */
	public final static int User = 0X0;
	public final static int Frozen = 0X1;
	public final static int Freezing = 0X2;
	public final static int Active = 0X3;
	public final static int Alien = 0X4;
	public final static int Transient = 0X5;
	public final static int OutOfContext = 0X6;
	public final static int Error = 0X7;
}
