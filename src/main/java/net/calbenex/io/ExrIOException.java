package net.calbenex.io;

import java.io.IOException;

/**
 * This Exception is thrown when reading or writing files containing Exr Image
 * data.
 * 
 */

public class ExrIOException extends IOException {
	public ExrIOException(String message) {
		super(message);
	}
}
