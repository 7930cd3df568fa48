package PriteNo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * One block of a block blob: id, status (0 committed, 1 uncommitted, 2 latest) and size.
 */
public class BlockInfo
{
	private String id = "";
	private int status;
	private int size;

	public String getId() { return id; }

	public void setId(String value) { id = value == null ? "" : value; }

	/** The id in the Base64 form sent to the service. */
	public String getEncodedId()
	{
		return Base64.getEncoder().encodeToString(id.getBytes(StandardCharsets.UTF_8));
	}

	public int getStatus() { return status; }

	public void setStatus(int value) { status = value; }

	public int getSize() { return size; }

	public void setSize(int value) { size = value; }
}
