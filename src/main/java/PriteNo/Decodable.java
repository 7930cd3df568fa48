package PriteNo;

/** Marks a value that can be decoded; no members are used. */
public interface Decodable {}
