package PriteNo;

/**
 * Contains information about a connection the agent is using.
 */
public class ConnectionSettings extends SettingsBase
{
	public String authHeader = "";

	private String username = "";
	private int port = 80;
	private String proxyServer = "";
	private int proxyPort = 0;
	private String password = "";
	private int authType = 0;
	private boolean autoDetect = false;

	/**
	 * Creates a new instance of the ConnectionSettings object.
	 */
	public ConnectionSettings ()
	{
	}

	/**
	 * Creates a new instance of the ConnectionSettings object.
	 */
	public ConnectionSettings ( String server, int port )
	{
		this ( server, port, "", "", 0, false );
	}

	/**
	 * Creates a new instance of the ConnectionSettings object.
	 */
	public ConnectionSettings ( String proxyServer, int proxyPort, String password, String userName )
	{
		this ( proxyServer, 80, password, userName, proxyPort, false );
	}

	/**
	 * Creates a new instance of the ConnectionSettings object.
	 */
	public ConnectionSettings ( String server, int port, String password, String username, int proxyPort, boolean autoDetect )
	{
		setProxyServer ( server );
		setUsername ( username );
		setPort ( port );
		setProxyPort ( proxyPort );
		setPassword ( password );
		setAutoDetect ( autoDetect );
	}

	/**
	 * Gets the type of authentication.
	 *
	 * @return The type of authentication.
	 */
	public int getAuthType ()
	{
		return ( authType );
	}

	/**
	 * Gets the authentication header.
	 *
	 * @return The authentication header.
	 */
	public String getAuthHeader ()
	{
		return ( authHeader );
	}

	/**
	 * Gets the remote user's username.
	 *
	 * @return The remote user's username.
	 */
	public String getUsername ()
	{
		return ( username );
	}

	/**
	 * Gets the port on which this connection is made. This will only be off the
	 * default if the user is doing something fancy.
	 *
	 * @return The port on which this connection is made.
	 */
	public int getPort ()
	{
		return ( port );
	}

	/**
	 * Gets the proxy server for this connection.
	 *
	 * @return The proxy server for this connection.
	 */
	public String getProxyServer ()
	{
		return ( proxyServer );
	}

	/**
	 * Gets the proxy port for this connection.
	 *
	 * @return The proxy port for this connection.
	 */
	public int getProxyPort ()
	{
		return ( proxyPort );
	}

	/**
	 * Gets the proxy port for this connection.
	 *
	 * @return The proxy port for this connection.
	 */
	public int getEffectiveProxyPort ( boolean useCache )
	{
		// Modify the port if it is the default and we need to use a cache.
		if ( ( proxyPort == 0 ) && ( useCache ) )
			return ( 3 );
		else
			return ( proxyPort );
	}

	/**
	 * Gets the remote user's password.
	 *
	 * @return The remote user's password.
	 */
	public String getPassword ()
	{
		return ( password );
	}

	/**
	 * Sets the type of authentication.
	 *
	 * @param authType
	 *            The type of authentication.
	 */
	public void setAuthType ( int authType )
	{
		if ( this.authType != authType )
		{
			authHeader = "";
			if ( authType == 3 )
			{
				username = "";
				password = "";
			}
		}
		this.authType = authType;
	}

	/**
	 * Sets the authentication header.
	 *
	 * @param header
	 *            The authentication header.
	 */
	public void setAuthHeader ( String header )
	{
		if ( header == null )
			header = "";
		authHeader = header;
		this.authType = 2;
	}

	/**
	 * Sets the remote user's username.
	 *
	 * @param username
	 *            The remote user's username.
	 */
	public void setUsername ( String username )
	{
		this.username = TextEncoding.normalize ( username );
		updateAuthHeader ();
	}

	/**
	 * Sets the port on which this connection is made. This will only be off the
	 * default if the user is doing something fancy.
	 *
	 * @param port
	 *            The port on which this connection is made. This will only be
	 *            off the default if the user is doing something fancy.
	 */
	public void setPort ( int port )
	{
		this.port = port;
	}

	/**
	 * Sets the proxy server for this connection.
	 *
	 * @param proxyServer
	 *            The proxy server for this connection.
	 */
	public void setProxyServer ( String proxyServer )
	{
		this.proxyServer = ( proxyServer != null ) ? proxyServer : "";
	}

	/**
	 * Sets the proxy port for this connection.
	 *
	 * @param proxyPort
	 *            The proxy port for this connection.
	 */
	public void setProxyPort ( int proxyPort )
	{
		this.proxyPort = proxyPort;
	}

	/**
	 * Sets the remote user's password.
	 *
	 * @param password
	 *            The remote user's password.
	 */
	public void setPassword ( String password )
	{
		this.password = TextEncoding.normalize ( password );
		updateAuthHeader ();
	}

	/**
	 * Sets whether the proxy server should be detected automatically, if
	 * supported by the system.
	 *
	 * @param autoDetect
	 *            Whether the proxy server should be detected automatically, if
	 *            supported by the system.
	 */
	public void setAutoDetect ( boolean autoDetect )
	{
		if ( autoDetect )
		{
			// This is not supported.
			throw ( new SettingsException ( 702,
			    "Automatic proxy detection functionality is not available in "
			        + getProductName () + "." ) );
		}

		this.autoDetect = autoDetect;
	}

	/**
	 * Updates the authentication header for the request.
	 *
	 */
	private void updateAuthHeader ()
	{
		if ( ( this.password.length () == 0 ) || ( this.username.length () == 0 ) )
		{
			this.authHeader = "";
			return;
		}

		switch ( this.authType )
		{
			case 0:
				this.authHeader = "Basic " + TextEncoding.encode ( 1, this.username + ":" + this.password );
				break;

			default:
				break;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return(super.clone());
	}
}
