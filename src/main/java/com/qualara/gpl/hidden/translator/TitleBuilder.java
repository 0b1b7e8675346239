/*
 * Turns GUIDE statements that call one of six text functions into label frames placed above and
 * below a graph, all inside the constructor. Each matching call becomes a PositionedText holding
 * its text, a level from 0 to 2, the side of the graph it goes on, and whether it is a title. The
 * texts are sorted with titles first, gaps in each group's levels are filled with empty texts, and
 * the result is split by side into titles and foot notes. Each group's frames are added to the
 * visualization and chained to one another and to the graph through location specifications, with
 * sides and chain direction swapped when the graph's axes-outside flag is true.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.vis.specification.ExtensionSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.UnitType;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class TitleBuilder {

	private static final Library lib = GplLibrary.getInstance();

	private static final String TITLE = "text.title";

	private static final String SUB_TITLE = "text.subtitle";

	private static final String SUB_SUB_TITLE = "text.subsubtitle";

	private static final String FOOT_NOTE = "text.footnote";

	private static final String SUB_FOOT_NOTE = "text.subfootnote";

	private static final String SUB_SUB_FOOT_NOTE = "text.subsubfootnote";

	/**
	 * The six names are both the keys looked up in the library by populateFunctionMap and the
	 * strings getPositionedText later matches against.
	 */
	private static final String[] FUNCTION_LIST = new String[]{TITLE, SUB_TITLE, SUB_SUB_TITLE, FOOT_NOTE, SUB_FOOT_NOTE, SUB_SUB_FOOT_NOTE};

	/**
	 * Default sides for titles and foot notes; every placement method swaps the two when the
	 * graph's axes-outside flag is true.
	 */
	private static LocationPartType TITLE_POSITION = LocationPartType.TOP;

	private static LocationPartType FOOT_NOTE_POSITION = LocationPartType.BOTTOM;

	/**
	 * Maps each library Function to its name from FUNCTION_LIST; it stays null unless at least one
	 * GUIDE statement was found.
	 */
	private Map functionMap;

	TitleBuilder(final Pool pool, final VisualizationSpecification vis) {
		// Statements are read from pool.graphSpec, while frames are later built against the graph
		// from getTrinityGraphSpecification.
		final List statementList = Specifications.getStatements(pool.graphSpec, lib.getStatementLabel("GUIDE"));
		if (statementList == null || statementList.size() < 1) {
			// Quick Reject. XXX: Does this ever happen, i.e. is this check necessary?
			return;
		}
		// Must run before addTitlesAndFootNotesToList, which looks every statement's function up
		// in this map.
		populateFunctionMap();
		final GraphSpecification graph = pool.getTrinityGraphSpecification();
		// Read once and passed to every PositionedText, so all titles and foot notes swap sides
		// together when axes are outside.
		final boolean isGraphFixedInPosition = PositionedText.isGraphFixedInPosition(graph);
		final List textObjects = new ArrayList();
		final int last = statementList.size();
		for (int i = 0; i < last; i++) {
			addTitlesAndFootNotesToList((ProgramStatement) statementList.get(i), textObjects, isGraphFixedInPosition);
		}
		if (textObjects.isEmpty()) { // There could have been a GUIDE statement without a recognized function.
			// Quick Reject
			return;
		}
		PositionedText[] array = (PositionedText[]) textObjects.toArray(new PositionedText[textObjects.size()]);
		// For example title "A", subsubtitle "C" and footnote "F" on an unswapped graph sort to A,
		// C, F; the split falls at F, and level 1 is filled, giving A, blank, C, F.
		final PositionedText[] labelsToCreate = PositionedText.sortAndFill(array);
		PositionedText.addLabels(graph, vis, labelsToCreate);
	}

	private void populateFunctionMap() {
		functionMap = new HashMap();
		for (int i = 0; i < FUNCTION_LIST.length; i++) {
			functionMap.put(lib.getFunction(FUNCTION_LIST[i]), FUNCTION_LIST[i]);
		}
	}

	/**
	 * Statements whose function is not one of the six are skipped. Otherwise the casts require a
	 * NamedArgument whose LabelLiteral argument holds a PrimitiveArgument, and anything else
	 * throws ClassCastException.
	 */
	private void addTitlesAndFootNotesToList(final ProgramStatement statement, final List textList, final boolean outside) {
		final FunctionCall call = statement.getFunctionCall();
		final Function function = call.getFunction();
		final Object position = functionMap.get(function);
		if (position == null) {
			return;
		}
		final NamedArgument namedArg = (NamedArgument) call.getArgument();
		final String text = FunctionCalls.concatenate((PrimitiveArgument) namedArg.getArgument(lib.getType("LabelLiteral")).getArgument());
		// The map value is the function name, which getPositionedText turns into a level, a side
		// and a title flag.
		textList.add(PositionedText.getPositionedText(text, (String) position, outside));
	}

	// =========================================================================

	public static class PositionedText implements Comparable {

		// =========================================================================
		// Data Members
		// =========================================================================

		private String text;

		/**
		 * Level within its group: 0 for the main text, 1 for sub, 2 for subsub. findFunction uses
		 * it as an array index, so it must stay in 0 to 2.
		 */
		private int location;

		/**
		 * Side of the graph the text goes on; it decides whether the frame sizes its height or its
		 * width and which graph parts are cloned.
		 */
		private LocationPartType attachToGraphAt;

		/**
		 * Groups the text as title or foot note, independent of its side; titles sort ahead of
		 * foot notes.
		 */
		private boolean isTitle;

		// =========================================================================
		// Instantiation.
		// =========================================================================

		public PositionedText(final String text, final int location, final LocationPartType attachToGraphAt, final boolean isTitle) {
			this.text = text;
			this.location = location;
			this.attachToGraphAt = attachToGraphAt;
			this.isTitle = isTitle;
		}

		// =========================================================================
		// Comparison.
		// =========================================================================

		public boolean isTitle() {
			return this.isTitle;
		}

		/**
		 * Orders titles before foot notes, then by ascending level. For example a title at level 2
		 * compared with a foot note at level 0 gives -1. Any object that is not a PositionedText
		 * also gives -1.
		 */
		public int compareTo(final Object o) {
			if (!(o instanceof PositionedText)) {
				return -1;
			}
			final PositionedText that = (PositionedText) o;
			if (this.isTitle == that.isTitle) {
				return this.location - that.location; // Could truncate.
			} else {
				return this.isTitle ? -1 : 1;
			}
		}

		// =========================================================================
		// Construction.
		// =========================================================================

		private LabelFrameSpecification createLabelFrameSpecification(final String graphId) {
			// Builds a label frame for this text whose extension records the graph id and the role
			// name from findFunction. Its size fits the content along the axis across the attached
			// side.
			final LabelFrameSpecification label = new LabelFrameSpecification(text);

			final ExtensionSpecification ext = new ExtensionSpecification();
			ext.put("graphId", graphId);
			// For example a foot note at level 1 records "subfootnote"; title spacers at level 2
			// record "subsubtitle", and foot-note spacers at level 0 record "footnote".
			ext.put("position", findFunction());
			label.setExtensionChild(ext);
			LocationSpecification locationSpec = null;
			if (this.attachToGraphAt == LocationPartType.TOP || this.attachToGraphAt == LocationPartType.BOTTOM) {
				locationSpec = new LocationSpecification(LocationPartType.HEIGHT);

			} else {
				locationSpec = new LocationSpecification(LocationPartType.WIDTH);
			}
			locationSpec.setSizeToContent();
			label.addLocation(locationSpec);
			return label;
		}

		private String findFunction() {
			final String[] TITLES = new String[] { "title", "subtitle", "subsubtitle" };
			final String[] FOOT_NOTES = new String[] { "footnote", "subfootnote", "subsubfootnote" };
			// A level outside 0 to 2 throws ArrayIndexOutOfBoundsException.
			return isTitle() ? TITLES[location] : FOOT_NOTES[location];
		}

		/**
		 * Gives the label the graph's extent along its side: LEFT, RIGHT and WIDTH for a top or
		 * bottom text, otherwise TOP, BOTTOM and HEIGHT. It adds clone() results of the graph's
		 * location specifications and skips any part the graph lacks.
		 */
		private void addClonedParts(final LabelFrameSpecification label, final FrameSpecification graph) {
			LocationPartType[] parts;
			if (this.attachToGraphAt == LocationPartType.TOP || this.attachToGraphAt == LocationPartType.BOTTOM) {
				parts = new LocationPartType[] { LocationPartType.LEFT, LocationPartType.RIGHT, LocationPartType.WIDTH };
			} else { // attachToGraphAt == LocationPartType.LEFT || this.attachToGraphAt == LocationPartType.RIGHT
				parts = new LocationPartType[] { LocationPartType.TOP, LocationPartType.BOTTOM, LocationPartType.HEIGHT };
			}
			final LocationSpecification[] locations = graph.getLocations();
			for (int i = 0; i < parts.length; i++) {
				final LocationSpecification existingLocation = getLocationSpecForPart(locations, parts[i]);
				if (existingLocation != null) {
					label.addLocation((LocationSpecification) existingLocation.clone());
				}
			}
		}

		// =========================================================================
		// Static Utility.
		// =========================================================================

		private static void addLabels(final GraphSpecification graph, final VisualizationSpecification vis, final PositionedText[] labels) {
			// Expects a non-empty, sorted array. Titles and foot notes always get opposite sides,
			// so the first index with a different side marks the first foot note. With no split,
			// every label shares one side and the first label's flag names the group.
			final int splitIndex = getSplitIndex(labels);
			final boolean isGraphFixedInPosition = isGraphFixedInPosition(graph);
			final List labelsAsList = Arrays.asList(labels);
			final List titles;
			final List footNotes;
			if (splitIndex > -1) {
				// A new ArrayList is needed because addTitles may append spacers to this list in
				// place, and a subList of Arrays.asList cannot grow.
				titles = new ArrayList();
				titles.addAll(labelsAsList.subList(0, splitIndex));
				footNotes = labelsAsList.subList(splitIndex, labelsAsList.size());
			} else { // No horizontal and vertical mixing of titles and foot-notes.
				if (labels[0].isTitle()) {
					titles = new ArrayList(labelsAsList);
					footNotes = Collections.EMPTY_LIST;
				} else {
					titles = Collections.EMPTY_LIST;
					footNotes = labelsAsList;
				}
			}
			addTitles(titles, graph, vis, isGraphFixedInPosition);
			addFootNotes(footNotes, graph, vis, isGraphFixedInPosition);
		}

		/**
		 * Each title frame is created, sized across the graph and added to the visualization
		 * before the chain is built. Spacers are appended after the titles, so they sit between
		 * the last title and the graph.
		 */
		private static void addTitles(final List labelList, final GraphSpecification graph, final VisualizationSpecification vis, final boolean isGraphFixedInPosition) {
			if (labelList.isEmpty()) {
				// Quick Reject.
				return;
			}
			final LocationPartType position = isGraphFixedInPosition ? FOOT_NOTE_POSITION : TITLE_POSITION;
			final List labels = addSpacerIfAxisMayCollide(labelList, position, graph, true, graph.getAxesOutside());
			final List frames = new ArrayList(labels.size());
			for (final Iterator itr = labels.iterator(); itr.hasNext();) {
				final PositionedText label = (PositionedText) itr.next();
				final LabelFrameSpecification frame = label.createLabelFrameSpecification(graph.getId());
				label.addClonedParts(frame, graph);
				vis.addFrame(frame);
				frames.add(frame);
			}
			// When the graph is not fixed, the first frame is anchored to the edge and each later
			// frame gets a location of `position` attached to its predecessor. When it is fixed,
			// each predecessor gets that location attached to the next frame.
			FrameSpecification prevFrame = graph;
			LabelFrameSpecification frame = null;
			for (int i = 0, last = frames.size(); i < last; i++) {
				frame = (LabelFrameSpecification) frames.get(i);
				if (i == 0) { // first
					if (!isGraphFixedInPosition) {
						addAnchor(frame, position);
					}
				} else {
					attachLabel(prevFrame, frame, isGraphFixedInPosition, position);
				}
				prevFrame = frame;
			}
			// labelList was checked to be non-empty, so the loop ran at least once; the last frame
			// is then chained to the graph.
			assert frame != null;
			attachLabel(frame, graph, isGraphFixedInPosition, position);
		}

		/**
		 * The chain starts at the graph, and each foot note is linked to the frame before it.
		 * Spacers are put at the front, so they sit next to the graph.
		 */
		private static void addFootNotes(final List labelList, final GraphSpecification graph, final VisualizationSpecification vis, final boolean isGraphFixedInPosition) {
			if (labelList.isEmpty()) {
				// Quick Reject.
				return;
			}
			final LocationPartType position = isGraphFixedInPosition ? TITLE_POSITION : FOOT_NOTE_POSITION;
			FrameSpecification prevFrame = graph;
			final List footNotes = addSpacerIfAxisMayCollide(labelList, position, graph, false, graph.getAxesOutside());
			for (final Iterator itr = footNotes.iterator(); itr.hasNext();) {
				final PositionedText label = (PositionedText) itr.next();
				final LabelFrameSpecification frame = label.createLabelFrameSpecification(graph.getId());
				label.addClonedParts(frame, graph);
				vis.addFrame(frame);
				attachLabel(frame, prevFrame, isGraphFixedInPosition, position);
				prevFrame = frame;
			}
			// The outermost foot note is pinned at 100% of the bottom edge.
			if (!isGraphFixedInPosition) {
				// Only need an anchor if the graph is not fixed in a particular position.
				addAnchor(prevFrame, FOOT_NOTE_POSITION);
			}
		}

		/**
		 * Returns the labels plus empty spacer texts, one per row an outside axis may take. With
		 * bottomUp, spacers are appended to labelList itself at title level 2, so that list must
		 * be growable. Otherwise a new list starts with foot-note spacers at level 0. Spacers skip
		 * fill, so their levels can repeat.
		 */
		private static List addSpacerIfAxisMayCollide(final List labelList, final LocationPartType position, final GraphSpecification graph, final boolean bottomUp, final Boolean axesOutside) {
			final int numberOfSpacersToAdd = getNumberOfSpacersToAdd(graph, position, axesOutside);
			final List modifiedLabels;
			if (numberOfSpacersToAdd > 0) {
				// Create a spacer(s).
				if (bottomUp) {
					for (int j = 0; j < numberOfSpacersToAdd; j++) {
						labelList.add(new PositionedText("", 2, position, true));
					}
					modifiedLabels = labelList;
				} else {
					modifiedLabels = new ArrayList(labelList.size() + numberOfSpacersToAdd);
					for (int j = 0; j < numberOfSpacersToAdd; j++) {
						modifiedLabels.add(new PositionedText("", 0, position, false));
					}
					modifiedLabels.addAll(labelList);
				}
			} else {
				modifiedLabels = labelList;
			}
			return modifiedLabels;
		}

		/**
		 * Returns 0 unless axes are outside. Otherwise it takes dimension 0 for a top or bottom
		 * side and dimension 1 for the others, looks at its first axis, and counts 1 for an axis
		 * label and 2 for major ticks. For example an axis with both gives 3 spacers.
		 */
		private static int getNumberOfSpacersToAdd(final GraphSpecification graph, final LocationPartType position, final Boolean axesOutside) {
			if (axesOutside == null || !axesOutside.booleanValue()) {
				// Axes not outside.
				return 0;
			} else {
				// Axes outside.
				// Will the ticks collide with the titles?
				final DimensionSpecification[] dimensions = (DimensionSpecification[]) graph.findDescendantsOfType(DimensionSpecification.class);
				final int axisToFind = getAxisToFind(graph, position);
				if (dimensions.length <= axisToFind) {
					return 0;
				}
				final AxisSpecification[] axisArray = dimensions[axisToFind].getAxisSpecifications();
				if (axisArray.length < 1) {
					return 0;
				}
				final AxisSpecification axis = axisArray[0];
				if (axis == null || isOppositeMatch(position, axis)) {
					return 0;
				}
				return (axis.getLabel() == null ? 0 : 1) + (axis.getMajorTickChild() == null ? 0 : 2);
			}
		}

		/**
		 * Compares whether the side is TOP or RIGHT with the axis's opposite flag, taking null as
		 * false. For example BOTTOM with an unset flag gives true, so getNumberOfSpacersToAdd adds
		 * nothing.
		 */
		private static boolean isOppositeMatch(final LocationPartType position, final AxisSpecification axis) {
			final boolean predicate = position == LocationPartType.TOP || position == LocationPartType.RIGHT;
			final Boolean oppositeObj = axis.getOpposite();
			final boolean opposite = oppositeObj == null ? false : oppositeObj.booleanValue();
			return predicate == opposite;
		}

		private static int getAxisToFind(final GraphSpecification graph, final LocationPartType position) {
			return position == LocationPartType.TOP || position == LocationPartType.BOTTOM ? 0 : 1;
		}

		/**
		 * With a fixed graph, labelFrame gets a location at `position` attached to attachTo.
		 * Otherwise attachTo gets a location at `position` attached to labelFrame.
		 */
		private static FrameSpecification attachLabel(final FrameSpecification labelFrame, final FrameSpecification attachTo, final boolean graphFixed, final LocationPartType position) {
			final LocationSpecification locationSpec = new LocationSpecification(position);
			if (graphFixed) {
				locationSpec.setAttachedTo(attachTo);
				labelFrame.addLocation(locationSpec);
			} else {
				locationSpec.setAttachedTo(labelFrame);
				attachTo.addLocation(locationSpec);
			}
			return labelFrame;
		}

		/**
		 * TOP and LEFT pin the frame at 0%, BOTTOM and RIGHT at 100%; any other part adds nothing.
		 */
		private static void addAnchor(final FrameSpecification frame, final LocationPartType position) {
			if (position == LocationPartType.TOP || position == LocationPartType.LEFT) {
				frame.addLocation(new LocationSpecification(position, new Length(0.0f, UnitType.PERCENT)));
			} else if (position == LocationPartType.BOTTOM || position == LocationPartType.RIGHT) {
				frame.addLocation(new LocationSpecification(position, new Length(100.0f, UnitType.PERCENT)));
			}
		}

		/**
		 * A null axes-outside flag counts as false.
		 */
		private static boolean isGraphFixedInPosition(final GraphSpecification graph) {
			return graph.getAxesOutside() == null ? false : graph.getAxesOutside().booleanValue();
		}

		/**
		 * Sorts the caller's array in place before filling; a null or empty array is returned
		 * unchanged.
		 */
		private static PositionedText[] sortAndFill(final PositionedText[] positionedText) {
			if (positionedText == null || positionedText.length < 1) {
				// Quick Reject.
				return positionedText;
			}
			Arrays.sort(positionedText);
			final int splitIndex = getSplitIndex(positionedText);
			return fill(positionedText, splitIndex);
		}

		/**
		 * With a split, titles and foot notes are filled separately so that each group's levels
		 * start from 0. The cast holds because the range fill returns an ArrayList.
		 */
		private static PositionedText[] fill(final PositionedText[] positionedText, final int splitIndex) {
			if (positionedText == null || positionedText.length < 1) {
				// Quick Reject.
				return positionedText;
			}
			final ArrayList filledList;
			final boolean doFill = splitIndex > -1;
			if (doFill) {
				final List titles;
				final List footNotes;
				titles = fill(positionedText, 0, splitIndex, true);
				footNotes = fill(positionedText, splitIndex, positionedText.length, false);
				titles.addAll(footNotes);
				filledList = (ArrayList) titles;
			} else { // don't fill.
				filledList = fill(positionedText, 0, positionedText.length, positionedText[0].isTitle());
			}
			return (PositionedText[]) filledList.toArray(new PositionedText[filledList.size()]);
		}

		/**
		 * previousLocation starts at -1, so a missing level 0 is also filled. For example sub(1)
		 * and subsub(2) become blank(0), sub, subsub. Blanks take the side of the following real
		 * text, and duplicate levels add no blanks.
		 */
		private static ArrayList fill(final PositionedText[] positionedText, final int from, final int to, final boolean isTitle) {
			final ArrayList filled = new ArrayList();
			int previousLocation = -1;
			for (int i = from; i < to; i++) {
				int deltaLocation = positionedText[i].location - previousLocation;
				for (; deltaLocation > 1; deltaLocation--) {
					previousLocation++;
					filled.add(new PositionedText("", previousLocation, positionedText[i].attachToGraphAt, isTitle));
				}
				filled.add(positionedText[i]);
				previousLocation = positionedText[i].location;
			}
			return filled;
		}

		/**
		 * Returns -1 when every element shares the first element's side, including arrays of
		 * length 0 or 1.
		 */
		private static int getSplitIndex(final PositionedText[] positionedText) {
			for (int i = 1; i < positionedText.length; i++) {
				if (positionedText[i].attachToGraphAt != positionedText[0].attachToGraphAt) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Main, sub and subsub map to levels 0, 1 and 2. Titles go to TITLE_POSITION and foot
		 * notes to FOOT_NOTE_POSITION, swapped when outside is true; an unknown name gives null.
		 */
		private static PositionedText getPositionedText(final String text, final String function, final boolean outside) {
			if (TITLE.equals(function)) {
				return new PositionedText(text, 0, outside ? FOOT_NOTE_POSITION : TITLE_POSITION, true);
			} else if (SUB_TITLE.equals(function)) {
				return new PositionedText(text, 1, outside ? FOOT_NOTE_POSITION : TITLE_POSITION, true);
			} else if (FOOT_NOTE.equals(function)) {
				return new PositionedText(text, 0, outside ? TITLE_POSITION : FOOT_NOTE_POSITION, false);
			} else if (SUB_SUB_TITLE.equals(function)) {
				return new PositionedText(text, 2, outside ? FOOT_NOTE_POSITION : TITLE_POSITION, true);
			} else if (SUB_FOOT_NOTE.equals(function)) {
				return new PositionedText(text, 1, outside ? TITLE_POSITION : FOOT_NOTE_POSITION, false);
			} else if (SUB_SUB_FOOT_NOTE.equals(function)) {
				return new PositionedText(text, 2, outside ? TITLE_POSITION : FOOT_NOTE_POSITION, false);
			}
			return null;
		}

		/**
		 * Returns the first location whose part matches, or null if none does.
		 */
		private static LocationSpecification getLocationSpecForPart(final LocationSpecification[] locationArray, final LocationPartType part) {
			for (int i = 0; i < locationArray.length; i++) {
				if (locationArray[i].getPart() == part) {
					return locationArray[i];
				}
			}
			return null;
		}
	}
}
