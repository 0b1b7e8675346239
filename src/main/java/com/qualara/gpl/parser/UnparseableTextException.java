package com.qualara.gpl.parser;

public final class UnparseableTextException extends GplParsingException {

    private static final String PARSE_MSG = "Could not parse text: "; // NON-NLS

    public UnparseableTextException(final String text) {
        super(PARSE_MSG + text, text);
    }

    UnparseableTextException(final String text, final Exception cause) {
        super(PARSE_MSG + text, cause, text);
    }

    /**
     * Argument order is the bad text first and the explanation second.
     */
    UnparseableTextException(
            final String badText,
            final String message) {
        
        super(buildMessage(badText, message), badText);
    }

    /**
     * If the text is fairly short, make up a message using that text,
     * and the message explaining what was wrong with it; otherwise
     * only the explanation is used.
     */
    private final static String buildMessage(
            final String badText,
            final String message){

        final String result;
        // Text of 59 characters or fewer is quoted in the message; at 60 or more only the reason
        // is kept. getBadText still holds the full text.
        if (badText.length() < 60) {
            result = PARSE_MSG + badText + ". Reason: " + message;
        }
        else {
            result = PARSE_MSG +  " "+ message;
        }
        return result;
    }

    protected String getMessageKey() {
        return "UnparseableTextException";
    }

    protected Object[] getMessageData() {
        return new Object[] {getBadText()};
    }

}
