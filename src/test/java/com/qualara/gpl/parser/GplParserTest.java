/*
 * Parses GPL text with GplParser and checks the statement list that comes out. It checks statement
 * labels and order, and the split into one data specification and one or more graph
 * specifications. It also checks that arguments resolve to GplLibrary functions and types, and
 * which exception each kind of bad input raises. The helpers call and labels read a function call
 * by statement index and render the labels as a single string.
 */
package com.qualara.gpl.parser;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.InvalidExpressionException;
import com.qualara.gpl.syntax.function.ArgumentException;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.primitive.DimensionPrimitive;
import com.qualara.gpl.syntax.primitive.LengthPrimitive;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.gpl.syntax.primitive.StringPrimitive;
import com.qualara.gpl.syntax.statement.CommentStatement;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specification;
import com.qualara.gpl.syntax.statement.StatementList;

import java.util.Iterator;
import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Parses GPL programs through GplParser and the GplLibrary, and checks the
 * statements built and the errors reported.
 */
public class GplParserTest {

    /**
     * Shared library instance. Parsed functions and argument types are compared by equality
     * against the values it returns.
     */
    private static final Library lib = GplLibrary.getInstance();

    /**
     * These three statements fill indices 0 to 2, so each test's own statements start at index 3.
     */
    private static final String DATA =
          "SOURCE: s = csvSource(file(\"data.csv\"))\n"
        + "DATA: x = col(source(s), name(\"x\"))\n"
        + "DATA: y = col(source(s), name(\"y\"))\n";

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own parser.
     */
    private final GplParser parser = new GplParser();

    @Test
    public void parsesStatementsOfEveryKind() throws Exception {
        final Specification spec = parser.parse(DATA
            + "DATA: c = col(source(s), name(\"c\"), unit.category())\n"
            + "TRANS: z = eval(x + 1)\n"
            + "SCALE: linear(dim(1), min(0), max(100))\n"
            + "COORD: polar.theta(startAngle(90))\n"
            + "GUIDE: axis(dim(1), label(\"X\"))\n"
            + "GUIDE: legend(aesthetic(aesthetic.color), label(\"C\"))\n"
            + "ELEMENT: point(position(x*y), color(c), size(size.\"12px\"))\n"
            + "ELEMENT: interval(position(summary.mean(c*x)), color.interior(color.red))\n"
            + "COMMENT: a note\n");

        // Every statement is kept in input order, including COMMENT, which ends up at index 11.
        assertEquals("[SOURCE, DATA, DATA, DATA, TRANS, SCALE, COORD, GUIDE, GUIDE, ELEMENT, ELEMENT, COMMENT]",
            labels(spec));
        // SOURCE, DATA and TRANS go to the data specification. Without GRAPH blocks, the graph
        // statements form a single implicit graph, and COMMENT is in neither.
        assertEquals("[SOURCE, DATA, DATA, DATA, TRANS]", labels(spec.getDataSpecification()));
        assertEquals(1, spec.getGraphSpecifications().size());
        assertEquals("[SCALE, COORD, GUIDE, GUIDE, ELEMENT, ELEMENT]",
            labels((StatementList) spec.getGraphSpecifications().iterator().next()));

        // Index 3 is the DATA statement for c, and its unit.category() is stored as the named
        // argument of type Unit.
        assertEquals("c", ((ProgramStatement) spec.get(3)).getName().getIdentifier());
        assertEquals(lib.getFunction("unit.category"), call(spec, 3).getNamedArgument(lib.getType("Unit")).getFunction());
        // Index 6 is COORD, whose startAngle(90) is parsed as the real 90.0.
        assertEquals(90.0, ((RealPrimitive) call(spec, 6).getNamedArgument(lib.getType("StartAngle"))
            .getPrimitiveArgument(0)).getReal(), 0.0);
        // Index 7 is the first GUIDE, where label("X") is stored under the LabelLiteral type.
        assertNotNull(call(spec, 7).getNamedArgument(lib.getType("LabelLiteral")));

        // Index 9 is the point element.
        final FunctionCall point = call(spec, 9);
        assertEquals("point", point.getFunction().getName());
        // Plain color(c) is looked up under the ColorInterior type.
        assertNotNull(point.getNamedArgument(lib.getType("ColorInterior")));
        assertNotNull(point.getNamedArgument(lib.getType("Size")));
        // Index 10 is the interval element: summary.mean is stored as a Statistic argument nested
        // inside its Position argument.
        assertEquals(lib.getFunction("summary.mean"), call(spec, 10).getNamedArgument(lib.getType("Position"))
            .getNamedArgument(lib.getType("Statistic")).getFunction());
        // The comment text keeps its surrounding whitespace, hence the trim.
        assertEquals("a note", ((CommentStatement) spec.get(11)).getComment().trim());
    }

    @Test
    public void parsesExplicitPageAndGraphBlocks() throws Exception {
        final Specification spec = parser.parse(DATA
            + "PAGE: begin(scale(400px,300px))\n"
            + "GRAPH: begin(origin(10%,10%), scale(80%,40%))\n"
            + "ELEMENT: point(position(x*y))\n"
            + "GRAPH: end()\n"
            + "GRAPH: begin(origin(10%,50%), scale(80%,40%))\n"
            + "ELEMENT: line(position(x*y))\n"
            + "GRAPH: end()\n"
            + "PAGE: end()\n");

        // 11 statements = 3 data + PAGE begin + 2 × (GRAPH begin, ELEMENT, GRAPH end) + PAGE end.
        assertEquals(11, spec.size());
        assertEquals(3, spec.getDataSpecification().size());
        assertEquals(2, spec.getGraphSpecifications().size());
        for (Iterator it = spec.getGraphSpecifications().iterator(); it.hasNext();) {
            // Each graph list includes its own begin and end statements, and the PAGE statements
            // belong to neither graph.
            assertEquals("[GRAPH, ELEMENT, GRAPH]", labels((StatementList) it.next()));
        }

        // Index 3 is PAGE begin, resolved to pageBegin. Its first scale value prints back as
        // "400px".
        final FunctionCall page = call(spec, 3);
        assertEquals(lib.getFunction("pageBegin"), page.getFunction());
        assertEquals("400px", ((LengthPrimitive) page.getNamedArgument(lib.getType("PageScale"))
            .getPrimitiveArgument(0)).toString());
        final FunctionCall graph = call(spec, 4);
        assertEquals(lib.getFunction("graphBegin"), graph.getFunction());
        assertNotNull(graph.getNamedArgument(lib.getType("GraphOrigin")));
        assertNotNull(graph.getNamedArgument(lib.getType("GraphScale")));
        // Index 6 closes the first graph and index 10 closes the page.
        assertEquals(lib.getFunction("graphEnd"), call(spec, 6).getFunction());
        assertEquals(lib.getFunction("pageEnd"), call(spec, 10).getFunction());
    }

    @Test
    public void escapedBackslashBeforeNStaysABackslash() throws Exception {
        // The Java literal gives the GPL text a\\n. The escaped backslash becomes one backslash
        // followed by the letter n, not a newline.
        final Specification spec = parser.parse(DATA + "GUIDE: axis(dim(1), label(\"a\\\\n\"))\n");
        assertEquals("a\\n", ((StringPrimitive) call(spec, 3).getNamedArgument(lib.getType("LabelLiteral"))
            .getPrimitiveArgument(0)).getString());
    }

    @Test
    public void dimensionZeroIsDimensionOne() throws Exception {
        final DimensionPrimitive dim = (DimensionPrimitive) call(parser.parse(DATA + "SCALE: linear(dim(0))\n"), 3)
            .getNamedArgument(lib.getType("Dim")).getPrimitiveArgument(0);
        // dim(0) is treated as the same dimension as dim(1).
        assertTrue(dim.isSameDimension(new DimensionPrimitive(1)));
    }

    @Test
    public void argumentOfAFailedCallStaysFree() throws Exception {
        final NamedArgument none = new NamedArgument();
        try {
            // point rejects an empty argument.
            new FunctionCall(lib.getFunction("point"), none);
            fail("ArgumentException expected");
        } catch (ArgumentException e) {
            // The rejected argument can then be given to graphEnd, which accepts it and returns
            // the same object from getArgument.
            assertEquals(none, new FunctionCall(lib.getFunction("graphEnd"), none).getArgument());
        }
    }

    @Test
    public void emptyTextGivesNull() throws Exception {
        // Empty text returns null instead of throwing.
        assertNull(parser.parse(""));
    }

    @Test(expected = UnparseableTextException.class)
    public void textWithoutStatementsIsUnparseable() throws Exception {
        // Text with no labelled statement throws UnparseableTextException.
        parser.parse("this is not a program");
    }

    @Test
    public void unknownFunctionIsUndefined() throws Exception {
        try {
            parser.parse(DATA + "ELEMENT: blob(position(x*y))");
            fail("UndefinedFunctionException expected");
        } catch (UndefinedFunctionException e) {
            // The exception exposes the unknown name, and its English message is the prefix
            // followed by the offending text.
            assertEquals("blob", e.functionName);
            assertEquals("Undefined function in: " + e.getBadText(), e.getLocalizedMessage(Locale.ENGLISH));
        }
    }

    @Test
    public void wrongArgumentIsBad() throws Exception {
        try {
            // dim takes a number, so a variable name there raises BadArgumentException naming dim.
            parser.parse(DATA + "SCALE: linear(dim(x))");
            fail("BadArgumentException expected");
        } catch (BadArgumentException e) {
            assertEquals(lib.getFunction("dim"), e.function);
            assertEquals("Invalid argument in: " + e.getBadText(), e.getLocalizedMessage(Locale.ENGLISH));
        }
    }

    @Test(expected = BadArgumentException.class)
    public void unmatchedCloseParenthesisIsBad() throws Exception {
        // A surplus ')' is reported as a bad argument rather than being ignored.
        parser.parse(DATA + "ELEMENT: point(position(x*y)))");
    }

    @Test
    public void quotedWordWithSlashesIsNotSplit() throws Exception {
        try {
            // The quoted "a/b/c" stays one operand instead of being split on slashes. The failure
            // is caused by an InvalidExpressionException.
            parser.parse(DATA + "ELEMENT: point(position(x*\"a/b/c\"))");
            fail("BadArgumentException expected");
        } catch (BadArgumentException e) {
            assertTrue(e.getCause() instanceof InvalidExpressionException);
        }
    }

    @Test(expected = BadArgumentException.class)
    public void scaleMinimumWithoutAestheticIsBad() throws Exception {
        // aestheticMinimum with no aesthetic to apply to is rejected.
        parser.parse(DATA + "SCALE: linear(aestheticMinimum(size.\"1px\"))");
    }

    private static FunctionCall call(final StatementList list, final int index) {
        // The cast requires a ProgramStatement at the index, so a COMMENT index would throw
        // ClassCastException.
        return ((ProgramStatement) list.get(index)).getFunctionCall();
    }

    private static String labels(final StatementList list) {
        // Matches List.toString formatting, so each assertion compares a single string.
        final StringBuffer result = new StringBuffer("[");
        for (int i = 0; i < list.size(); i++) {
            result.append(i > 0 ? ", " : "").append(list.get(i).getLabel());
        }
        return result.append("]").toString();
    }
}
