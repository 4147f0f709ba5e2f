package com.welvorix.ringquis.util;

/**
 * Told how far a long file operation has got.
 */
public interface ProgressListener {

	/**
	 * @param fractionComplete from 0 to 1
	 * @return false to stop the operation
	 */
	boolean onProgress(double fractionComplete);
}
