/*
 * Connection settings with fixed defaults: the constructor sets the buffer and page sizes before
 * initDefaults, and clone copies into a new instance.
 */
package PriteNo;

public class DefaultConnectionSettings extends ConnectionSettingsBase {
    
    public DefaultConnectionSettings() {
        bufferSize = 384;
        pageSize = 104;
        
        // Any exception from initDefaults is dropped, so construction always succeeds.
        try {
            initDefaults();
        } catch (Exception exception) {
        }
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone is not used, so the copy runs its own constructor defaults first and copyTo
        // is applied on top of them.
        final DefaultConnectionSettings output = new DefaultConnectionSettings();
        copyTo(output);
        return output;
    }
}
