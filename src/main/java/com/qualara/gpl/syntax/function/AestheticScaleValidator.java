package com.qualara.gpl.syntax.function;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.SystemConstants;

public class AestheticScaleValidator implements FunctionValidator
{
	/**
	 * Checks if a <code>aesthetic</code> keyword named argument matches it's <code>aestheticMinimum</code> and <code>aestheticMaximum</code> keyword values.
	 */
	public void validateFunction(Function function, Argument arg) throws ArgumentMismatchException 
	{
		// Fetched on each call.
		final Library lib = GplLibrary.getInstance();
		
		if (arg instanceof NamedArgument) {
			NamedArgument args = (NamedArgument) arg;
			// Any of the three may be null when that keyword was not given.
			FunctionCall aestheticArg = args.getArgument(lib.getType("Aesthetic"));		
			FunctionCall aestheticMinArg = args.getArgument(lib.getType("AestheticMinimum"));
			FunctionCall aestheticMaxArg = args.getArgument(lib.getType("AestheticMaximum"));
			
			// Minimum is checked before maximum, but both failures raise the same exception.
			if(!validateConstant(aestheticArg, aestheticMinArg)){
				 throw new ArgumentMismatchException(function, arg);
			}
			
			if(!validateConstant(aestheticArg, aestheticMaxArg)){
				 throw new ArgumentMismatchException(function, arg);
			}
		}
			
	}
	
	/**
	 * Checks if the system constant's qualified category is equal to the qualified aesthetic name from the aesthetic argument. 
	 * If the caller supplies a null function call <code>otherArg</code> (i.e. the aesthetic{Minimum | Maximum} argument is not specified), 
	 * than this will return true. Otherwise a null <code>aestheticArg</code> (no aesthetic to match) gives false.
	 * <p>
	 * For example, if the supplied <code>aestheticArg</code> has the qualified aesthetic name <code>color.interior</code> and <code>otherArg</code> is a constant, 
	 * it's category must be "color". If the qualified aesthetic name were "color", the constant's category would also have to be "color".
	 * 
	 * @param aestheticArg The argument that holds the aesthetic.
	 * @param otherArg The argument that is either the aesthetic{Minimum | Maximum} argument.
	 * @return True if the qualified aesthetic name with the interior|exterior specifier removed is equal to the constant's qualified category.
	 */
	private static boolean validateConstant(FunctionCall aestheticArg, FunctionCall otherArg)
	{
		if(otherArg == null){
			return true;
		}
		if(aestheticArg == null){
			return false;
		}
		// Both calls are expected to hold their value as the first primitive, an Aesthetic and a
		// SystemConstant respectively.
		Aesthetic aesthetic = (Aesthetic)aestheticArg.getPrimitiveArgument(0);
		SystemConstant sc = (SystemConstant)otherArg.getPrimitiveArgument(0);		
		String constantCategory = SystemConstants.getQualifiedCategory(sc);
		
		//HACK: remove .interior/.exterior for aesthetic.
		String aestheticName = SystemConstants.getQualifiedName(aesthetic);
		// Only one suffix is stripped, ".interior" before ".exterior", and only when it ends the
		// name.
		if(aestheticName.endsWith(".interior")){
			aestheticName = aestheticName.substring(0, aestheticName.lastIndexOf(".interior"));
		} else if(aestheticName.endsWith(".exterior")){
			aestheticName = aestheticName.substring(0, aestheticName.lastIndexOf(".exterior"));
		}
				
		// The comparison is case-sensitive.
		return constantCategory.equals(aestheticName);		
	}

}
