/*
 * Reads the GPL file named by the first argument, parses it, translates it through GlobalPool into
 * a visualization specification, and prints that specification as indented lines. main walks the
 * top-level children by type: sources and variables get one line each, each graph hands its
 * coordinates, elements and legends to the print helpers, and label frames print as titles. All
 * printing goes through describe, attributes and id, which print "-" in place of a missing node.
 * Any exception from parsing or translation prints only its message and exits with status 1.
 */
import com.qualara.gpl.hidden.translator.GlobalPool;
import com.qualara.gpl.parser.GplParser;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

/**
 * Example: reads a GPL file, parses and translates it, and prints the specification that came
 * back. From the project root, after a build:
 * java -cp target/classes example/Translate.java example/scatter.gpl
 */
public class Translate {

    public static void main(String[] args) throws Exception {
        // Runs outside the try, so a missing argument or unreadable file ends main with an
        // uncaught exception rather than the status-1 exit.
        String text = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
        VisualizationSpecification vis;
        try {
            vis = new GlobalPool(new GplParser().parse(text)).getVisualizationSpecification();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
            // Never reached after System.exit, but the compiler needs it to see vis as definitely
            // assigned below.
            return;
        }
        // Children of any type not tested here are skipped without output.
        Specification[] top = vis.getChildren();
        for (int i = 0; i < top.length; i++) {
            if (top[i] instanceof DataSpecification) {
                System.out.println("source " + describe(top[i]));
            } else if (top[i] instanceof VariableSpecification) {
                System.out.println("variable " + describe(top[i]));
            } else if (top[i] instanceof GraphSpecification) {
                System.out.println("graph " + top[i].getId());
                Specification[] parts = top[i].getChildren();
                for (int j = 0; j < parts.length; j++) {
                    if (parts[j] instanceof CoordinatesSpecification) {
                        printCoordinates((CoordinatesSpecification) parts[j]);
                    } else if (parts[j] instanceof ElementSpecification) {
                        printElement((ElementSpecification) parts[j]);
                    } else if (parts[j] instanceof LegendSpecification) {
                        printLegend((LegendSpecification) parts[j]);
                    }
                }
            } else if (top[i] instanceof LabelFrameSpecification) {
                // A title prints only its attributes, because attributes drops the id.
                System.out.println("title " + attributes(top[i]));
            }
        }
    }

    private static void printCoordinates(CoordinatesSpecification coordinates) {
        System.out.println("  coordinates " + coordinates.getId());
        Specification[] transforms = coordinates.findDescendantsOfType(CoordinateTransformSpecification.class);
        for (int i = 0; i < transforms.length; i++) {
            System.out.println("    transform " + describe(transforms[i]));
        }
        DimensionSpecification[] dimensions = coordinates.getDimensionSpecifications();
        for (int i = 0; i < dimensions.length; i++) {
            AxisSpecification[] axes = dimensions[i].getAxisSpecifications();
            for (int j = 0; j < axes.length; j++) {
                // The number is the 1-based dimension index, so every axis of the second dimension
                // prints as "axis 2"; a dimension with no axes prints nothing.
                System.out.println("    axis " + (i + 1) + " " + attributes(axes[j].getLabel()));
            }
        }
    }

    private static void printElement(ElementSpecification element) {
        // getX or getY may be null, which id prints as "-".
        System.out.println("  element " + describe(element)
            + " x=" + id(element.getX()) + " y=" + id(element.getY()));
        Specification[] children = element.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof StatisticSpecification) {
                System.out.println("    statistic " + describe(children[i]));
            } else if (children[i] instanceof AestheticSpecification) {
                System.out.println("    aesthetic " + describe(children[i])
                    + " variable=" + id(((AestheticSpecification) children[i]).getVariable()));
            }
        }
    }

    private static void printLegend(LegendSpecification legend) {
        Specification[] title = legend.findDescendantsOfType(LabelSpecification.class);
        // The first label found serves as the legend title; without one, the legend's id is
        // printed instead.
        System.out.println("  legend " + (title.length > 0 ? attributes(title[0]) : legend.getId()));
        LegendTargetSpecification[] targets = legend.getLegendTargetSpecifications();
        for (int i = 0; i < targets.length; i++) {
            // A target with no aesthetic prints "for -".
            System.out.println("    for " + id(targets[i].getAesthetic()));
        }
    }

    /** The class, id and simple attributes of a node. */
    private static String describe(Specification spec) {
        return spec.getClass().getSimpleName() + " " + spec.getId() + " " + attributes(spec);
    }

    /** The simple attributes of a node (text, file name, flags...), read by name, sorted. */
    private static String attributes(Specification spec) {
        // Axes without a label reach here as null.
        if (spec == null) {
            return "-";
        }
        Map<?, ?> attributes = SpecificationConverter.getAttributes(spec);
        // The id is dropped because describe already prints it ahead of the attributes.
        attributes.remove("id");
        // Copying into a TreeMap sorts by key, so the output order does not depend on the
        // converter's map order; for example, a and b print as {a=..., b=...}.
        return new TreeMap<Object, Object>(attributes).toString();
    }

    private static String id(Specification spec) {
        return spec == null ? "-" : spec.getId();
    }
}
