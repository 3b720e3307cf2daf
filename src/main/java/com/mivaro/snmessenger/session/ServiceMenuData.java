package com.mivaro.snmessenger.session;

/**
 * A plain mutable holder pairing a name with a leaf flag. Both are set by the constructor and can
 * be changed later.
 */
public class ServiceMenuData {

	private String mName;
	private boolean mLeaf = false;

	/**
	 * Constructor.
	 * @param name
	 * @param leaf
	 */
	public ServiceMenuData(String name, boolean leaf) {
		this.mName = name;
		this.mLeaf = leaf;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @return the leaf
	 */
	public boolean isLeaf() {
		return mLeaf;
	}

	/**
	 * @param leaf the leaf to set
	 */
	public void setLeaf(boolean leaf) {
		this.mLeaf = leaf;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.mName = name;
	}

}
