package PriteNo;

import java.sql.SQLException;

/**
 * The exception the driver's java.sql methods throw.
 */
public class DriverException extends SQLException {
	public DriverException(String message) {
		super(message);
	}
}
