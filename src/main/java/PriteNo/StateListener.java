/*
 * Declares two callbacks that implementers must both supply.
 */
package PriteNo;

public interface StateListener {
    void onError(int level, String message);
    void onChange(int size, String summary, int count, String version, boolean healthy);
}
