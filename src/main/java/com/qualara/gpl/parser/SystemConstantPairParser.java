package com.qualara.gpl.parser;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.SystemConstantPair;

/**
 * Parses the text of a system constant pair argument, of the form
 * <tt>("category",constant)</tt>, in which quoted literals are still hidden by
 * a QuoteHider.
 */
final class SystemConstantPairParser
{
  private SystemConstantPairParser()
  {
  }

  /**
   * @param text the argument text without whitespace, e.g. <tt>($$3,shape.square)</tt>
   * @param quoteHider the QuoteHider that hid the quoted literals of the text
   * @return the pair
   * @throws IllegalArgumentException if the text is not a parenthesised pair
   */
  static SystemConstantPair parse(final String text, final QuoteHider quoteHider)
  {
    final int comma = text.indexOf(',');
    if (!text.startsWith("(") || !text.endsWith(")") || comma < 0) {
      throw new IllegalArgumentException("Not a system constant pair: " + quoteHider.restoreQuotes(text));
    }
    final String categoryText = text.substring(1, comma);
    final String constantText = text.substring(comma + 1, text.length() - 1);

    // The category is normally a quoted literal; bare text is taken as it is.
    final String category = categoryText.startsWith("$$")
        ? quoteHider.restore(categoryText)
        : categoryText;
    final SystemConstant constant = GplLibrary.getInstance().getConstant(quoteHider.restoreQuotes(constantText));
    return new SystemConstantPair(category, constant);
  }
}
