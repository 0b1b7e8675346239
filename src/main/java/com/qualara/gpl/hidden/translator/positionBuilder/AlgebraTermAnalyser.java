/*
 * Breaks one algebra term into the distinct variable names it uses, then resolves those names
 * through the mapper against a pool. The constructor fills the name set once. Quoted strings are
 * kept whole with their quotes, and other text is cut at / ( ) * +. determineCategorical looks
 * only at the first numerator. createIdReplacedTerm rewrites every collected name in the term into
 * its specification id.
 */
package com.qualara.gpl.hidden.translator.positionBuilder;

import com.qualara.gpl.hidden.translator.InvalidExpressionException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.hidden.translator.UnsupportedFunctionException;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.ExpressionBuilder;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.facet.UnitySpecification;
import com.qualara.vis.support.util.RegexHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AlgebraTermAnalyser 
{
	/**
	 * Lazily captures everything before the first '/', or the whole term if there is none. For
	 * "a*b/c" the first numerator is "a*b".
	 */
	private final static Pattern firstNumeratorPattern = Pattern.compile("(^.+?)(?:/|$)");
	/**
	 * Splits on the algebra operators and parentheses, leaving only the name pieces between them.
	 */
	private final static Pattern varSplitterPattern = Pattern.compile("[/()*+]");
	
	private final VariableSpecificationMapper mapper;
	private final Expression expressionTerm;
	/**
	 * Holds the distinct names, so "a*a" yields one entry; iteration order is unspecified.
	 */
	private final HashSet gplVars = new HashSet(10);
	
	/**
	 * Parsing runs here, so the name set is fixed before either public method is called; lookups
	 * against the pool happen later, per call.
	 */
	AlgebraTermAnalyser(VariableSpecificationMapper mapper, Expression expressionTerm) 	
	{
		this.mapper = mapper;
		this.expressionTerm = expressionTerm;
		parseGplVars(); 	
	}  
	
	private void parseGplVars()
	{
		String s = expressionTerm.toString();
		if(isNormal(s))
			parseWithoutQuotes(s);
		else
			parseWithQuotes();
	}
	
	protected boolean isNormal(String s) 
	{	
		//The term can be split without regard to quotes when it has none, or when its first quote follows a '.'
		int location = s.indexOf("\"");
		
		if(location < 0) 
			return true;
		
		if(location == 0) 
			return false;
		
		if(s.charAt(location - 1) == '.') 
			return true;
		
		return false;
	}
	
	/**
	 * Splitting on quotes puts quoted text at odd indexes. For "x"*y the pieces are "", x and *y:
	 * x is added as "\"x\"" and the odd-length tail *y gives y.
	 */
	private void parseWithQuotes()
	{
		String[] terms = expressionTerm.toString().split("\"");
		int i = 0;
		while(i < terms.length - 1)
		{
			parseWithoutQuotes(terms[i]);
			gplVars.add("\"" + terms[i+1] + "\"");
			i += 2;
		}
		// An odd piece count means unquoted text follows the last closing quote and must still be
		// split.
		if(terms.length % 2 == 1)
			parseWithoutQuotes(terms[terms.length- 1]);
	} 
	
	/**
	 * For "a/b*(c+d)" the split gives a, b, an empty piece, c and d; the empty piece is dropped.
	 */
	private void parseWithoutQuotes(String s)
	{
		String[] pieces = varSplitterPattern.split(s);
		for(int i = 0; i < pieces.length; i++)
			if(pieces[i] != null && !pieces[i].equals(""))
				gplVars.add(pieces[i].trim());
	}
	
	/**
	 * Determines whether the first numerator of the term is categorical.
	 * A unity specification counts as categorical; an unknown categorical flag counts as not categorical.
	 */
	public boolean determineCategorical(Pool pool) throws UnrecognizedIdentifierException, InvalidExpressionException, UnsupportedFunctionException, TranslationFailureException
	{	
		Matcher matcher = firstNumeratorPattern.matcher(expressionTerm.toString());
		// find must run before group; the lazy group can stretch to the end of input, so any
		// non-empty term matches.
		matcher.find();
		String s = matcher.group(1);
		AbstractSpecification varSpec = null;
		
		try 
		{
			// The numerator text is reparsed as an expression so that the mapper resolves it like
			// any other variable.
			varSpec = mapper.getSingleVariableSpecification(ExpressionBuilder.build(s), pool);
		}
		catch (com.qualara.gpl.syntax.expressions.InvalidExpressionException e) 
		{
			throw new InvalidExpressionException("Exception occurred trying to build expression from the numerator.", s);
		}
		
		if(varSpec == null)
			throw new UnrecognizedIdentifierException("Unable to find GPL variable " + s);
		
		if(varSpec instanceof UnitySpecification)
			return true;
		
		// Any specification other than unity is read as a VariableSpecification.
		Boolean isCategorical = ((VariableSpecification)varSpec).getCategorical();
		
		if(isCategorical == null)
			return false;
		
		return isCategorical.booleanValue();	
	}
	
	/**
	 * Replaces each GPL variable in the term by the id of its variable specification, or by "1" for unity.
	 */
	public String createIdReplacedTerm(Pool pool) throws InvalidExpressionException, UnrecognizedIdentifierException, UnsupportedFunctionException, TranslationFailureException
	{		
		// For "a*b", where a maps to id v1 and b to unity, the result is "v1*1".
		String idReplacedTerm = expressionTerm.toString();
		Iterator iter = gplVars.iterator();
		while(iter.hasNext())
		{
			String term = (String)iter.next();
			
			AbstractSpecification varSpec = null;
			try 
			{
				 varSpec = mapper.getSingleVariableSpecification(ExpressionBuilder.build(term), pool);
			} 
			catch (com.qualara.gpl.syntax.expressions.InvalidExpressionException e) 
			{
				throw new InvalidExpressionException("Exception occurred trying to build expression from a var.", term);
			}

			if(varSpec == null)
				throw new UnrecognizedIdentifierException("Unable to find GPL variable " + term);
			
			// Only the whole name, between separators, is replaced, so a longer name or an id
			// already put in that contains it stays as it is.
			String name = "(?<![^/()*+\\s])" + RegexHelper.escapeRegexSpecialCharacters(term) + "(?![^/()*+\\s])";
			if(varSpec instanceof UnitySpecification)
				idReplacedTerm = idReplacedTerm.replaceAll(name, "1");
			else
				idReplacedTerm = idReplacedTerm.replaceAll(name, RegexHelper.escapeReplacementSpecialCharacters(((VariableSpecification)varSpec).getId()));
		}
		return idReplacedTerm;
	}
	
	/**
	 * Counts distinct names, so quoted and unquoted pieces each count once however often they
	 * appear.
	 */
	public int getVariableCount()
	{
		return gplVars.size();
	}
}
