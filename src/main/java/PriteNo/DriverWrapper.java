package PriteNo;

import java.sql.SQLException;
import java.sql.Wrapper;

/**
 * The java.sql.Wrapper methods of the driver's connection, statements and metadata: each wraps
 * nothing, so it unwraps only to an interface or class it is itself.
 */
interface DriverWrapper extends Wrapper {

	default <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new DriverException("Not a wrapper for " + iface.getName() + ".");
	}

	default boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
