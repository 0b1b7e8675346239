/*
 * Collects statements into a Specification while checking that PAGE and GRAPH begin/end calls are
 * balanced and properly nested. The check is a small state machine with three states (OUTSIDE,
 * PAGE, GRAPH), and each state decides how to handle the next program statement. The two
 * constructor flags choose whether page and graph blocks must be written out, and they also set
 * the starting state. Callers feed statements with addStatement, then call finish, and only after
 * that call getSpecification. A statement that breaks the block structure throws
 * InvalidStatementStructureException and is not added.
 */
package com.qualara.gpl.parser;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specification;
import com.qualara.gpl.syntax.statement.Statement;
import com.qualara.gpl.syntax.statement.StatementLabel;
import com.qualara.gpl.util.NeverShouldHappenException;

/**
 * Helper class that verifies the anchoring of PAGE and GRAPH blocks.
 * <p>
 * PAGE blocks are contained within PAGE begin() and end() calls, and GRAPH blocks are contained
 * within GRAPH begin() and end() calls.
 * <p>
 * The basic approach is to operate as a Mealy state machine with the current state tracking
 * whether we are inside the PAGE, GRAPH or neither and accepting statements and explicitly
 * updating the state when a PAGE or GRAPH begin or end is encountered.  The states are matched
 * to the inputs to catch any imbalance.  If there is none, we should be able to end in the
 * OUTSIDE state.
 * <p>
 * When PAGE blocks are not explicit, building starts inside an implicit PAGE block; when GRAPH
 * blocks are not explicit either, it starts inside an implicit GRAPH block.
 */
final class SpecificationBuilder {
	private final Specification specification = new Specification();
	/**
	 * The current state. Only the constructor, finish and State.setNewState write it.
	 */
	private State state;
	/**
	 * Set only when finish ends in OUTSIDE; getSpecification refuses to run until then.
	 */
	private boolean finished = false;
	private final State OUTSIDE = new State("OUTSIDE") {
		void accept(Statement statement) throws InvalidStatementStructureException {
			if (! (statement instanceof ProgramStatement)) return;  //Only program statements affect the blocks
			final ProgramStatement programStatement = (ProgramStatement) statement;
			Function function = programStatement.getFunctionCall().getFunction();
			if (function.equals(pageBeginFunction)) {
				// When graph blocks are implicit, a page opens straight into its implicit graph,
				// so the next graph end is not needed before pageEnd.
				setNewState(explicitGraphBlocks ? PAGE: GRAPH);
			} else if (function.equals(pageEndFunction)) {
				throw new InvalidStatementStructureException("PAGE end while not in a page block.  No " +
				                                             "matching PAGE begin");
			} else if (function.equals(graphBeginFunction)) {
				// With explicit page blocks, a graph may start only inside a page. With implicit
				// pages, OUTSIDE is reached only after a graph end, and a new graph may begin
				// here.
				if (explicitPageBlocks) {
					throw new InvalidStatementStructureException("GRAPH start while not in a PAGE block.");
				}
				setNewState(GRAPH);
			} else if (function.equals(graphEndFunction)) {
				throw new InvalidStatementStructureException("GRAPH end while not in a graph block.  No " +
				                                             "matching GRAPH begin");
			} else if (isGraphStatement(statement)) {
				throw new InvalidStatementStructureException("Graph specification statement specified " +
				                                             "outside of a GRAPH or PAGE block");
			}
		}	
	};
	/**
	 * In a page but not in a graph. Graph statements are rejected here because graphs are explicit
	 * in this state.
	 */
	private final State PAGE = new State("PAGE") {
		void accept(Statement statement) throws InvalidStatementStructureException {
			/* Does nothing for statements other than program statements */
			if (! (statement instanceof ProgramStatement)) return;

			ProgramStatement programStatement = (ProgramStatement) statement;
			Function function = programStatement.getFunctionCall().getFunction();
			if (function.equals(graphBeginFunction)) {
				setNewState(GRAPH);
			} else if (function.equals(graphEndFunction)) {
				throw new InvalidStatementStructureException("Unanchored GRAPH block.  " +
				                                             "End function is missing.");
			} else if (function.equals(pageBeginFunction)) {
				throw new InvalidStatementStructureException("Page end is missing.  New page started " +
				                                             "without closing last page.");
			} else if (function.equals(pageEndFunction)) {
				// Reached only with explicit page blocks; the implicit-page path never enters PAGE
				// from pageBegin.
				setNewState(OUTSIDE);
			} else if (isGraphStatement(statement)) {
				throw new InvalidStatementStructureException("graph specification statement specified " +
				                                             "outside of a GRAPH block.  This is not " +
				                                             "allowed when there is at least 1 GRAPH block");
			}
		}	
	};
	private final State GRAPH = new State("GRAPH") {	
		void accept(Statement statement) throws InvalidStatementStructureException {
			/* Does nothing for statements other than program statements */
			if (! (statement instanceof ProgramStatement)) return;
			
			ProgramStatement programStatement = (ProgramStatement) statement;
			Function function = programStatement.getFunctionCall().getFunction();
			// A PAGE-labelled statement inside a graph is legal only when the graph is implicit,
			// because then the page and graph close together.
			if (statement.getLabel().equals(pageLabel)) {
				if (explicitGraphBlocks) {
					throw new InvalidStatementStructureException("PAGE statements are not allowed within a " +
					                               "GRAPH block");
				}
				if (function.equals(pageEndFunction)) {
					// Closes the implicit graph and its page in one step, for example pageBegin,
					// then graph statements, then pageEnd.
					setNewState(OUTSIDE);
				} else if (function.equals(pageBeginFunction)) {
					throw new InvalidStatementStructureException("Page begin while in page block");
				} else {
					// With an implicit graph, any PAGE-labelled function other than begin or end
					// lands here.
					throw new NeverShouldHappenException("Unrecognized page function: " + function);
				}
  		    } else {
				assert ! statement.getLabel().equals(pageLabel);
				if (function.equals(graphBeginFunction)) {
					throw new InvalidStatementStructureException("Unanchored GRAPH block.  " +
				                                             "End function is missing.");
				} else if (function.equals(graphEndFunction)) {
					// Returns to the enclosing explicit page, or to OUTSIDE when pages are
					// implicit. Other statements leave the state unchanged.
					setNewState(explicitPageBlocks ? PAGE : OUTSIDE);
				}
			}
		}
	};
	private final boolean explicitGraphBlocks;
	private final boolean explicitPageBlocks;
	private static final Library lib = GplLibrary.getInstance();
	/**
	 * Resolved once when the class loads; each state compares these with equals against a
	 * statement's function.
	 */
	private static final Function graphBeginFunction = lib.getFunction("graphBegin");
	private static final Function graphEndFunction = lib.getFunction("graphEnd");
	private static final Function pageBeginFunction = lib.getFunction("pageBegin");
	private static final Function pageEndFunction = lib.getFunction("pageEnd");
	private static final StatementLabel pageLabel = lib.getStatementLabel("PAGE");
	 
	/**
	 * Starting state: both flags true gives OUTSIDE; implicit pages with explicit graphs gives
	 * PAGE; both false gives GRAPH.
	 */
	SpecificationBuilder(boolean explicitPageBlocks, boolean explicitGraphBlocks) {
		this.explicitPageBlocks = explicitPageBlocks;
		this.explicitGraphBlocks = explicitGraphBlocks;
		state = OUTSIDE;
		if (! explicitPageBlocks) state = PAGE;
		if (state == PAGE && (! explicitGraphBlocks)) state = GRAPH;
	}
	
	/**
	 * Implicit blocks are closed here before the balance check. Example: explicit pages with
	 * implicit graphs, ending inside a graph, becomes PAGE, which is still open, so this throws
	 * the PAGE error.
	 */
	void finish() throws InvalidStatementStructureException {
		if (! explicitGraphBlocks && state == GRAPH) {
			state = PAGE;
		}
		if (! explicitPageBlocks && state == PAGE) {
			state = OUTSIDE;
		}
		if (state == OUTSIDE) finished = true;
		else if (state == PAGE) {
			throw new InvalidStatementStructureException("Unanchored PAGE block.  PAGE end() is missing.");
		} else if (state == GRAPH) {
			throw new InvalidStatementStructureException("Unanchored GRAPH block.  GRAPH end() is missing.");
	    } else {
			throw new NeverShouldHappenException("Unrecognized state " + state); 
		}
	}
	
	/**
	 * Throws unless finish has already succeeded.
	 */
	Specification getSpecification() {
		if (! finished) throw new IllegalStateException("Not finished yet");
		return specification;
	}
	
	void addStatement(Statement statement) throws InvalidStatementStructureException {
		// An end call for an implicit block type has no matching begin, so it is rejected before
		// the state sees it.
		if (! explicitPageBlocks && statement instanceof ProgramStatement) {
			ProgramStatement programStatement = (ProgramStatement) statement;
			Function function = programStatement.getFunctionCall().getFunction();
			if (function.equals(pageEndFunction)) {
				throw new InvalidStatementStructureException("PAGE end without PAGE begin");
			}
			assert ! function.equals(pageBeginFunction) && ! function.equals(pageEndFunction);
		}
		if (! explicitGraphBlocks && statement instanceof ProgramStatement) {
			ProgramStatement programStatement = (ProgramStatement) statement;
			Function function = programStatement.getFunctionCall().getFunction();
			if (function.equals(graphEndFunction)) {
				throw new InvalidStatementStructureException("GRAPH end without GRAPH begin");
			}
			assert ! function.equals(graphBeginFunction) && ! function.equals(graphEndFunction);
		}
		// The state is checked first, so a statement that throws is never added to the
		// specification.
		state.accept(statement);
		specification.add(statement);
	}
	
	/**
	 * Inner class, so setNewState can change the enclosing builder's state field directly.
	 */
	private abstract class State {
		private final String name;
		protected State(String name) {
			assert name != null;
			this.name = name; 
		}
		abstract void accept(Statement statement) throws InvalidStatementStructureException;
		final void setNewState(State newState) {
			assert newState != null;
			state = newState;
		}
		public String toString() {
			return name;
		}
	}
	/**
	 * The statement's label decides whether it belongs inside a graph block.
	 */
	private static final boolean isGraphStatement(Statement statement) {
		return statement.getLabel().isGraphStatement();
	}
}
