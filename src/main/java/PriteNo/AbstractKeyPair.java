package PriteNo;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Subclasses fill privateKey, publicKey and keySize. Until then the keys are null and the size is
 * 0.
 */
abstract class AbstractKeyPair
{
	protected PrivateKey privateKey = null;
	protected PublicKey publicKey = null;
	protected int keySize = 0;

	/**
	 * Get private key.
	 *
	 * @return Private key.
	 */
	public PrivateKey getPrivateKey()
	{
	  return privateKey;
	}

	/**
	 * Get public key.
	 *
	 * @return Public key.
	 */
	public PublicKey getPublicKey()
	{
	  return publicKey;
	}

	/**
     * Get key type.
     *
     * @return the key type.
     */
    abstract public int getKeyType();

    /**
     * Returns size of the key.
     *
     * @return The size of the key.
     */
    public int getKeySize()
  	{
  		return keySize;
  	}

	/**
     * Return an instance of the KeyFactory class for the algorithm name
     * specified, using the named provider. If the provider is unspecified,
     * use the default provider registered with the JVM.
     *
     * @param algorithmName Algorithm name
     * @param providerName Provider name
     */
    protected static KeyFactory getKeyFactory (String algorithmName, String providerName) throws Exception
    {
        // A null or empty provider name uses the JVM's provider search order. A named provider
        // that is not installed makes getInstance throw NoSuchProviderException.
        if (providerName != null && providerName.length() > 0)
        {
        	return KeyFactory.getInstance(algorithmName, providerName);
        }
        else
        {
        	return KeyFactory.getInstance(algorithmName);
        }
    }
}
