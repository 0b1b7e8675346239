/*
 * Splits a dotted system identifier into category, optional subcategory and name at construction,
 * and keeps the full identifier for display. The identifier must have at least two levels. The
 * first level becomes the category and the last the name, and any levels between are rejoined with
 * dots as the subcategory.
 */
package com.qualara.gpl.syntax.primitive;

import com.qualara.gpl.syntax.StringHierarchy;

/**
 * A GPL system symbolic name.
 */
public class SystemConstant extends Primitive {

    private final String identifier;
    /**
     * These three are set once by split during construction; subcategory stays null for a
     * two-level identifier.
     */
    private String name;
    private String category;
    private String subcategory;

    public SystemConstant( final String identifier ) {
        super();
        if( identifier == null ) {
            throw new NullPointerException( "Identifier is null" );
        }
        this.identifier = identifier;
        split( identifier );
    }

    /**
     * An IllegalArgumentException from StringHierarchy is rethrown with a uniform "Not a valid
     * name" message.
     */
    private void split( final String identifier ) {
        final String[] splits;
        try {
            splits = StringHierarchy.split( identifier, true );
        }
        catch( IllegalArgumentException iae ) {
            throw new IllegalArgumentException(
                    "Not a valid name: " + identifier );
        }

        if( splits.length == 1 ) {
            throw new IllegalArgumentException(
                    "SystemConstants must be at least a 2 level string hiearchy." );
        }
        if( splits.length == 2 ) {
            category = splits[ 0 ];
            name = splits[ 1 ];
        }
        else if( splits.length > 2 ) {
            category = splits[ 0 ];
            name = splits[ splits.length - 1 ];
            // For a.b.c.d the loop appends "b." and then c is added, giving subcategory b.c; for
            // a.b.c the loop runs zero times and the subcategory is b.
            final StringBuffer sbCategorySub = new StringBuffer();
            for( int i = 1; i < splits.length - 2; i++ ) {
                sbCategorySub.append( splits[ i ] );
                sbCategorySub.append( '.' );
            }
            sbCategorySub.append( splits[ splits.length - 2 ] );
            subcategory = sbCategorySub.toString();
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public String toString() {
        return identifier;
    }

    public String getCategory() {
        return category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getName() {
        return name;
    }
}
