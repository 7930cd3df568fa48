/*
 * Holds a fixed table of character sets, each pairing a numeric id, name and collation with the
 * Java charset used to convert text. Static lookups scan that table by id, name or collation.
 * encode and decode use the id lookup to pick the Java charset for converting between bytes and
 * strings.
 */
package PriteNo;

class CharacterSet {
	/**
	 * These ids key the table entries below and are what findById, decode and encode are called
	 * with.
	 */
	public static final int UTF8_ID = 33;
	public static final int LATIN1_ID = 8;
	public static final int BINARY_ID = 63;
	/**
	 * Lookups scan this array in order and return the first match. Every entry gets a one-byte
	 * sort buffer. The binary entry has no Java charset, so decode and encode use the utf8
	 * fallback for it.
	 */
	public static CharacterSet[] CHARSETS = {
		new CharacterSet(UTF8_ID, "utf8", "utf8_general_ci", true, true, 1, "utf-8", "utf-8", 1, "UTF-8 Unicode", 3),
		new CharacterSet(LATIN1_ID, "latin1", "latin1_swedish_ci", true, true, 1, "latin1", "latin1", 1, "cp1252 West European",1),
		new CharacterSet(24, "gb2312", "gb2312_chinese_ci", true, true, 1, "gb2312", "gb2312", 1, "GB2312 Simplified Chinese",2),
		new CharacterSet(BINARY_ID, "binary", "binary", true, true, 1, null, null, 1, "Binary",1)
		  
	};
	private int id;
	private String name;
	private String collation;
	private boolean isDefault;
	private boolean isCompiled;
	private int minLength;
	private int maxLength;
	private String description;
	private String javaName;
	private String javaCharset;
	private byte[] sortBuffer;

	/**
	 * Leaves id at 0 and sortBuffer null. An instance built this way is not in CHARSETS, so the
	 * static lookups never return it.
	 */
	public CharacterSet(String name, String javaName, String javaCharset, int maxLength)
	{
	  this.name = name;
	  this.javaName = javaName;
	  this.javaCharset = javaCharset;
	  this.maxLength = maxLength;
	}

	private CharacterSet(int id, String name, String collation, boolean isDefault, boolean isCompiled, int minLength, String javaName, String javaCharset, int sortBufferLen, String description, int maxLength)
	{
		this.id = id;
		this.name = name;
		this.collation = collation;
		this.isDefault = isDefault;
		this.isCompiled = isCompiled;
		this.minLength = minLength;
		this.javaName = javaName;
		this.javaCharset = javaCharset;
		this.sortBuffer = new byte[sortBufferLen];
		this.description = description;
		this.maxLength = maxLength;
	}
	public int getId() { return this.id; }
	public String getName() { return this.name; }
	public String getJavaCharset() { return this.javaCharset; }
	public String getCollation() { return this.collation; }
	public boolean isDefault() { return this.isDefault; }
	public boolean isCompiled() { return this.isCompiled; }
	public int getMinLength() { return this.minLength; }
	public String getDescription() { return this.description; }
	public int getMaxLength() { return this.maxLength; }

  /**
   * An id found in the table returns that entry's own buffer. An unknown id gets a new one-byte
   * array.
   */
  public static byte[] getSortBuffer(int characterSetId)
  {
    CharacterSet charset = findById(characterSetId);
    if(charset != null)
      return charset.sortBuffer;
    return new byte[1];
  }

	public static String getJavaCharsetById(int id) {
		CharacterSet result = findById(id);
		if (result != null)
			return result.javaCharset;
		return null;
	}
	/**
	 * name must be non-null because equalsIgnoreCase is called on it. An unknown name returns
	 * null.
	 */
	public static CharacterSet findByName(String name) {
		for (int i=0; i<CHARSETS.length; i++) {
			CharacterSet c = CHARSETS[i];
			if (name.equalsIgnoreCase(c.getName()))
				return c;
		}
		return null;
	}
	public static CharacterSet findByCollation(String name) {
		for (int i=0; i<CHARSETS.length; i++) {
			CharacterSet c = CHARSETS[i];
			if(name.equalsIgnoreCase(c.getCollation()))
				return c;
		}
		return null;
	}
	public static CharacterSet findById(int id) {
		for (int i=0; i<CHARSETS.length; i++) {
			CharacterSet c = CHARSETS[i];
			if (id == c.id)
				return c;
		}
		return null;
	}
	public static String decode(byte[] bytes, int characterSetId) {
		if (bytes == null)
			return "";
		String charsetName = getJavaCharsetById(characterSetId);
		// Ids missing from the table, and the binary entry whose Java charset is null, both fall
		// back to utf8.
		if(charsetName == null)
			charsetName = "utf8";
		try {
			return new String(bytes, charsetName);
		} catch(Exception e) {
			// A conversion failure returns null, while null input returns an empty string, so
			// callers must handle both.
			return null;
		}
	}
	public static byte[] encode(String s, int characterSetId) {
		if(s == null)
			return new byte[0];
		String charsetName = getJavaCharsetById(characterSetId);
		if(charsetName == null)
			charsetName = "utf8";
		try {
			return s.getBytes(charsetName);
		}
		catch(Exception e) {
			// An encoding failure, like null input, yields an empty array rather than an
			// exception.
			return new byte[0];
		}
	}
}
