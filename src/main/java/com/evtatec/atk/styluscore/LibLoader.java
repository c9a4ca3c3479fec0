/*
 * Declares a single native method, loadLib, which takes a Java library path.
 */
package com.evtatec.atk.styluscore;

public class LibLoader {
	public static final native void loadLib(String javaLibPath);
}
