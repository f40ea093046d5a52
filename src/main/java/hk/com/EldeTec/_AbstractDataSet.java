package hk.com.EldeTec;

import java.io.Serializable;

/**
 * Base of the data beans that the takers build from a feed.
 */
public abstract class _AbstractDataSet implements Serializable {

	/**
	 * Releases what the bean holds beyond its plain fields; a plain bean holds nothing more.
	 */
	public void freeMemory() {
	}
}
