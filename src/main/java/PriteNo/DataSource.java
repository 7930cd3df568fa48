package PriteNo;

/**
 * Where transfer data lives: type 0 is memory (no path set), type 1 a file path.
 */
public class DataSource
{
	private String path = "";

	public void set(String value)
	{
		path = value == null ? "" : value;
	}

	public int getType()
	{
		return path.length() > 0 ? 1 : 0;
	}

	public void clear()
	{
		path = "";
	}

	@Override
	public String toString()
	{
		return path;
	}
}
