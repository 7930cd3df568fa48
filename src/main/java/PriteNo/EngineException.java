package PriteNo;

/**
 * Checked error of Engine (code and message).
 */
public class EngineException extends Exception
{
	private final int code;

	public EngineException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
