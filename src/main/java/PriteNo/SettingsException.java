package PriteNo;

/**
 * A setting that cannot be applied (code and message).
 */
public class SettingsException extends ApiException
{
	public SettingsException(int code, String message)
	{
		super(code, message);
	}
}
