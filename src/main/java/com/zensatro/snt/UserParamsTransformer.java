package com.zensatro.snt;

/**
 * An object that handles specific parameters stored in a stroke.
 */
public interface UserParamsTransformer {
	
	/**
	 * Converts a byte array into an IUserParams instance.
	 */
	public IUserParams parseParams(final byte[] parameters);
	
	/**
	 * Copies the user parameters into a new instance of the class implementing IUserParams.
	 */
	public IUserParams copyParams(final IUserParams userParams);
	
	/**
	 * Resize user parameters.
	 */
	public IUserParams scaleParams(final IUserParams userParams, final float ratioX, final float ratioY);
	
	/**
	 * Merges the user parameters of two words to produce a new UserParams.
	 */
	public IUserParams mergeParams(final IWord splitWord, final int splitIndex, final IWord formerWord);
	
	
}
