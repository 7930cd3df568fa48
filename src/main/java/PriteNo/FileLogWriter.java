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

	private static void appendToFile(String strFile, String strData)
	{
		if (null != strFile)
		{
			// Open the file
			File outputFile = new File(strFile);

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

		FileOutputStream strOutFile = null;
		try
		{
			strOutFile =
			    new FileOutputStream(outputFile, true);
			strOutFile.write(CoreUtils.toBytes(strData));
		}
		catch (IOException ex)
		{
			// Ignore exceptions.
		}
		finally
		{
			try
			{
				if (strOutFile != null)
					strOutFile.close();
			}
			catch (IOException ignore)
			{
			}
		}} }
}
