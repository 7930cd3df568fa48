package PriteNo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File layout: a 2-byte header, then the root node tree written depth-first.
 */
class BinaryFileWriter {

    public final static byte HEADER_TAG = 7;
    public final static byte HEADER_VERSION = 2;

    public void writeToFile(XmlDocument pcXmlDocument, String path) throws CoreException {
        OutputStream flOutput = null;
        try {
            flOutput = new FileOutputStream(new File(path));
            writeHeader(flOutput);
            writeTree(flOutput, pcXmlDocument.root);
        } catch (Exception eX) {
            // Any failure is wrapped in CoreException; a partly written file is left on disk.
            throw new CoreException(eX);
        } finally {
            // Close failures are ignored so they cannot hide the original exception.
            try {
                if (flOutput != null)
                    flOutput.close();
            } catch (IOException eX2) {
            }
        }
    }

    private void writeHeader(OutputStream flOutput) throws IOException {
        byte[] arr = new byte[2];
        arr[0] = HEADER_TAG;
        arr[1] = HEADER_VERSION;
        flOutput.write(arr, 0, arr.length);
    }

    /**
     * Per node: name, namespace, text, attribute count, attributes, child count, then each child
     * in the same form.
     */
    private void writeTree(OutputStream flOutput, XmlNode pcNode) throws IOException {
        writeString(flOutput, pcNode.getName());
        writeString(flOutput, pcNode.getNamespace());
        writeString(flOutput, pcNode.text.toString());

        // write attributes
        writeInt(flOutput, pcNode.attributes.size());
        for (int i = 0; i < pcNode.attributes.size(); i++) {
            writeAttribute(flOutput, (XmlAttribute) pcNode.attributes.get(i));
        }
        // The count is written before the children, so it must equal the number of nodes in the
        // sibling chain.
        int iChildCount = pcNode.getChildCount();
        writeInt(flOutput, iChildCount);
        // write all children

        for (XmlNode pcChild = pcNode.getFirstChild(); pcChild != null; pcChild = pcChild.getNextSibling()) {
            writeTree(flOutput, pcChild);
        }
    }

    private void writeTagPair(OutputStream flOutput, NamespaceDecl pcPair) throws IOException {
        writeString(flOutput, pcPair.getPrefix());
        writeString(flOutput, pcPair.getUri());
    }

  
    private void writeAttribute(OutputStream flOutput, XmlAttribute pcAttr) throws IOException {

        String sNS = pcAttr.getPrefix();
        if (sNS != null && sNS.length() > 0) {
            // A prefixed attribute is stored as one "prefix:name" string, e.g. "xs:type".
            String sName = sNS + ':' + pcAttr.getName();
            writeString(flOutput, sName);
        } else {
            writeString(flOutput, pcAttr.getName());
        }

        writeString(flOutput, pcAttr.getNamespace());
        writeString(flOutput, pcAttr.getValue());
    }

    private void writeString(OutputStream flOutput, String sText) throws IOException {
        // Null and empty both write length 0, so a reader cannot tell them apart.
        if (sText == null || sText.length() == 0) {
            writeInt(flOutput, 0);
            return;
        }
        // The length prefix is the string's char count.
        writeInt(flOutput, sText.length());
        byte[] arr = StringUtil.toRawBytes(sText);
        flOutput.write(arr, 0, arr.length);
    }

    private void writeInt(OutputStream flOutput, int iValue) throws IOException {
        byte[] arr = StringUtil.intToBytes(iValue);
        flOutput.write(arr, 0, arr.length);
    }
}
