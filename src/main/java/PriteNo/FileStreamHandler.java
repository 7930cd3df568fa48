package PriteNo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Moves file data through either a caller-supplied stream or a file opened from a path, and counts
 * the bytes moved.
 */
class FileStreamHandler extends StreamHandler 
{
	String dirPath = "";

	String label = "";

	/** The output stream if the file is being downloaded. */
	OutputStream output = null;

	/** If using an OutputStream, closing it is up to the originator. */
	boolean writingToFile = false;

	/** The input stream if the file is being uploaded. */
	InputStream input = null;

	/** If using an InputStream, closing it is up to the originator. */
	boolean readingFromFile = false;

	/** The number of bytes processed in the transaction. */
	long bytesTransferred = 0;
	
	/** The last-modified date of the input file, if it is read from a path. */
	String fileDate = "";

	int position = 0;

	int tagNumber = 0;

	boolean finished = false;
	
	/** The name of the file. */
	String fileName = "";

	FileStreamHandler(int tagNum)
	{
		tagNumber = tagNum;		
	}
	
	/**
	 * Sets the output stream that will be used for the file download. If the value
	 * is not null, then it will be used to set this stream. If it is null and a 
	 * path is provided, then the value will be used by constructing a target path.
	 * 
	 * @param path The path
	 * @param os The OS for download. Null if the file is written to a path.
	 * @param overWriteIfExists If true, any files found will be overwritten.
	 * 
	 * @throws TransferException
	 */
	public void setOutput(String path, OutputStream os, boolean overWriteIfExists) throws TransferException
	{
		if (os != null)
		{
			writingToFile = false;
			output = os;
		}
		
		else if (path != null && path.length() > 0 && fileName != null && fileName.length() > 0)
		{
			writingToFile = true;			
			
			// For example, "/tmp" plus "a.txt" becomes "/tmp/a.txt".
			if (!path.endsWith("/"))
				path += "/";

			File file = new File(path + fileName);
			
			// Checked before opening, because FileOutputStream truncates an existing file.
			if (!overWriteIfExists && file.exists())
				throw new TransferException(613,"LocalFile exists and Overwrite is set to False.");
			
			try 
			{
				output = new BufferedOutputStream(new FileOutputStream(path + fileName));
			} 
			
			catch (IOException e) 
			{
				throw new TransferException(e);
			}
		}
	}
	
	public void setInput(String path, InputStream is, String fileName) throws IOException
	{
		if (is != null)
		{
			readingFromFile = false;
			input = is;
			
			// A caller's stream with no name is labelled "unnamedfile".
			if (fileName != null && fileName.length() > 0)				
				this.fileName = fileName;
			else
				this.fileName = "unnamedfile";
		}
		
		else if (path != null && path.length() > 0)
		{
			readingFromFile = true;
			input = new BufferedInputStream(new FileInputStream(path));
			File file = new File(path);
			this.fileName = file.getName();
			fileDate = DateUtil.format(new Date(file.lastModified()), "yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'");
		}
		
		// For a caller's stream, available() is only an estimate of the remaining bytes.
		if (input != null)
			setTotalSize(input.available());
	}
	
	public void write(byte[] data) throws IOException 
	{
		// Null or empty data is ignored. Bytes are counted even when there is no output stream.
		if (data != null && data.length > 0)
		{
			bytesTransferred += data.length;
			
			if (output != null)
				output.write(data);
		}		
	}

	public int read(byte[] data) throws IOException 
	{
		int result = input.read(data);
		
		// The -1 returned at end of stream is not added to the count.
		if (result > 0)
			bytesTransferred += result;
		
		return result;		
	} 
	
	/**
	 * Streams opened here are always closed. Streams passed in by the caller are closed only when
	 * forceClose is true.
	 */
	public void close(boolean forceClose) throws IOException
	{
		if (output != null && (writingToFile || forceClose))
			output.close();
		
		if (input != null && ( readingFromFile || forceClose))
			input.close();
	}
	
	public void closeQuietly(boolean forceClose)
	{
		try 
		{
			close(forceClose);
		} 
		
		catch (IOException ignored) 
		{
		}
	}
	
	public int getSize()
	{
		return clampSize(bytesTransferred);
	}
}
