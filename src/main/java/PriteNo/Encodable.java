package PriteNo;

/** Marks a value that can be encoded; no members are used. */
public interface Encodable {}
