package PriteNo;

/**
 * Wraps an Engine so it can be used through unchecked calls. Getters delegate directly, and
 * operations that throw EngineException rethrow it wrapped in EngineRuntimeException. The adapter
 * passes itself as both Engine constructor arguments, so the engine's output and log callbacks
 * come back here and go on to an optional EngineListener. A typical read, as in
 * AzureOpsUtil.getErrorMessage, is parse, then hasPath, then setPath followed by getText.
 */
public class EngineAdapter implements EngineHost {

    private Engine engine = null;
    private EngineListener listener = null;

    public EngineAdapter() {
        this(null);
    }

    /**
     * Configures the engine with validation off and enabled, required and hidden on, with
     * initializing set to true during these calls and false afterwards. An EngineException during
     * setup is ignored, so the settings applied before it stay in place.
     */
    public EngineAdapter(EngineListener listener) {
        this.listener = listener;
        try {
            engine = new Engine(this, this);
            engine.initializing = true;
            engine.setValidating(false);
            engine.setEnabled(true);
            engine.setRequired(true);
            engine.setHidden(true);

            // The path starts empty; getErrorMessage sets it before each read.
            engine.setPath("");
        } catch (EngineException ex) {
        }
        engine.initializing = false;
    }

    public void setListener(EngineListener listener) {
        this.listener = listener;
    }

    public boolean isEnabled() {
        return engine.isEnabled();
    }

    /**
     * Like the other setters here, it turns the checked EngineException into an unchecked
     * EngineRuntimeException, built from the original exception, so callers need no throws clause.
     */
    public void setEnabled(boolean value) {
        try {
            engine.setEnabled(value);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public String getName() {
        return engine.getName();
    }

    public void setName(String value) {
        try {
            engine.setName(value);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public String getTitle() {
        return engine.getTitle();
    }

    public void setTitle(String value) {
        try {
            engine.setTitle(value);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public boolean isRequired() {
        return engine.isRequired();
    }

    public void setRequired(boolean value) {
        try {
            engine.setRequired(value);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    /**
     * The count is read from the size of the engine's params Vector on each call and is never
     * cached.
     */
    public int getParamCount() {
        return engine.getParams().size();
    }

    /**
     * Valid indexes run from 0 to getParamCount() - 1. Vector.elementAt throws
     * ArrayIndexOutOfBoundsException outside that range, and the element is cast to EngineParam.
     */
    public String getParamValue(int index) {
        return ((EngineParam) engine.getParams().elementAt(index)).getValue();
    }

    /**
     * Changes the param in place inside the engine's Vector, under the same index rule as
     * getParamValue.
     */
    public void setParamValue(int index, String value) {
        try {
            ((EngineParam) engine.getParams().elementAt(index)).setValue(value);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public String getParamDefault(int index) {
        return ((EngineParam) engine.getParams().elementAt(index)).getDefault();
    }

    public void setParamDefault(int index, String value) {
        try {
            ((EngineParam) engine.getParams().elementAt(index)).setDefault(value);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    /**
     * Unlike the other counts, this one comes from the engine's own getOptionCount rather than
     * from a Vector size.
     */
    public int getOptionCount() {
        return engine.getOptionCount();
    }

    public boolean isHidden() {
        return engine.isHidden();
    }

    public void setHidden(boolean value) {
        try {
            engine.setHidden(value);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public int getColumnCount() {
        return engine.getColumns().size();
    }

    /**
     * The column and field getters follow the same index rule as the params, casting to
     * EngineColumn or EngineField.
     */
    public String getColumnName(int index) {
        return ((EngineColumn) engine.getColumns().elementAt(index)).getName();
    }

    public String getColumnType(int index) {
        return ((EngineColumn) engine.getColumns().elementAt(index)).getType();
    }

    public String getColumnSize(int index) {
        return ((EngineColumn) engine.getColumns().elementAt(index)).getSize();
    }

    public String getColumnFlags(int index) {
        return ((EngineColumn) engine.getColumns().elementAt(index)).getFlags();
    }

    public int getFieldCount() {
        return engine.getFields().size();
    }

    public String getFieldName(int index) {
        return ((EngineField) engine.getFields().elementAt(index)).getName();
    }

    public String getFieldType(int index) {
        return ((EngineField) engine.getFields().elementAt(index)).getType();
    }

    public String getFieldValue(int index) {
        return ((EngineField) engine.getFields().elementAt(index)).getValue();
    }

    public String getFieldLabel(int index) {
        return ((EngineField) engine.getFields().elementAt(index)).getLabel();
    }

    public String getSource() {
        return engine.getSource();
    }

    public String getHost() {
        return engine.getHost();
    }

    public String getDatabase() {
        return engine.getDatabase();
    }

    public String getPath() {
        return engine.getPath();
    }

    /**
     * Sets the path that later getText calls read from.
     */
    public void setPath(String path) {
        // getErrorMessage calls this twice, with a getText after each: first for /error/code/,
        // then for /error/message/.
        try {
            engine.setPath(path);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public String getCharset() {
        return engine.getCharset();
    }

    /**
     * Returns the engine's dirty state as a String, not a boolean.
     */
    public String isDirty() {
        return engine.isDirty();
    }

    public String getText() {
        return engine.getText();
    }

    public String getProperty(String name) {
        try {
            return engine.getProperty(name);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public String getConfigValue(String name) {
        try {
            return engine.getConfigValue(name);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public void clear() {
        try {
            engine.clear();
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    /**
     * Checks a path without moving to it. getErrorMessage calls this before setPath so that
     * missing elements fall back to the raw body.
     */
    public boolean hasPath(String path) {
        try {
            return engine.hasPath(path);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    /**
     * In getErrorMessage, an unreadable body throws here as EngineRuntimeException, and that
     * method catches it.
     */
    public void parse(String text) {
        try {
            engine.parse(text);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public void addProperty(String value) {
        try {
            engine.addProperty(value);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public void setFilter(String value) {
        try {
            engine.setFilter(value);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public void reload() {
        try {
            engine.reload();
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    public void setFormat(String value) {
        try {
            engine.setFormat(value);
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    /**
     * The null check lets close run even when the engine field was never set.
     */
    public void close() {
        try {
            if (engine != null) {
                engine.close();
            }
        } catch (EngineException ex) {
            throw new EngineRuntimeException(ex);
        }
    }

    /**
     * This callback and each one below forward to the listener when one is set, and drop the call
     * silently when it is null. setListener can attach a listener after construction.
     */
    public void writeBytes(byte[] value) {
        if (listener != null) {
            listener.writeBytes(value);
        }
    }

    public void writeText(String value) {
        if (listener != null) {
            listener.writeText(value);
        }
    }

    public void logMessage(String localName, String prefix, String namespace, boolean hasChildren) {
        if (listener != null) {
            listener.logMessage(localName, prefix, namespace, hasChildren);
        }
    }

    public void logInfo(String value) {
        if (listener != null) {
            listener.logInfo(value);
        }
    }

    /**
     * The level is passed through unchanged; no filtering by level happens here.
     */
    public void logAt(int level, String value) {
        if (listener != null) {
            listener.logAt(level, value);
        }
    }

    public void logFormatted(String formatString, String[] value) {
        if (listener != null) {
            listener.logFormatted(formatString, value);
        }
    }

    public void logDebug(String value) {
        if (listener != null) {
            listener.logDebug(value);
        }
    }

    public void logError(String value) {
        if (listener != null) {
            listener.logError(value);
        }
    }

    public void logTrace(String value) {
        if (listener != null) {
            listener.logTrace(value);
        }
    }

    public void logKeyValue(String name, String value) {
        if (listener != null) {
            listener.logKeyValue(name, value);
        }
    }

    /**
     * All four arguments, including useHtml, are forwarded exactly as given.
     */
    public void logDetailed(String value, String value1, String value2, boolean useHtml) {
        if (listener != null) {
            listener.logDetailed(value, value1, value2, useHtml);
        }
    }

    public void logNamed(String name, String formatString) {
        if (listener != null) {
            listener.logNamed(name, formatString);
        }
    }

}
