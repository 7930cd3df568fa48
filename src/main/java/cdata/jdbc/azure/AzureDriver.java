/*
 * Registers a JDBC driver with DriverManager when the class loads, and turns an accepted URL plus
 * a Properties object into a configured core connection. connect strips the matching URL prefix
 * and normalizes the caller's property names. It sets each known option from those properties or a
 * default, then writes the options parsed from the URL. Finally it initializes the core connection
 * and wraps it through the factory. getPropertyInfo repeats the prefix stripping and the defaults
 * without opening anything, and returns the merged options sorted by lower-case name.
 */
package cdata.jdbc.azure;

import PriteNo.CoreConnection;
import PriteNo.DriverException;
import PriteNo.JdbcFactory;
import PriteNo.LicenseManager;
import PriteNo.Localization;
import PriteNo.ParameterLookup;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class AzureDriver implements Driver {
	
	static {
		// Runs once at class load. It sets the message language, then registers a new instance so
		// DriverManager can offer URLs to this driver. Any registration exception is swallowed,
		// which leaves the class loaded but unregistered.
		Localization.setLanguage("en");
		try{
		 DriverManager.registerDriver(new AzureDriver());
		}
		catch(Exception ex){}
	}
	
	/**
	 * The three URL prefixes the driver answers to. Callers lower-case the URL before comparing,
	 * so these must stay lower case.
	 */
	private static final String  rssbusUrlPrefix = "jdbc:rssbus:azure";
	private static final String  cdataUrlPrefix = "jdbc:cdata:azure";
	private static final String	  azureUrlPrefix = "jdbc:azure";
	
	/**
	 * Asks the license manager for a key tied to this machine. It returns "" instead of null when
	 * the call throws or yields nothing.
	 */
	public static String getRTK(){
		String key = null;
		try{
			key = LicenseManager.checkMachineKey(13, new AzureDriver().getClass(), new int[1]);
		}
		catch(Exception exx) {}
		return key == null ? "" : key;
	}
	
	public boolean acceptsURL(String url) throws SQLException {
		String lowercaseUrl = url.toLowerCase();
		return 	url != null && (
				lowercaseUrl.startsWith(rssbusUrlPrefix) ||
				lowercaseUrl.startsWith(cdataUrlPrefix) ||
				(lowercaseUrl.startsWith(azureUrlPrefix) && !lowercaseUrl.startsWith("jdbc:azure:\\") && !lowercaseUrl.startsWith("jdbc:azure://"))
				);
	}

	public Connection connect(String url) throws SQLException {
		// Passes empty Properties, so every option takes its default unless the URL sets it.
		return connect(url, new Properties());
	}

	@SuppressWarnings("resource")
	public Connection connect(String url, Properties props) throws SQLException {
		// Returning null for a foreign URL follows the Driver contract and lets DriverManager try
		// the next registered driver.
		if ( !acceptsURL(url) ) {
		    return null;
		}
		String connectionString = "";
		// The +1 skips the single separator after the prefix: "jdbc:cdata:azure:Account=a;" gives
		// "Account=a;". A URL equal to a bare prefix leaves connectionString empty.
		if (url.toLowerCase().startsWith(rssbusUrlPrefix) && url.length() > rssbusUrlPrefix.length()) { 
			connectionString = url.substring(rssbusUrlPrefix.length() + 1);  
		} 
		else if (url.toLowerCase().startsWith(azureUrlPrefix) && url.length() > azureUrlPrefix.length()) { 
			connectionString = url.substring(azureUrlPrefix.length() + 1);  
		} 
		else if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length()) { 
			connectionString = url.substring(cdataUrlPrefix.length() + 1);  
		}
		CoreConnection c = null;
			
		try {
		  // A creation failure is rethrown as a DriverException that carries only the original
		  // message.
		  c = new CoreConnection("JDBC Driver"); 
		} catch(Exception ex) {
			throw new DriverException(ex.getMessage());
		}
		Properties normalizedProperties = new Properties();
		// Normalizes names so "Access Key" and "ACCESSKEY" both become "accesskey" and match the
		// lookups below. Each key is cast to String. If two names normalize alike, whichever the
		// iteration reaches last wins.
		Iterator<Object> keyIterator = props.keySet().iterator();
		while (keyIterator.hasNext()) {
			String key = (String)keyIterator.next();
			normalizedProperties.put(key.replace(" ", "").toLowerCase(),props.get(key));
		}
		
		try {
			// Each option below is set from the normalized properties or from a fixed default,
			// such as "60" for Timeout, "50" for RowScanDepth or "NONE" for FirewallType. Every
			// option is set even when the caller gave nothing, so the core connection always sees
			// the full list.
			c.connectionUrl = url;
			c.setProperty("AccessKey", normalizedProperties.getProperty("accesskey", "") );
			c.setProperty("Account", normalizedProperties.getProperty("account", "") );
			c.setProperty("AutoCache", normalizedProperties.getProperty("autocache", "false").toString() );
			c.setProperty("CacheConnection", normalizedProperties.getProperty("cacheconnection", "") );
			c.setProperty("CacheDriver", normalizedProperties.getProperty("cachedriver", "") );
			c.setProperty("CacheLocation", normalizedProperties.getProperty("cachelocation", "") );
			c.setProperty("CacheMetadata", normalizedProperties.getProperty("cachemetadata", "false").toString() );
			c.setProperty("DeletePropertyValue", normalizedProperties.getProperty("deletepropertyvalue", "") );
			c.setProperty("FirewallPassword", normalizedProperties.getProperty("firewallpassword", "") );
			c.setProperty("FirewallPort", normalizedProperties.getProperty("firewallport", "") );
			c.setProperty("FirewallServer", normalizedProperties.getProperty("firewallserver", "") );
			c.setProperty("FirewallType", normalizedProperties.getProperty("firewalltype", "NONE") );
			c.setProperty("FirewallUser", normalizedProperties.getProperty("firewalluser", "") );
			c.setProperty("Location", normalizedProperties.getProperty("location", "") );
			c.setProperty("Logfile", normalizedProperties.getProperty("logfile", "") );
			c.setProperty("MaxLogFileSize", normalizedProperties.getProperty("maxlogfilesize", "") );
			c.setProperty("Offline", normalizedProperties.getProperty("offline", "false").toString() );
			c.setProperty("Other", normalizedProperties.getProperty("other", "") );
			c.setProperty("ProxyAuthScheme", normalizedProperties.getProperty("proxyauthscheme", "") );
			c.setProperty("ProxyAutoDetect", normalizedProperties.getProperty("proxyautodetect", "True").toString() );
			c.setProperty("ProxyPassword", normalizedProperties.getProperty("proxypassword", "") );
			c.setProperty("ProxyPort", normalizedProperties.getProperty("proxyport", "") );
			c.setProperty("ProxyServer", normalizedProperties.getProperty("proxyserver", "") );
			c.setProperty("ProxySSLType", normalizedProperties.getProperty("proxyssltype", "") );
			c.setProperty("ProxyUser", normalizedProperties.getProperty("proxyuser", "") );
			c.setProperty("PseudoColumns", normalizedProperties.getProperty("pseudocolumns", "") );
			c.setProperty("QueryCache", normalizedProperties.getProperty("querycache", "") );
			c.setProperty("Readonly", normalizedProperties.getProperty("readonly", "false").toString() );
			c.setProperty("RowScanDepth", normalizedProperties.getProperty("rowscandepth", "50") );
			c.setProperty("RTK", normalizedProperties.getProperty("rtk", "") );
			c.setProperty("SSLCert", normalizedProperties.getProperty("sslcert", "") );
			c.setProperty("Tables", normalizedProperties.getProperty("tables", "") );
			c.setProperty("Timeout", normalizedProperties.getProperty("timeout", "60") );
			c.setProperty("TypeDetectionScheme", normalizedProperties.getProperty("typedetectionscheme", "RowScan") );
			c.setProperty("Verbosity", normalizedProperties.getProperty("verbosity", "1") );
						
			// URL options are written after the Properties values, so any option the URL names is
			// the later write.
			Hashtable<String, String> parsed = ParameterLookup.parse(connectionString);
		    Enumeration<String> e = parsed.keys();
		    while (e.hasMoreElements()) {
		        String key = e.nextElement();
		        // Values are trimmed and spaces are dropped from names. A value of " x " is stored
		        // as "x".
		        String value = (parsed.get(key)).trim();
		        c.setProperty(key.replace(" ",""), value);
		    }
		    
			// initialize is called only after every option is in place. Any failure from here back
			// to the first setProperty is rethrown as a DriverException with the original message.
			c.initialize();
			return JdbcFactory.createConnection(c);
		}
		catch(Exception ex) {
			throw new DriverException(ex.getMessage());
		}
	}

	/**
	 * Always 0.0 here, unlike the 15.0 that the metadata class reports.
	 */
	public int getMajorVersion() {
		return 0;
	}

	public int getMinorVersion() {
		return 0;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties props)
			throws SQLException {
		// A null Properties is treated as empty, so only URL values and defaults appear in the
		// result.
		if (props == null) {
		  props = new Properties();
		}
		String connectionString = "";
		// Same prefix stripping as connect, including the +1 for the separator.
		if (url.toLowerCase().startsWith(rssbusUrlPrefix) && url.length() > rssbusUrlPrefix.length()) { 
			connectionString = url.substring(rssbusUrlPrefix.length() + 1);  
		} 
		else if (url.toLowerCase().startsWith(azureUrlPrefix) && url.length() > azureUrlPrefix.length()) { 
			connectionString = url.substring(azureUrlPrefix.length() + 1);  
		} 
		else if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length()) { 
			connectionString = url.substring(cdataUrlPrefix.length() + 1);  
		}
		
		Hashtable<String, String> parsed = new Hashtable<String, String>();
		// Unlike acceptsURL, this prefix check is case-sensitive. "JDBC:CDATA:AZURE:Account=a"
		// still yields a connectionString but is never parsed, so only Properties values and
		// defaults are reported.
		if( url != null && (
			 url.startsWith(azureUrlPrefix)
			||url.startsWith(rssbusUrlPrefix)
			||url.startsWith(cdataUrlPrefix)) 
		   ){
			try{
				parsed = ParameterLookup.parse(connectionString);
			}
			catch(Exception ex){
				throw new DriverException(ex.getMessage());
			}
		}
		// Holds the URL options with spaces removed from their names. The names keep their
		// original case.
		Hashtable<String, String> multiple = new Hashtable<String, String>();
		Enumeration<String> e = parsed.keys();
		while(e.hasMoreElements()){
			String key = e.nextElement();
			String value = (parsed.get(key)).trim();
			multiple.put(key.replace(" ",""), value);
		}		
		String key = "";
		String value = "";
		key = "AccessKey";
		// For each known option, the Properties value or its default goes in only when the table
		// lacks the lower-case name. The lookups use the caller's keys exactly as given, without
		// the space and case normalization that connect applies.
		value = props.getProperty("accesskey", "" );
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "Account";
		value = props.getProperty("account", "" );
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "AutoCache";
		value = props.getProperty("autocache", "false").toString();		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "CacheConnection";
		value = props.getProperty("cacheconnection", "" );
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "CacheDriver";
		value = props.getProperty("cachedriver", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "CacheLocation";
		value = props.getProperty("cachelocation", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "CacheMetadata";
		value = props.getProperty("cachemetadata", "false").toString();		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "DeletePropertyValue";
		value = props.getProperty("deletepropertyvalue", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "FirewallPassword";
		value = props.getProperty("firewallpassword", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "FirewallPort";
		value = props.getProperty("firewallport", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "FirewallServer";
		value = props.getProperty("firewallserver", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "FirewallType";
		value = props.getProperty("firewalltype", "NONE" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "FirewallUser";
		value = props.getProperty("firewalluser", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "Location";
		value = props.getProperty("location", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "Logfile";
		value = props.getProperty("logfile", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "MaxLogFileSize";
		value = props.getProperty("maxlogfilesize", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "Offline";
		value = props.getProperty("offline", "false").toString();		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "Other";
		value = props.getProperty("other", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "ProxyAuthScheme";
		value = props.getProperty("proxyauthscheme", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "ProxyAutoDetect";
		value = props.getProperty("proxyautodetect", "True").toString();		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "ProxyPassword";
		value = props.getProperty("proxypassword", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "ProxyPort";
		value = props.getProperty("proxyport", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "ProxyServer";
		value = props.getProperty("proxyserver", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "ProxySSLType";
		value = props.getProperty("proxyssltype", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "ProxyUser";
		value = props.getProperty("proxyuser", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "PseudoColumns";
		value = props.getProperty("pseudocolumns", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "QueryCache";
		value = props.getProperty("querycache", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "Readonly";
		value = props.getProperty("readonly", "false").toString();		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "RowScanDepth";
		value = props.getProperty("rowscandepth", "50" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "RTK";
		value = props.getProperty("rtk", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "SSLCert";
		value = props.getProperty("sslcert", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "Tables";
		value = props.getProperty("tables", "" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "Timeout";
		value = props.getProperty("timeout", "60" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "TypeDetectionScheme";
		value = props.getProperty("typedetectionscheme", "RowScan" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		key = "Verbosity";
		value = props.getProperty("verbosity", "1" );		
		if( !multiple.containsKey(key.toLowerCase()) )
			multiple.put(key.toLowerCase(), value);
		
		// Names are lower-cased and sorted, so the array comes back alphabetical: accesskey,
		// account, autocache, and so on.
		List<String> keys = new ArrayList<String>();
		e = multiple.keys();
		while(e.hasMoreElements()){
			keys.add((e.nextElement()).toLowerCase());
		}
		
		Collections.sort(keys);
		
		List<DriverPropertyInfo> result = new ArrayList<DriverPropertyInfo>();
		for(int i = 0; i < keys.size(); i++){
			 key = keys.get(i);
			 value = (multiple.get(key));
			// user and password names are reported with a trailing space
			if(key.equalsIgnoreCase("user")){
				key += " ";
			}
			else if(key.equalsIgnoreCase("password")) {
				key += " ";
			}
			// Each entry becomes one DriverPropertyInfo, in sorted order.
			result.add(createPropertyInfo(key, value));
		}
		
		return result.toArray(new DriverPropertyInfo[]{});
		
	}
	
	/**
	 * Wraps one name and value with no description. A null value stays null; any other value is
	 * stored as its string form.
	 */
	private DriverPropertyInfo createPropertyInfo(String name, String value) {
        DriverPropertyInfo pi = new DriverPropertyInfo(name, null /* description */);
        pi.value = null;
        if (value != null) {
            pi.value = value.toString();
        }
        return pi;
    }

	/**
	 * The driver does not log through java.util.logging.
	 */
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		throw new java.sql.SQLFeatureNotSupportedException("The driver does not log through java.util.logging.");
	}

	/**
	 * Returns false, so callers are told the driver does not claim full JDBC compliance.
	 */
	public boolean jdbcCompliant() {
		return false;
	}

}
