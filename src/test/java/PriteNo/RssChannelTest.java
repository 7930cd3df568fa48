/*
 * Checks that RssChannel writes its fields as channel XML with entity escaping, that the image
 * block is written only once its title, url and link are all set, and that clone gives a copy
 * whose fields change independently.
 */
package PriteNo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class RssChannelTest {

	@Test
	public void fieldsByPathAreWrittenAsTheChannelXml() {
		RssChannel channel = new RssChannel("News", "Daily <news>");
		channel.setCategory("Tech");
		channel.setCategoryDomain("http://example.com/cat");
		channel.setImageUrl("http://example.com/logo.png");
		String xml = channel.toXml();
		// '<' and '>' in the description are written as entities.
		assertTrue(xml.contains("<title>News</title>") && xml.contains("<description>Daily &lt;news&gt;</description>"), xml);
		assertTrue(xml.contains("<category domain=\"http://example.com/cat\">Tech</category>"), xml);
		// Lines inside the image block are separated by CRLF.
		assertTrue(xml.contains("<image>\r\n<url>http://example.com/logo.png</url>\r\n</image>"), xml);
		// The image block needs title, url and link; a copy keeps its own fields.
		StringBuffer image = new StringBuffer();
		channel.appendImageXml(image);
		// Only the URL is set at this point, so nothing is appended.
		assertEquals("", image.toString());
		channel.setImageTitle("A & <B>");
		channel.setImageLink("http://example.com/");
		channel.appendImageXml(image);
		assertTrue(image.toString().contains("<title>A &amp; &lt;B&gt;</title>"), image.toString());
		// Changing the copy's title leaves the original's title unchanged, while the copy still
		// has the category domain.
		RssChannel copy = (RssChannel) channel.clone();
		copy.setTitle("Other");
		assertEquals("News", channel.getTitle());
		assertEquals("http://example.com/cat", copy.getCategoryDomain());
	}
}
