/*
 * Serializes an XML document tree to a binary file. The file starts with a two-byte header, then
 * holds each node in pre-order as its name, namespace and text, its attribute count followed by
 * the attributes, and its child count followed by the children written recursively. Strings are
 * written as a length followed by the bytes of StringUtil.toRawBytes, and counts as the bytes of
 * StringUtil.intToBytes.
 */
package PriteNo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class BinaryFileWriter {

    public final static byte HEADER_TAG = 7;
    public final static byte HEADER_VERSION = 2;

    /**
     * Any failure, including an I/O error partway through the tree, is wrapped in CoreException,
     * and the file may then be left partly written. The stream is closed in finally, and an error
     * on close is ignored.
     */
    public void writeToFile(XmlDocument document, String path) throws CoreException {
        OutputStream output = null;
        try {
            output = new FileOutputStream(new File(path));
            writeHeader(output);
            writeTree(output, document.root);
        } catch (Exception eX) {
            throw new CoreException(eX);
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException eX2) {
            }
        }
    }

    private void writeHeader(OutputStream output) throws IOException {
        byte[] arr = new byte[2];
        arr[0] = HEADER_TAG;
        arr[1] = HEADER_VERSION;
        output.write(arr, 0, arr.length);
    }

    /**
     * The child count is written before the children so a reader knows how many subtrees follow.
     * The count comes from getChildCount while the loop walks the sibling links, so the two must
     * agree.
     */
    private void writeTree(OutputStream output, XmlNode node) throws IOException {
        writeString(output, node.getName());
        writeString(output, node.getNamespace());
        writeString(output, node.text.toString());

        // write attributes
        writeInt(output, node.attributes.size());
        for (int i = 0; i < node.attributes.size(); i++) {
            writeAttribute(output, (XmlAttribute) node.attributes.get(i));
        }
        int childCount = node.getChildCount();
        writeInt(output, childCount);
        // write all children

        for (XmlNode child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            writeTree(output, child);
        }
    }

    private void writeTagPair(OutputStream output, NamespaceDecl pair) throws IOException {
        writeString(output, pair.getPrefix());
        writeString(output, pair.getUri());
    }

  
    private void writeAttribute(OutputStream output, XmlAttribute attribute) throws IOException {

        String prefix = attribute.getPrefix();
        // A prefixed attribute is written as one qualified name, so prefix "x" and name "id" give
        // "x:id". With a null or empty prefix only the name is written.
        if (prefix != null && prefix.length() > 0) {
            String name = prefix + ':' + attribute.getName();
            writeString(output, name);
        } else {
            writeString(output, attribute.getName());
        }

        writeString(output, attribute.getNamespace());
        writeString(output, attribute.getValue());
    }

    private void writeString(OutputStream output, String text) throws IOException {
        // Null and empty strings both write only a zero length and no bytes. For other strings the
        // length written is text.length(), which counts Java chars.
        if (text == null || text.length() == 0) {
            writeInt(output, 0);
            return;
        }
        writeInt(output, text.length());
        byte[] arr = StringUtil.toRawBytes(text);
        output.write(arr, 0, arr.length);
    }

    private void writeInt(OutputStream output, int value) throws IOException {
        byte[] arr = StringUtil.intToBytes(value);
        output.write(arr, 0, arr.length);
    }
}
