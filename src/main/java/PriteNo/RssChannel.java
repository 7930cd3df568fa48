/*
 * Models an RSS channel as an XmlElement named channel, storing each field under a path key that
 * getValue and setValue resolve, such as title, image/url or category@domain. Construction runs
 * initialize, which fills generator and docs with fixed defaults, then marks the element as root
 * and sets title and description. appendImageXml and appendTextInputXml write the image and
 * textInput blocks from those stored values, and clone builds a new channel holding the children.
 */
package PriteNo;

public class RssChannel
        extends XmlElement {
    
    public RssChannel() {
        // Stores an empty title and an empty description rather than leaving them unset.
        this("", "");
    }
    
    public RssChannel(final String title, final String description) {
        super("channel", "");
        // initialize is called here explicitly, so its defaults are set before the given title and
        // description are written over them.
        initialize();
        root = true;
        setTitle(title);
        setDescription(description);
    }
    
    /**
     * Runs the base initialize first, then sets generator and docs; both constructors reach this.
     */
    @Override
    public void initialize() {
        super.initialize();
        setGenerator("IP*Works! Version 8.0 RSS Component");
        setDocs("http://backend.userland.com/rss2");
    }
    
    /**
     * Each getter returns getValue for its key, and each setter calls setValue with the same key,
     * so a value comes back only when the two keys match exactly.
     */
    public String getCategory() throws ParseException {
        return getValue("category");
    }
    
    public String getCategoryDomain() throws ParseException {
        return getValue("category@domain");
    }
    
    public String getCopyright() throws ParseException {
        return getValue("copyright");
    }
    
    public String getDescription() throws ParseException {
        return getValue("description");
    }
    
    public String getDocs() throws ParseException {
        return getValue("docs");
    }
    
    public String getGenerator() throws ParseException {
        return getValue("generator");
    }
    
    /**
     * Image fields sit under the image/ path, and appendImageXml reads them back.
     */
    public String getImageDescription() throws ParseException {
        return getValue("image/description");
    }
    
    public String getImageHeight() throws ParseException {
        return getValue("image/height");
    }
    
    public String getImageLink() throws ParseException {
        return getValue("image/link");
    }
    
    public String getImageTitle() throws ParseException {
        return getValue("image/title");
    }
    
    public String getImageUrl() throws ParseException {
        return getValue("image/url");
    }
    
    public String getImageWidth() throws ParseException {
        return getValue("image/width");
    }
    
    public String getLanguage() throws ParseException {
        return getValue("language");
    }
    
    public String getLastBuildDate() throws ParseException {
        return getValue("lastBuildDate");
    }
    
    public String getLink() throws ParseException {
        return getValue("link");
    }
    
    public String getManagingEditor() throws ParseException {
        return getValue("managingEditor");
    }
    
    public String getPubDate() throws ParseException {
        return getValue("pubDate");
    }
    
    public String getSkipDays() throws ParseException {
        return getValue("skipDays");
    }
    
    public String getSkipHours() throws ParseException {
        return getValue("skipHours");
    }
    
    /**
     * textInput fields sit under the textInput/ path, and appendTextInputXml needs all four of
     * them.
     */
    public String getTextInputDescription() throws ParseException {
        return getValue("textInput/description");
    }
    
    public String getTextInputLink() throws ParseException {
        return getValue("textInput/link");
    }
    
    public String getTextInputName() throws ParseException {
        return getValue("textInput/name");
    }
    
    public String getTextInputTitle() throws ParseException {
        return getValue("textInput/title");
    }
    
    public String getTitle() throws ParseException {
        return getValue("title");
    }
    
    public String getTtl() throws ParseException {
        return getValue("ttl");
    }
    
    public String getWebMaster() throws ParseException {
        return getValue("webMaster");
    }
    
    public void setCategory(final String value) throws ParseException {
        setValue("category", value);
    }
    
    public void setCategoryDomain(final String value) throws ParseException {
        setValue("category@domain", value);
    }
    
    public void setCopyright(final String value) throws ParseException {
        setValue("copyright", value);
    }
    
    public void setDescription(final String value) throws ParseException {
        setValue("description", value);
    }
    
    public void setDocs(final String value) throws ParseException {
        setValue("docs", value);
    }
    
    public void setGenerator(final String value) throws ParseException {
        setValue("generator", value);
    }
    
    public void setImageDescription(final String value) throws ParseException {
        setValue("image/description", value);
    }
    
    public void setImageHeight(final String value) throws ParseException {
        setValue("image/height", value);
    }
    
    public void setImageLink(final String value) throws ParseException {
        setValue("image/link", value);
    }
    
    public void setImageTitle(final String value) throws ParseException {
        setValue("image/title", value);
    }
    
    public void setImageUrl(final String value) throws ParseException {
        setValue("image/url", value);
    }
    
    public void setImageWidth(final String value) throws ParseException {
        setValue("image/width", value);
    }
    
    public void setLanguage(final String value) throws ParseException {
        setValue("language", value);
    }
    
    public void setLastBuildDate(final String value) throws ParseException {
        setValue("lastBuildDate", value);
    }
    
    public void setLink(final String value) throws ParseException {
        setValue("link", value);
    }
    
    public void setManagingEditor(final String value) throws ParseException {
        setValue("managingEditor", value);
    }
    
    public void setPubDate(final String value) throws ParseException {
        setValue("pubDate", value);
    }
    
    public void setSkipDays(final String value) throws ParseException {
        setValue("skipDays", value);
    }
    
    public void setSkipHours(final String value) throws ParseException {
        setValue("skipHours", value);
    }
    
    public void setTitle(final String value) throws ParseException {
        setValue("title", value);
    }
    
    public void setTtl(final String value) throws ParseException {
        setValue("ttl", value);
    }
    
    public void setWebMaster(final String value) throws ParseException {
        setValue("webMaster", value);
    }
    
    /**
     * Writes nothing unless title, url and link are all non-empty; description, height and width
     * are each added only when non-empty. Each value goes through escape, and each line ends in
     * CRLF. Example: a title, url and link with nothing else give an image block with just those
     * three children.
     */
    public void appendImageXml(final StringBuffer buffer) {
        if ((getImageTitle().length() == 0) || (getImageUrl().length() == 0) || (getImageLink().length() == 0)) {
            return;
        }
        buffer.append("<image>\r\n<title>" + escape(getImageTitle()) + "</title>\r\n");
        buffer.append("<url>" + escape(getImageUrl()) + "</url>\r\n");
        buffer.append("<link>" + escape(getImageLink()) + "</link>\r\n");
        if (getImageDescription().length() > 0) {
            buffer.append("<description>" + escape(getImageDescription()) + "</description>\r\n");
        }
        if (getImageHeight().length() > 0) {
            buffer.append("<height>" + escape(getImageHeight()) + "</height>\r\n");
        }
        if (getImageWidth().length() > 0) {
            buffer.append("<width>" + escape(getImageWidth()) + "</width>\r\n");
        }
        buffer.append("</image>\r\n");
    }
    
    public void appendTextInputXml(final StringBuffer buffer) {
        // All four textInput fields are required; if any one is empty nothing is appended, and
        // there are no optional children.
        if ((getTextInputDescription().length() == 0) || (getTextInputLink().length() == 0) || (getTextInputName().length() == 0) || (getTextInputTitle().length() == 0)) {
            return;
        }
        buffer.append("<textInput>\r\n<description>" + escape(getTextInputDescription()) + "</description>\r\n");
        buffer.append("<link>" + escape(getTextInputLink()) + "</link>\r\n");
        buffer.append("<name>" + escape(getTextInputName()) + "</name>\r\n");
        buffer.append("<title>" + escape(getTextInputTitle()) + "</title>\r\n</textInput>\r\n");
    }
    
    /**
     * The copy starts from a new channel, so it holds the constructor's defaults before the
     * children are added.
     */
    @Override
    public Object clone() {
        final RssChannel copy = new RssChannel();
        for (int index = 0; index < size(); index++) {
            // Cloneable children are cloned through XmlElement.clone; other children are shared
            // with the copy by reference.
            if (elementAt(index) instanceof Cloneable) {
                copy.add(((XmlElement) elementAt(index)).clone());
            } else {
                copy.add(elementAt(index));
            }
        }
        return copy;
    }
}
