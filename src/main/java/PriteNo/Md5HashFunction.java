package PriteNo;

import java.security.MessageDigest;

/**
 * Computes a 128-bit MD5 hash value
 *
 *
 */
public class Md5HashFunction extends HashFunctionBase implements Function
	{

	  /**
     * Returns the explanatory text for this function. This text is presented in the
	   * Connection String Designer.
     *
     * @return the explanatory text for this function.
     */
    public String getInfo()
    {
        return "<rsb:info title='[rss:attr | md5hash()]' " +
               "desc='Computes the MD5 hash of the attribute value.'>" +
                "<ns prefix=Miscellaneous    name=http://www.vendor.example/formatters/misc />" +
               "<output desc='The base 64 encoded MD5 hash.'/>" +
               "</rsb:info>";
    }

	  /**
	   * Computes the base 64 encoded MD5 hash of the value.
	   *
     * @param  val      The value of the attribute.
     * @param  args   The list of parameters to this function. There are no parameters.
     * @return String   The result of the function applied to the input.
	   */
	  @Override
	  public String format(String val, String[] args) throws FunctionException
	  {
      try
      {
        // The value is encoded as UTF-8 before hashing. The 16-byte digest becomes 24 Base64
        // characters with standard padding.
        MessageDigest md5Hasher = MessageDigest.getInstance("MD5");
        byte[] md5Hash = md5Hasher.digest(val.getBytes("utf-8"));
        return ContextHelper.toBase64(md5Hash);
      }
      catch (Exception ex)
      {
        // Any failure, including a null val, is rethrown as FunctionException carrying the
        // original message.
        throw new FunctionException (ContextHelper.getName(this), ex.getMessage());
      }
	  };

}
