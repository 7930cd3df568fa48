package PriteNo;

/**
 * Gives a message in a language: the text for the message in the language with the given code.
 */
public interface Localizer {

	String localize(String code, String message);
}
