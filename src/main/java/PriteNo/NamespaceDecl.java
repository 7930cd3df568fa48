package PriteNo;

/**
 * One namespace declaration: prefix ("" for the default namespace) and URI.
 */
public class NamespaceDecl
{
	private final String prefix;
	private final String uri;

	public NamespaceDecl(String prefix, String uri)
	{
		this.prefix = prefix;
		this.uri = uri;
	}

	public String getPrefix() { return prefix; }

	public String getUri() { return uri; }
}
