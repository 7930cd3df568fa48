package PriteNo;

/**
 * Connection settings with a buffer size and a page size, that can be reset to defaults and
 * copied to another settings object.
 */
public class ConnectionSettingsBase extends ConnectionSettings
{
	protected int bufferSize;
	protected int pageSize;

	/** Resets the proxy and credential settings to their defaults; the sizes are kept. */
	protected void initDefaults()
	{
		setProxyServer("");
		setPort(80);
		setProxyPort(0);
		setAuthType(0);
		setUsername("");
		setPassword("");
	}

	/** Copies every setting to target. */
	protected void copyTo(ConnectionSettingsBase target)
	{
		target.setProxyServer(getProxyServer());
		target.setPort(getPort());
		target.setProxyPort(getProxyPort());
		target.setAuthType(getAuthType());
		target.setUsername(getUsername());
		target.setPassword(getPassword());
		if (getAuthType() == 2)
			target.setAuthHeader(getAuthHeader());
		target.bufferSize = bufferSize;
		target.pageSize = pageSize;
	}
}
