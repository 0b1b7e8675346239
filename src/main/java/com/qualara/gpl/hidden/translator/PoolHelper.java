/*
 * Collects the statements of a given label from the pool's graph specification that carry an
 * Aesthetic named argument, keeps them in specification order and returns them as an array;
 * statements without that argument are skipped.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.gpl.syntax.statement.StatementLabel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PoolHelper {
    
    public static ProgramStatement[] getAestheticStatements(StatementLabel statementType, Pool pool, Library library) {
        List result = new ArrayList();
        
        int index=0;
        Iterator it = Specifications.getStatements(pool.graphSpec, statementType).iterator();
        while( it.hasNext() ) {
            ProgramStatement statement = (ProgramStatement)it.next();
            
            FunctionCall aestheticCall = statement.getFunctionCall().getNamedArgument(library.getType("Aesthetic"));
            if( aestheticCall==null )
                continue;
           
            // index always equals the list size here, so add(index++, ...) appends and keeps the
            // order in which Specifications returned the statements.
            result.add( index++, statement );
        }
        
        return (ProgramStatement[])result.toArray(new ProgramStatement[result.size()]);
    }
}
