/*
 * Marks a type that can be both encoded and decoded.
 */
package PriteNo;

public interface AsnValue extends Encodable, Decodable {}
