package net.calbenex.io;

/**
 * This listener notifies during Exr reading and writing operations. Such
 * operations may take considerable time, and seem to stop the program because
 * of that.
 * 
 */

public interface ExrIOProgressListener {
	/**
	 * This method is called during exr reading and writing operations.
	 * 
	 * @param when
	 *            describes how far the I/O operation has progressed. At this
	 *            moment it is not guaranteed to have any specific meaning.
	 * 
	 */
	public void progress(float when);
}
