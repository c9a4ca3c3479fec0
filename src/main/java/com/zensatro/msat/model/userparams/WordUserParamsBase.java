package com.zensatro.msat.model.userparams;

/**
 * Holds additional properties of a word user params object.
 */
public class WordUserParamsBase {
	/**
	 * The owner is fixed at construction; the other fields start at Java defaults.
	 */
	final AbstractWordUserParams owner;
	
	protected boolean enabled;
	protected float scale;
	protected int weight;
	protected int level;
	protected String label;
	protected int flags;
	
	public WordUserParamsBase(AbstractWordUserParams owner) {
		this.owner = owner;
	}
}
