package PriteNo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Used to write to technical logs in files.
 */
class FileLogWriter extends LogWriterBase
{
	private String path;

	/**
	 * Creates a new instance of the FileLogWriter class.
	 *
	 * @param logFilePath
	 *            The path of the technical log file.
	 * @param logLevel
	 *            The level at which to set the logger.
	 */
	public FileLogWriter ( String logFilePath, int logLevel )
	{
		super ( logLevel );
		path = logFilePath;
	}

	/**
	 * Writes a message followed by a line separator to the log file.
	 *
	 */
	protected /*override*/ void writeEntry ( String value )
	{
		value += CoreUtils.lineSeparator();
		appendToFile ( path, value );
	}

	/**
	 * Writes a message to the log file.
	 *
	 */
	protected /*override*/ void writeRaw ( String value )
	{
		appendToFile ( path, value );
	}

	private static void appendToFile(String filePath, String text)
	{
		if (null != filePath)
		{
			// Open the file
			File outputFile = new File(filePath);

			// Create the file if it doesn't exist
			if (!outputFile.exists())
			try
			{
				if (!outputFile.createNewFile()) return;
			}
			catch (IOException ex)
			{
				return;
			}

		FileOutputStream stream = null;
		try
		{
			stream =
			    new FileOutputStream(outputFile, true);
			stream.write(CoreUtils.toBytes(text));
		}
		catch (IOException ex)
		{
			// Ignore exceptions.
		}
		finally
		{
			try
			{
				if (stream != null)
					stream.close();
			}
			catch (IOException ignore)
			{
			}
		}} }
}
