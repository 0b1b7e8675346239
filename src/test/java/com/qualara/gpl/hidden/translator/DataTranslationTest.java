/*
 * Translates GPL programs that declare sources, columns and transformations, and checks what they
 * become in the specification. It looks at the data specifications with their ids and attributes,
 * at the variables and the references that tie each one to its source, and at filters,
 * aggregations and the map statistic. Attributes are read through SpecificationConverter as
 * strings, so expected values such as true or 0.05 are written as text. The last three tests
 * expect exceptions: for an undeclared variable, for a page end with no begin, and for two pages.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.parser.GplParser;
import com.qualara.gpl.syntax.statement.Specification;
import com.qualara.gpl.translator.UnsupportedFeatureException;
import com.qualara.vis.specification.AggregationSpecification;
import com.qualara.vis.specification.ReferenceSpecification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.DelimitedFileSourceSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.FilterSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.IntervalDomainSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Data translation, from GPL text to the specification: SOURCE, DATA and TRANS statements become
 * data specifications and variables, each registered once.
 */
public class DataTranslationTest {

    /**
     * Shared CSV source named s. Tests that need a weight or a map key declare their own source
     * instead.
     */
    private static final String SOURCE = "SOURCE: s = csvSource(file(\"cars.csv\"))";

    @Test
    public void scatterplotHasItsSourceTwoVariablesAndOnePointOnThem() throws Exception {
        VisualizationSpecification vis = Translations.translate(new String[] {SOURCE,
            "DATA: x = col(source(s), name(\"horsepower\"))",
            "DATA: y = col(source(s), name(\"mpg\"))",
            "ELEMENT: point(position(x*y))"});

        // The single SOURCE gives one data specification with id s. Variables come back in DATA
        // order, x then y, and dataOf ties x to that source.
        DataSpecification source = (DataSpecification) Translations.only(vis, DataSpecification.class);
        assertEquals("s", source.getId());
        VariableSpecification[] variables = vis.getVariableSpecifications();
        assertEquals(2, variables.length);
        assertEquals("x", variables[0].getId());
        assertEquals("y", variables[1].getId());
        assertSame(source, dataOf(variables[0]));
        ElementSpecification point = (ElementSpecification) Translations.only(vis, PointSpecification.class);
        assertSame(variables[0], point.getX());
        assertSame(variables[1], point.getY());
    }

    @Test
    public void sourcesBecomeDataSpecificationsWithTheirIdsAndWeight() throws Exception {
        // weight(w) names w before the DATA statement declares it. The test expects w to be marked
        // as the weight all the same, stored as the text true.
        VisualizationSpecification vis = Translations.translate(new String[] {
            "SOURCE: s = csvSource(file(\"cars.csv\"), weight(w))",
            "SOURCE: u = userSource(id(\"dataset\"))",
            "DATA: w = col(source(s), name(\"count\"))",
            "DATA: x = col(source(u), name(\"x\"))",
            "ELEMENT: point(position(x*w))"});

        DataSpecification file = (DataSpecification) Translations.only(vis, DelimitedFileSourceSpecification.class);
        assertEquals("s", file.getId());
        assertEquals("cars.csv", attribute(file, "fileName"));
        DataSpecification user = (DataSpecification) Translations.only(vis, UserSourceSpecification.class);
        assertEquals("u", user.getId());
        assertEquals("dataset", attribute(user, "userSourceId"));
        assertEquals("true", attribute(variable(vis, "w"), "weight"));
        assertSame(user, dataOf(variable(vis, "x")));
    }

    @Test
    public void colReadsItsUnitFormatAndFilters() throws Exception {
        // in and notIn become filters held by the source, not by the variables, and they appear in
        // DATA order. notIn on the categorical origin column excludes and carries a categorical
        // domain; in on mpg keeps and carries an interval domain.
        VisualizationSpecification vis = Translations.translate(new String[] {SOURCE,
            "DATA: c = col(source(s), name(\"origin\"), unit.category(), notIn(\"X\", \"Y\"))",
            "DATA: t = col(source(s), name(\"date\"), unit.time(\"UTC\"), format(\"yyyy-MM-dd\"))",
            "DATA: n = col(source(s), name(\"mpg\"), in(min(10), max(40)))",
            "ELEMENT: point(position(c*n), size(t))"});

        // getCategorical gives FALSE, not null, for a column without unit.category.
        assertEquals(Boolean.TRUE, variable(vis, "c").getCategorical());
        assertEquals(Boolean.FALSE, variable(vis, "n").getCategorical());
        assertEquals("UTC", attribute(variable(vis, "t"), "inputTimeZone"));
        assertEquals("yyyy-MM-dd", attribute(variable(vis, "t"), "inputDateFormatPattern"));
        FilterSpecification[] filters = (FilterSpecification[])
            Translations.only(vis, DataSpecification.class).findDescendantsOfType(FilterSpecification.class);
        assertEquals(2, filters.length);
        assertEquals("origin", attribute(filters[0], "sourceName"));
        assertEquals("true", attribute(filters[0], "exclude"));
        Translations.only(filters[0], CategoricalDomainSpecification.class);
        assertEquals("mpg", attribute(filters[1], "sourceName"));
        assertEquals("false", attribute(filters[1], "exclude"));
        Translations.only(filters[1], IntervalDomainSpecification.class);
    }

    @Test
    public void transFunctionsBecomeDerivedAndCollapsedVariables() throws Exception {
        VisualizationSpecification vis = Translations.translate(new String[] {SOURCE,
            "DATA: c = col(source(s), name(\"origin\"), unit.category())",
            "DATA: n = col(source(s), name(\"mpg\"))",
            "TRANS: half = eval(n / 2)",
            "TRANS: other = collapse(category(c), sumVariable(n), otherValue(\"Rest\"), minimumPercent(5))",
            "TRANS: row = index()",
            "TRANS: step = iter(1, 1, 10)",
            "ELEMENT: point(position(row*half))",
            "ELEMENT: interval(position(other*step))"});

        // Six variables: the two columns plus the four TRANS results.
        assertEquals(6, vis.getVariableSpecifications().length);
        // eval keeps its expression without spaces, index() becomes rowIndex(), and iter keeps its
        // three arguments.
        assertEquals("n/2", ((DerivedVariableSpecification) variable(vis, "half")).getValue());
        assertEquals("rowIndex()", ((DerivedVariableSpecification) variable(vis, "row")).getValue());
        assertEquals("iter(1,1,10)", ((DerivedVariableSpecification) variable(vis, "step")).getValue());
        // collapse gives a source variable, not a derived one. It reads origin, the same column as
        // c, stays categorical and refers to the source s.
        SourceVariableSpecification other = (SourceVariableSpecification) variable(vis, "other");
        assertEquals("origin", other.getSourceName());
        assertEquals(Boolean.TRUE, other.getCategorical());
        assertSame(Translations.only(vis, DataSpecification.class), dataOf(other));
        AggregationSpecification aggregation =
            (AggregationSpecification) Translations.only(other, AggregationSpecification.class);
        // minimumPercent(5) becomes the fraction 0.05, that is 5 divided by 100. The first child
        // of the aggregation refers to n, the summed variable.
        assertEquals("0.05", attribute(aggregation, "minFraction"));
        assertEquals("Rest", attribute(aggregation, "newCategoryName"));
        assertSame(variable(vis, "n"), ((ReferenceSpecification) aggregation.getChildren()[0]).getReference());
    }

    @Test
    public void mapVariablesPositionAnElementOnTheMapOfTheirSource() throws Exception {
        VisualizationSpecification vis = Translations.translate(new String[] {
            "SOURCE: s = csvSource(file(\"sales.csv\"), key(state))",
            "SOURCE: m = mapSource(file(\"usa.map\"), key(NAME))",
            "DATA: state = col(source(s), name(\"state\"), unit.category())",
            "DATA: sales = col(source(s), name(\"sales\"))",
            "DATA: area = col(source(m), name(\"AREA\"), in(min(0), max(10)))",
            "DATA: lon*lat = mapVariables(source(m))",
            "ELEMENT: polygon(position(summary.sum(lon*lat)), color(sales))"});

        // Of the two sources only s is found as a data specification. Only two variables are
        // registered, although five names are declared.
        assertEquals("s", Translations.only(vis, DataSpecification.class).getId());
        assertEquals(2, vis.getVariableSpecifications().length);
        // One map statistic, though the position statistic is read level by level.
        MapStatisticSpecification map =
            (MapStatisticSpecification) Translations.only(vis, MapStatisticSpecification.class);
        // The map statistic carries the file and key of m. Its one reference points to state, the
        // key declared on s.
        assertEquals("usa.map", attribute(map, "mapFile"));
        assertEquals("NAME", attribute(map, "mapKey"));
        assertSame(variable(vis, "state"),
            ((ReferenceSpecification) Translations.only(map, ReferenceSpecification.class)).getReference());
    }

    @Test(expected = UnrecognizedIdentifierException.class)
    public void undeclaredVariableIsUnrecognized() throws Exception {
        // z is never declared, so naming it in the position fails.
        Translations.translate(new String[] {SOURCE, "DATA: x = col(source(s), name(\"x\"))",
            "ELEMENT: point(position(x*z))"});
    }

    @Test(expected = IllegalGplException.class)
    public void pageEndWithoutBeginIsIllegal() throws Exception {
        // The parser refuses this text, so the specification is built by hand from a parsed one.
        Specification parsed = new GplParser().parse(SOURCE + "\nDATA: x = col(source(s), name(\"x\"))\n"
            + "PAGE: begin(scale(400px, 300px))\nELEMENT: point(position(x))\nPAGE: end()\n");
        // Copies every parsed statement except index 2, the PAGE begin, keeping the rest in order.
        // Building GlobalPool from this list is expected to throw on the end that has no begin.
        Specification withoutBegin = new Specification();
        for (int i = 0; i < parsed.size(); i++) {
            if (i != 2) {
                withoutBegin.add(parsed.get(i));
            }
        }
        new GlobalPool(withoutBegin);
    }

    @Test(expected = UnsupportedFeatureException.class)
    public void twoPagesAreUnsupported() throws Exception {
        // Two begin and end pairs in one program are unsupported.
        Translations.translate(new String[] {SOURCE, "DATA: x = col(source(s), name(\"x\"))",
            "PAGE: begin()", "ELEMENT: point(position(x))", "PAGE: end()",
            "PAGE: begin()", "ELEMENT: point(position(x))", "PAGE: end()"});
    }

    private static VariableSpecification variable(VisualizationSpecification vis, String id) {
        // Fails with the id as the message when no specification has that id, so a missing
        // variable shows its name instead of failing later on null.
        VariableSpecification result = (VariableSpecification) vis.getSpecification(id);
        assertTrue(id, result != null);
        return result;
    }

    private static String attribute(com.qualara.vis.specification.Specification spec, String name) {
        // Reads one converted attribute by name. The cast treats attribute values as strings,
        // which is how these tests compare them.
        return (String) SpecificationConverter.getAttributes(spec).get(name);
    }

    /** The data source a variable reads, held by one of its references. */
    private static com.qualara.vis.specification.Specification dataOf(VariableSpecification variable) {
        // Returns the first reference to a data specification among the variable's children, or
        // null when there is none, so assertSame then fails instead of throwing.
        com.qualara.vis.specification.Specification[] children = variable.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof ReferenceSpecification
                && ((ReferenceSpecification) children[i]).getReference() instanceof DataSpecification) {
                return ((ReferenceSpecification) children[i]).getReference();
            }
        }
        return null;
    }
}
