/*
 * Splits a text at a separator into its non-empty pieces and hands them out in order. setInput (or
 * split) fills the list and rewinds to the start, then hasNext and next walk through it.
 */
package PriteNo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text at a separator and hands out the non-empty pieces one by one.
 */
public class LineReader
{
	private final List<String> pieces = new ArrayList<String>();
	private int position;

	public void setInput(String text, String separator)
	{
		pieces.clear();
		position = 0;
		if (text == null)
			return;
		int start = 0;
		while (start <= text.length())
		{
			int end = text.indexOf(separator, start);
			if (end < 0)
				end = text.length();
			// Empty pieces are skipped, so "a,,b" split at "," gives "a" and "b".
			if (end > start)
				pieces.add(text.substring(start, end));
			start = end + separator.length();
		}
	}

	public void split(String text, String separator) { setInput(text, separator); }

	public boolean hasNext()
	{
		return position < pieces.size();
	}

	public String next()
	{
		return pieces.get(position++);
	}
}
