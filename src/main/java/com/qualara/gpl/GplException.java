package com.qualara.gpl;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The superclass for the GPL exception types.
 * Each subclass must implement a message key retrievable by a call to {@link #getMessageKey()} and an array of objects retrievable by a call to
 * {@link #getMessageData()}.  The format string will be retrieved from a resource bundle based on the requested locale.
 */
public abstract class GplException extends Exception
{
    /**
     * Constructs a new exception with no detail message
     */
    protected GplException() {
	    super();
	}

	/**
	 * Constructs a new exception with the specified detail message
	 * @param message the message.
	 */
	protected GplException(String message) {
	    super(message);
	}

	/**
	 * Constructs a new exception with the specified detail message and cause.
	 * @param message the message.
	 * @param cause the cause of this exception.
	 */
	protected GplException(String message, Throwable cause) {
	    super(message, cause);
	}
	
	/**
	 * Gets the localized detail message.  Generated from resource bundle com/qualara/gpl/gplException.properties.
	 * @param locale the locale to use.
	 * @return the localized detail message.
	 */
	public final String getLocalizedMessage(java.util.Locale locale) {
	    // ResourceBundle falls back through parent locales to the base bundle. A key missing from
	    // every level makes getString throw MissingResourceException, not return null.
	    ResourceBundle bundle = ResourceBundle.getBundle("com.qualara.gpl.gplException", locale);
	    String key = getMessageKey();
	    String pattern = bundle.getString(key);
	    // MessageFormat fills {0}, {1}, … by array index, so getMessageData() must list its
	    // objects in the pattern's placeholder order.
	    MessageFormat formatter = new MessageFormat(pattern);
	    return formatter.format(getMessageData());
    }
	
	/**
	 * Gets the localized detail message for the default locale.  Generated from resource bundle com/qualara/gpl/gplException.properties.
	 * @return the localized detail message.
	 */
	public final String getLocalizedMessage() {
	    // Throwable.toString() calls the no-argument getLocalizedMessage(), so printed exceptions
	    // show the bundle text for the default locale rather than the constructor message.
	    return getLocalizedMessage(java.util.Locale.getDefault());
	}

	/**
	 * Gets the resource bundle key of the format string for generating the localized message.
	 * @return the key.
	 */
	protected abstract String getMessageKey();

	/**
	 * Gets the objects in the correct order for formatting the localized message.
	 * @return the objects.
	 */
	protected abstract Object[] getMessageData();
}
