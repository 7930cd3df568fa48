package PriteNo;

public class ConnectionSettings2 extends ConnectionSettingsBase {
    
    public ConnectionSettings2() {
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
        final ConnectionSettings2 output = new ConnectionSettings2();
        copyTo(output);
        return output;
    }
}
