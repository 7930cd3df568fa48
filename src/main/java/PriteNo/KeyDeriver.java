package PriteNo;

/**
 * Derives keys from a password and salt and caches them.
 */
class KeyDeriver
{
	// Contains the derived keys.
	byte[] encryptionKey = null;
	byte[] macKey = null;
	byte[] passwordVerifier = null;
	int derivedKeySize = 0;

	// Contains resources used to derive encryption keys.
	byte[] cachedSalt = new byte[0];
	byte[] cachedPassword = new byte[0];
	boolean caching = false;

	/**
	 * Creates a new instance of the class.
	 */
	public KeyDeriver ()
	{
	}

	public void setCaching ( boolean caching )
	{
		this.caching = caching;
	}

	public byte[] getEncryptionKey ()
	{
		return ( encryptionKey );
	}

	public byte[] getMacKey ()
	{
		return ( macKey );
	}

	public byte[] getPasswordVerifier ()
	{
		return ( passwordVerifier );
	}

	public byte[] getCachedSalt ()
	{
		return ( cachedSalt );
	}

	public void derive (byte[] password, byte[] salt, KeyParameters parameters)
	    throws KeyDerivationException
	{
		// Determine if we already have the encryption keys.
		if ( ( CoreUtils.bytesEqual ( password, cachedPassword ) )
		    && ( CoreUtils.bytesEqual ( salt, cachedSalt ) )
		    && ( derivedKeySize == parameters.getKeySize () ) )
			return;

		// Set up the password-based key generator.
		PasswordKeyGenerator pbkdf = new PasswordKeyGenerator ( password, salt, 1000 );

		// Create the keys.
		int keySize = parameters.getKeySize ();
		byte[] keyData = pbkdf.getBytes ( 2 + ( 2 * keySize ) );
		encryptionKey = new byte[keySize];
		macKey = new byte[keySize];
		passwordVerifier = new byte[2];
		System.arraycopy ( keyData, 0, encryptionKey, 0, keySize );
		System.arraycopy ( keyData, keySize, macKey, 0, keySize );
		System.arraycopy ( keyData, keySize * 2, passwordVerifier, 0, 2 );
		cachedPassword = password;
		cachedSalt = salt;
		derivedKeySize = parameters.getKeySize ();
	}

	public void deriveFromPassword (byte[] password, KeyParameters parameters)
	    throws Exception
	{
		byte[] salt = null;
		if ( ( !caching ) || ( cachedSalt.length != parameters.getSaltSize () ) )
			salt = RandomSource.nextBytes ( parameters.getSaltSize () );
		else
			salt = cachedSalt;
		derive ( password, salt, parameters );
	}
}
