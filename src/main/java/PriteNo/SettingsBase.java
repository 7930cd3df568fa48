package PriteNo;

/**
 * Base of the connection settings classes: cloneable, and knows the product name used in
 * messages.
 */
public class SettingsBase implements Cloneable
{
	public String getProductName()
	{
		return "Acme JDBC Driver for Azure 2015";
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
