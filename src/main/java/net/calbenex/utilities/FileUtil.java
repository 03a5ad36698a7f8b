package net.calbenex.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import net.calbenex.Version;

/**
 * 
 * Utility class to map an EXR file in memory. Returns a ByteBuffer which must be casted as the user prefers.
 *  
 */
public class FileUtil 
{
	/**
	 * Return a MappedByteBuffer of the file name passed
	 * @param filename Represents the name of the file which is to be read
	 * @return ByteBuffer
	 * @throws IOException File I/O exceptions
	 */
	public static MappedByteBuffer getBuffer(String filename) throws IOException
	{
		FileInputStream fis = new FileInputStream(filename);
		FileChannel fc = fis.getChannel();  
		// Maps the whole file read-only; the mapping stays valid after the channel is closed
		// below. FileChannel.map rejects sizes above Integer.MAX_VALUE.
		MappedByteBuffer ret;
		try {
			ret= fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
		} finally {
			fc.close();
		}
		// Multi-byte reads are little-endian; without this call the buffer would read them
		// big-endian.
		ret.order(ByteOrder.LITTLE_ENDIAN);
		return ret;
	}

	/**
	 * Return a MappedByteBuffer of the file name passed
	 * Also skip over the intialOffset bytes
	 * @param filename Represents the name of the file which is to be read
	 * @param intialOffset Initial bytes to skip (to remove file header)
	 * @return ByteBuffer
	 * @throws IOException File I/O exceptions
	 */
	public static MappedByteBuffer getBuffer(String filename, long intialOffset) throws IOException
	{
		FileInputStream fis = new FileInputStream(filename);
		FileChannel fc = fis.getChannel();  
		// Position 0 of the returned buffer is file offset intialOffset, and its length shrinks by
		// the same amount.
		MappedByteBuffer ret;
		try {
			ret= fc.map(FileChannel.MapMode.READ_ONLY, intialOffset, fc.size()-intialOffset);
		} finally {
			fc.close();
		}
		ret.order(ByteOrder.LITTLE_ENDIAN);
		return ret;
	}
	
	/**
	 * Return a MappedByteBuffer of the file name passed
	 * @param file The input file
	 * @return ByteBuffer
	 * @throws IOException File I/O exceptions
	 */
	public static MappedByteBuffer getBuffer(File file) throws IOException
	{
		FileInputStream fis = new FileInputStream(file);
		FileChannel fc = fis.getChannel();        
		MappedByteBuffer ret;
		try {
			ret= fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
		} finally {
			fc.close();
		}
		ret.order(ByteOrder.LITTLE_ENDIAN);
		return ret;
	}
	
	/**
	 * Get the File channel which can be written to or read from
	 * @param filename Name of the file
	 * @return FileChannel
	 * @throws FileNotFoundException File cannot be found or created
	 */
	public static FileChannel getFileChannel(String filename) throws FileNotFoundException
	{
		// Mode rw creates the file if it is absent and opens it for reading and writing; the
		// caller must close the returned channel.
		RandomAccessFile current = new RandomAccessFile(filename, "rw");

		return current.getChannel();
	}
	
	/**
	 * Checks for the magicNumber at the beginning of the buffer
	 * @param buf The byteBuffer
	 * @return True if the magic number is a match, false if not
	 */
	@Deprecated
	public static boolean hasMagicNumber(MappedByteBuffer buf) 
	{
		// Consumes the first four bytes, advancing the buffer position, and compares them as an
		// int in the buffer's byte order.
		return buf.getInt()==Version.MAGIC;
	}
}
