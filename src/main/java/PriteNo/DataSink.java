package PriteNo;

/// <summary>
/// This interface is used to represent a recipient for data.
/// </summary>
public interface DataSink 
{
	public void flush(int startIndex);
	/**
	 * Receives the same data both as a string and as UTF-8 bytes.
	 */
	public void write(int writePos, String buffer, byte[] utf8Data);
}
