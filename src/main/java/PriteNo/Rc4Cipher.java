package PriteNo;

/**
 * Implements the RC4 keystream generator.
 */
public class Rc4Cipher extends CipherBase
{
	private int[] state;
	private int[] indices;

	/**
	 * Creates a new instance of the RC4Cipher class.
	 */
	public Rc4Cipher ()
	{
		state = new int[256];
		indices = new int[2];
		indices[0] = indices[1] = 0;
	}

	/**
	 * Sets the encryption key.
	 *
	 * @param key
	 *            The encryption key.
	 */
	public void setKey ( byte[] key )
	{
		indices[0] = indices[1] = 0;

		if ( ( key == null ) || ( key.length == 0 ) )
			return;

		for ( int i = 0; i < 256; i++ )
			state[i] = i;

		int index1 = 0, index2 = 0, temp = 0;
		for ( int i = 0; i < 256; i++ )
		{
			index2 = ( ( key[index1] & 0xff ) + state[i] + index2 ) & 255;
			temp = state[i];
			state[i] = state[index2];
			state[index2] = temp;

			if ( ++index1 >= key.length )
				index1 = 0;
		}
	}

	public void encrypt ( byte[] data )
	{
		transform ( data );
	}

	/**
	 * XORs the next keystream bytes into the given buffer.
	 *
	 * @param data
	 *            The buffer to transform in place.
	 */
	@Override
	public void transform ( byte[] data )
	{
		if ( ( data == null ) || ( data.length <= 0 ) )
			return;

		int index1 = indices[0];
		int index2 = indices[1];
		for ( int i = 0, temp = 0; i < data.length; i++ )
		{
			index1 = ( index1 + 1 ) & 0xff;
			index2 = ( index2 + ( state[index1] & 0xff ) ) & 0xff;
			temp = state[index1];
			state[index1] = state[index2];
			state[index2] = temp;
			data[i] ^= (byte) ( state[( ( state[index1] & 0xff ) + ( state[index2] & 0xff ) ) & 0xff] & 0xff );
		}

		indices[0] = index1;
		indices[1] = index2;
	}
}
