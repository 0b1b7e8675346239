/*
 * Checked exception for an aesthetic the translator cannot handle, exposing that aesthetic and an
 * optional reason in public fields.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.primitive.Aesthetic;

public final class UnsupportedAestheticException extends Exception {
    public final Aesthetic aesthetic;
    /** An optional string describing WHY the exception is being thrown. */
    public String qualifier;

    public UnsupportedAestheticException(final Type gplAesthetic) {
        super("Unsupported aesthetic: " + gplAesthetic);
        // The message shows the GPL type as given, while the field holds the result of
        // AestheticConverter.convert.
        this.aesthetic = AestheticConverter.convert(gplAesthetic);
    }

    public UnsupportedAestheticException(final Aesthetic aesthetic) {
        super("Unsupported aesthetic: " + aesthetic);
        this.aesthetic = aesthetic;
    }

    /**
     * Only this constructor sets qualifier; the other two leave it null.
     */
    public UnsupportedAestheticException(final Aesthetic aesthetic, final String qualifier) {
        super("Aesthetic " + aesthetic + " not supported because: " + qualifier);
        this.aesthetic = aesthetic;
        this.qualifier = qualifier;
    }
}
