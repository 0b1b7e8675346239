/*
 * Adds legends to a visualization specification and then adjusts them from the graph statements
 * held in each pool. modify runs the legend action, skipping the aesthetics that the excluder
 * picks out. It then takes a fixed snapshot of the legends this creates and applies legend()
 * titles and system-constant domain rules for each pool. Next it merges legends whose targets
 * share a variable and summary statistic under the same aesthetic parent. Last, when there are
 * several pools and legends, it aligns each lone legend's bottom with its frame if the frames
 * stack vertically. Merging removes legends from the tree, so the final step queries the tree
 * again instead of reusing the snapshot.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.expressions.SystemConstantExpressionComponent;
import com.qualara.gpl.syntax.expressions.UserConstant;
import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.named.NamedArguments;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.VariableName;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.gpl.syntax.statement.StatementList;
import com.qualara.vis.action.AddLegendAction;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.ReferenceSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.domain.FixedCategorySpecification;
import com.qualara.vis.specification.domain.IntervalDomainSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the global pool whose pools drive the per-pool legend passes; every other helper is static
 * and gets its inputs as arguments.
 */
final class LegendBuilder {

	/**
	 * Shared library used to look up types, functions and statement labels by name, such as
	 * "Null", "legend" and "ELEMENT".
	 */
	private static final Library lib = GplLibrary.getInstance();
	private final GlobalPool globalPool;

	LegendBuilder(GlobalPool globalPool) {
		this.globalPool = globalPool;
	}

	/**
	 * The steps must run in this order: legends must exist before titles and domains are applied,
	 * and merging must come before the collision check, which works on the legends that survive.
	 */
	void modify(VisualizationSpecification spec)
			throws UnsupportedFunctionException, InvalidExpressionException, UnrecognizedIdentifierException,
			TranslationFailureException {

		// These aesthetic specifications get no legend from the action below.
		AestheticSpecification[] excluded = new LegendExcluder(globalPool).getAestheticSpecificationsToExcludeFromLegends();
		AddLegendAction addLegends = new AddLegendAction();
		addLegends.setExcludedAestheticSpecifications(excluded);
		addLegends.modify(spec);

		// Snapshot taken right after creation, when no legend has been merged yet; the per-pool
		// passes match against this set.
		LegendSpecification[] legends = (LegendSpecification[])
				spec.findDescendantsOfType(LegendSpecification.class);
	   // Read-only so the per-pool passes cannot change it; it may still hold legends that merging
	   // later detaches from the tree.
	   final Set legendSet = Collections.unmodifiableSet(new HashSet(Arrays.asList(legends)));

		Set pools = globalPool.getPools();
		for (Iterator iterator = pools.iterator(); iterator.hasNext();) {
			Pool pool = (Pool) iterator.next();

			applyLegendStatements(pool, legendSet);
		}

		combineLegendsWhenPossible(spec);


		// Collision handling only matters with more than one pool and more than one legend; the
		// tree is searched again because merging may have removed some legends.
		if(pools.size() > 1 && legendSet.size() > 1) {
			LegendSpecification[] mergedLegends = (LegendSpecification[])
					spec.findDescendantsOfType(LegendSpecification.class);
			avoidLegendCollisions(mergedLegends);
		}
	}

	/**
	 * Does nothing unless legends sit under at least two graph frames and those frames stack
	 * vertically without overlap; in that case each frame with exactly one legend gets that
	 * legend's bottom aligned to its own.
	 */
	private void avoidLegendCollisions(LegendSpecification[] mergedLegends) {
		Map graphLegendMap = makeGraphLegendMap(mergedLegends);

		int len = graphLegendMap.size();
		if(len < 2) {
			return;
		}
		// The map keys come from makeGraphLegendMap, which takes the aesthetic's parent's parent,
		// so they are cast to frames here.
		FrameSpecification[] frameSpecs = (FrameSpecification[])graphLegendMap.keySet().toArray(new FrameSpecification[len]);
		if(isFramesStackedVertical(frameSpecs)) {
			for(int i = 0 ; i < frameSpecs.length; ++i) {
				setBottom(frameSpecs[i], graphLegendMap);
			}
		}

	}

	/**
	 * Checks whether the graph frames sit one above another without overlap. Each frame's top and
	 * bottom are sorted together by pixel value, and every consecutive pair must come from the
	 * same frame. For example, A at 0..100 and B at 120..200 sort to A,A,B,B and give true; B at
	 * 50..200 sorts to A,B,A,B and gives false. A frame without a top or bottom gives false.
	 */
	private boolean isFramesStackedVertical(FrameSpecification[] frameSpecs) {
		Map locationToFrameMap = new HashMap();
		// Holds both edges: index 2i is frame i's top and 2i+1 its bottom, so sorting can
		// interleave them across frames.
		LocationSpecification[] tops = new LocationSpecification[frameSpecs.length*2];
		for(int i = 0; i < frameSpecs.length; ++i) {
			LocationSpecification[] locations = frameSpecs[i].getLocations();
			LocationSpecification top = getLocationSpecForPart(locations, LocationPartType.TOP);
			LocationSpecification bottom = getLocationSpecForPart(locations, LocationPartType.BOTTOM);
			if(top == null || bottom == null) {
				return false;
			}

			locationToFrameMap.put(top, frameSpecs[i]);
			locationToFrameMap.put(bottom, frameSpecs[i]);
			tops[2*i] = top;
			tops[2*i+1] = bottom;
		}

		Arrays.sort(tops, new LocationSorter());
		for(int i= 0; i < tops.length; i+=2) {
			if(locationToFrameMap.get(tops[i]) != locationToFrameMap.get(tops[i+1])) {
				return false;
			}
		}


		return true;
	}

	/**
	 * Skips frames with more than one legend and frames that have no bottom location. The bottom
	 * is cloned so the legend gets its own location object rather than one shared with the frame.
	 */
	private void setBottom(FrameSpecification frameSpecification, Map gHash) {
		List list = (List) gHash.get(frameSpecification);

		LocationSpecification bottomSpec = getLocationSpecForPart(
				frameSpecification.getLocations(), LocationPartType.BOTTOM);

		if(list.size() == 1 && bottomSpec != null) {
			replaceLocationSpecification((LocationSpecification)bottomSpec.clone(), (LegendSpecification)list.get(0),
					LocationPartType.BOTTOM, LocationPartType.HEIGHT);
		}
	}

	/**
	 * Removes the legend's target part and then its source part before adding the new location.
	 * This leaves a single location of the source part and none of the target part, for example a
	 * bottom with no height.
	 */
	private void replaceLocationSpecification(LocationSpecification locationSpecification, LegendSpecification legendSpecification, LocationPartType source, LocationPartType target) {
		removeLocationSpecification(legendSpecification, target);
		removeLocationSpecification(legendSpecification, source);
		legendSpecification.addLocation(locationSpecification);
	}

	private void removeLocationSpecification(LegendSpecification frameSpecification, LocationPartType target) {
		LocationSpecification targetSpec = getLocationSpecForPart(
				frameSpecification.getLocations(), target);
		if(targetSpec != null) {
			frameSpecification.remove(targetSpec);
		}
	}

	/**
	 * Groups legends by the grandparent of their first target's aesthetic, which is the
	 * aesthetic's parent's parent. For example, two legends whose aesthetics belong to two
	 * elements of the same graph end up in one list under that graph.
	 */
	private static Map makeGraphLegendMap(LegendSpecification[] legends) {
		Map graphLegendMap = new HashMap();
		List legendList;
		for(int i = 0; i < legends.length; ++i) {
			Specification graph = (legends[i].getLegendTargetSpecifications()[0].getAesthetic()
					.getParent()
					.getParent());

			legendList = (List)graphLegendMap.get(graph);
			if(legendList == null) {
				legendList = new ArrayList();
				graphLegendMap.put(graph, legendList);
			}
			legendList.add(legends[i]);
		}
		return graphLegendMap;
	}

	/**
	 * With fewer than two legends there is nothing to merge. Targets are grouped by the
	 * aesthetic's parent, and each group is then split further by variable and statistic.
	 */
	private static void combineLegendsWhenPossible(VisualizationSpecification spec) throws TranslationFailureException {
		LegendSpecification[] legends = (LegendSpecification[])spec.findDescendantsOfType(LegendSpecification.class);

		if(legends.length < 2) {
			return;
		}

		Map targetMap = new HashMap();
		for(int i = 0; i < legends.length; ++i) {
			// Only the first target of each legend is grouped, and targets with no aesthetic are
			// skipped.
			LegendTargetSpecification lts = legends[i].getLegendTargetSpecifications()[0];
			AestheticSpecification as = lts.getAesthetic();

			if(as == null) {
				continue;
			}

			Specification graph = as.getParent();
			List legendList = (List)targetMap.get(graph);
			if(legendList == null) {
				legendList = new ArrayList();
				targetMap.put(graph, legendList);
			}
			legendList.add(lts);
		}

		for(Iterator iter = targetMap.values().iterator(); iter.hasNext();) {
			combineSameVariableTargets((List) iter.next());
		}

	}

	/**
	 * Splits one group of targets by UnifiedAestheticKey, built from variable and summary
	 * statistic. For example, color and size aesthetics both on variable x with no statistic fall
	 * into one list of two and get merged; a list of one is left alone.
	 */
	private static void combineSameVariableTargets(List legendTargets) throws TranslationFailureException {
		int len = legendTargets.size();

		HashMap uakToTargetListMap = new HashMap();
		for(int i = 0; i < len; ++i) {
			LegendTargetSpecification legendTarget = (LegendTargetSpecification)legendTargets.get(i);

			AestheticSpecification as = legendTarget.getAesthetic();
			if(as == null) {
				continue;
			}
			VariableSpecification vs = as.getVariable();
			SummaryStatisticSpecification sss = as.getSummaryChild();
			UnifiedAestheticKey uak = new UnifiedAestheticKey(vs, sss);

			List list = (List)uakToTargetListMap.get(uak);
			if(list == null) {
				list = new ArrayList();
				uakToTargetListMap.put(uak, list);
			}
			list.add(legendTarget);
		}

		for(Iterator iter = uakToTargetListMap.keySet().iterator(); iter.hasNext();) {
			UnifiedAestheticKey key = (UnifiedAestheticKey) iter.next();

			combineDomainsAndLegends(key.getVariableSpecification(),
					(List)uakToTargetListMap.get(key));
		}
	}

	/**
	 * Builds one domain that every target in the list will share. It is categorical only when the
	 * variable's flag is TRUE; a null or FALSE flag gives an interval domain. Each target adds its
	 * own domain, or else its aesthetic's domain, or else its variable, as a reference.
	 */
	private static void combineDomainsAndLegends(VariableSpecification variable, List legendTargetList) throws TranslationFailureException {
		if(legendTargetList.size() < 2) {
			return;
		}
		DomainSpecification newDomain = null;
		if(variable.getCategorical() != null && variable.getCategorical()) {
			newDomain = new CategoricalDomainSpecification();
		}else {
			newDomain = new IntervalDomainSpecification();
		}
		// The running target, whose legend survives each merge; mergeLegends may replace it with
		// the other target.
		LegendTargetSpecification target = (LegendTargetSpecification)legendTargetList.get(0);
		for(int i = 0; i < legendTargetList.size(); ++i) {
			LegendTargetSpecification legendTarget = (LegendTargetSpecification)legendTargetList.get(i);
			if(legendTarget.getDomain() != null) {
				newDomain.addDomainReference(legendTarget.getDomain());
			} else {
				AestheticSpecification as = legendTarget.getAesthetic();
				if(as == null) {
					continue;
				}
				DomainSpecification domain = as.getDomain();
				if(domain != null) {
					newDomain.addDomainReference(domain);
				} else {
					VariableSpecification vs = as.getVariable();
					VariableSpecification[] vsArr = newDomain.getVariableReferences();
					// A null reference array is treated as empty, and a variable is added only
					// once, so two targets on the same variable give a single reference.
					Collection curr = vsArr == null ? Collections.EMPTY_SET : Arrays.asList(vsArr);
					if(!curr.contains(vs)) {
						newDomain.addVariableReference(vs);
					}
				}
			}

			// The domain is set before merging, so whichever legend survives already carries the
			// combined domain on this target.
			legendTarget.setDomain(newDomain);
			if(i > 0) {
				// Starts at the second entry, because the first target has nothing to merge with
				// yet.
				target = mergeLegends(target, legendTarget);
			}
		}
	}

	/**
	 * Keeps one of the two legends and moves the other's targets into it, then returns the target
	 * whose legend survives. If locations are attached only to legend1, legend1 is kept. In every
	 * other case legend0 is kept, and any frames attached to legend1 are first given copies of
	 * legend1's locations.
	 */
	private static LegendTargetSpecification mergeLegends(LegendTargetSpecification target0, LegendTargetSpecification target1) throws TranslationFailureException {
		//Copy the rest of the specifications over and remove this legend.
		LegendSpecification legend0 = (LegendSpecification) target0.getParent();
		LegendSpecification legend1 = (LegendSpecification) target1.getParent();

		VisualizationSpecification top = legend0.getTop();
		List attached = findAttached(
				(LocationSpecification[])top.findDescendantsOfType(LocationSpecification.class),
				legend1);

		// Searches every location in the whole visualization for ones attached to legend1 by
		// identity.
		if(!attached.isEmpty()) {
			List otherFrames = findAttached(
							(LocationSpecification[])top.findDescendantsOfType(LocationSpecification.class),
							legend0);

			// Only legend1 has attached locations, so legend0's targets move into legend1, and the
			// returned target1 now lives in the surviving legend.
			if(otherFrames.isEmpty()) {
				moveTargetsAndRemoveLegend(legend1, legend0);
				return target1;
			}

			handleLegendsWithOtherFramesAttached(legend0, legend1, attached);

		}else {
			// Nothing is attached to legend1, so it is the one removed.
			moveTargetsAndRemoveLegend(legend0, legend1);
		}

		return target0;
	}

	/**
	 * Each location attached to legend1 is swapped in its frame for a clone of legend1's own
	 * location of the same part. This happens before legend1 is removed. If legend1 has no
	 * location for that part, a TranslationFailureException is thrown, after that frame's attached
	 * location has already been removed.
	 */
	private static void handleLegendsWithOtherFramesAttached(
			LegendSpecification legend0, LegendSpecification legend1, List attached) throws TranslationFailureException {
		int len = attached.size();
		// Read before the loop; the loop only changes the frames, not legend1.
		LocationSpecification[] specs = legend1.getLocations();

		for(int i = 0; i < len; ++i) {
			LocationSpecification locationSpec = (LocationSpecification)attached.get(i);
			FrameSpecification frame = (FrameSpecification)locationSpec.getParent();
			frame.remove(locationSpec);
			LocationSpecification toBeAdded = getLocationSpecForPart(specs, locationSpec.getPart());
			if(toBeAdded == null) {
				throw new TranslationFailureException("Cannot merge legend targets due to attached frames.");
			}
			frame.addLocation((LocationSpecification) toBeAdded.clone());
		}


		moveTargetsAndRemoveLegend(legend0, legend1);
	}

	/**
	 * Linear scan that returns the first location with the given part, or null when none has it.
	 */
	private static LocationSpecification getLocationSpecForPart(LocationSpecification[] specs, LocationPartType part) {
		for(int i = 0; i < specs.length; ++i) {
			if(specs[i].getPart() == part) {
				return specs[i];
			}
		}
		return null;
	}

	/**
	 * Each target is removed from its old legend before being added to the new one. The emptied
	 * legend is then removed from its parent, which must be a FrameSpecification or the cast
	 * fails.
	 */
	private static void moveTargetsAndRemoveLegend(LegendSpecification target, LegendSpecification toBeMerged) {
		LegendTargetSpecification[] legendTargets1 = toBeMerged.getLegendTargetSpecifications();
		for(int i = 0; i < legendTargets1.length; ++i) {
			toBeMerged.remove(legendTargets1[i]);
			target.addLegendTarget(legendTargets1[i]);
		}

		FrameSpecification fs = (FrameSpecification)toBeMerged.getParent();
		fs.remove(toBeMerged);
	}

	/**
	 * Uses identity comparison on getAttachedTo. A null or empty input returns the shared
	 * immutable empty list, which callers only test with isEmpty.
	 */
	private static List findAttached(LocationSpecification[] locations, LegendSpecification legend) {
		if(locations == null || locations.length < 1) {
			return Collections.EMPTY_LIST;
		}

		ArrayList attached = new ArrayList();
		for(int i = 0; i < locations.length; ++i) {
			if(locations[i].getAttachedTo() == legend) {
				attached.add(locations[i]);
			}
		}

		return attached;
	}

	/**
	 * For each legend() call in the pool's graph statements, finds the pool's legends that match
	 * the call's aesthetic and applies its title. A call carrying a Null-typed named argument is
	 * skipped. System-constant handling runs after all calls.
	 */
	private static void applyLegendStatements(Pool pool, Set legendSet) throws UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException {
		StatementList stmtList = pool.getGplGraphSpecification();
		Type nullType = lib.getType("Null");

		//1) for each legend() statement in pool get legend specs that match.
		//2) apply labeling information.
		Collection legendCalls = Specifications.getFunctionCalls(stmtList, lib.getFunction("legend"));
		for (Iterator iter = legendCalls.iterator(); iter.hasNext();) {
			FunctionCall call = (FunctionCall) iter.next();
			if(call.getNamedArgument(nullType) != null) {
				continue;
			}

			// The call must have an Aesthetic named argument; only its first primitive is used for
			// matching.
			Aesthetic aesthetic = (Aesthetic)call.getNamedArgument(lib.getType("Aesthetic")).getPrimitiveArgument(0);
			Set legendSpecs = getLegendSpecification(aesthetic, pool, legendSet);
			for (Iterator iterator = legendSpecs.iterator(); iterator.hasNext();) {
				applyLegendProperties(call, (LegendSpecification) iterator.next());
			}
		}

		removeSystemConstants(pool, legendSet);
	}

	/**
	 * Walks every aesthetic call of every ELEMENT statement in the pool. It collects the non-null
	 * domains of the pool's aesthetic specifications for that call's return type, and checks each
	 * Expression primitive of the call's Algebra argument for system constants.
	 */
	private static void removeSystemConstants(Pool pool, Set legendSet) throws UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException {
		StatementList stmtList = pool.getGplGraphSpecification();
		List elementStmts =
				Specifications.getStatements(stmtList, lib.getStatementLabel("ELEMENT"));

		for(int i = 0; i < elementStmts.size(); ++i) {
			ProgramStatement statement = (ProgramStatement)elementStmts.get(i);
			FunctionCall call = statement.getFunctionCall();
			NamedArgument namedArg = (NamedArgument) call.getArgument();
			List aesthetics = NamedArguments.getAestheticFunctionCalls(namedArg, false);

			for(int j = 0; j < aesthetics.size(); ++j) {
				FunctionCall aesCall = (FunctionCall) aesthetics.get(j);
				
				List aestheticSpecifications = pool.getAestheticSpecifications(aesCall.getReturnType());
				
				List domains = new ArrayList();
				for (int k = 0; k < aestheticSpecifications.size(); k++) {
					DomainSpecification aesthetic = ((AestheticSpecification)aestheticSpecifications.get(k)).getDomain();
					if (aesthetic != null) {
						domains.add(aesthetic);
					}
				}
				
				FunctionCall aesAlgebra = aesCall.getNamedArgument(lib.getType("Algebra"));
				if(aesAlgebra != null) {
					Argument pArg = aesAlgebra.getArgument();
					if(pArg instanceof PrimitiveArgument) {
						List primitives = ((PrimitiveArgument)pArg).getPrimitives();
						if(primitives != null) {
							for(int k = 0; k < primitives.size(); ++k) {
								if(primitives.get(k) instanceof Expression) {
									checkForSystemConstants((Expression)primitives.get(k), legendSet, pool, domains, aestheticSpecifications);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Gives the legend domain for an expression that holds system constants. First it tries an
	 * existing legend domain over the expression's variables and, if categorical, hides the
	 * constants there. Next it tries one derived from the aesthetic domains. If neither exists it
	 * builds a new domain over the expression's variables and user constants and assigns it to
	 * every matched legend target.
	 */
	private static void checkForSystemConstants(Expression expression, Set legendSet, Pool pool, List domains, List aestheticSpecifications)
			throws UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException {
		
		Set systemConstantExpressions = Expressions.getSystemConstants(expression);
		Set systemConstants = new HashSet(systemConstantExpressions.size());
		for (Iterator iter = systemConstantExpressions.iterator(); iter.hasNext();) {
			SystemConstantExpressionComponent component = (SystemConstantExpressionComponent) iter.next();
			systemConstants.add(component.getSystemConstantPrimitive());
		}
		
		// An expression with no system constants leaves the legends unchanged.
		if(systemConstants == null || systemConstants.size() <= 0) {
			return;
		}

		DomainSpecification domain = null;
		Set variables = Expressions.getNumeratorVariables(expression);
		Set userConstants = Expressions.getUserConstants(expression);
		Set components = new HashSet();
		components.addAll(variables);
		components.addAll(userConstants);

		// Stays true unless some variable's categorical flag is Boolean.FALSE; a null flag keeps
		// it true, so the new domain below is categorical.
		boolean shouldBeExcludedFromTransform = true;
		VariableSpecification[] varSpecs = new VariableSpecification[variables.size()];
		int varSpecsIndex = 0;
		for (Iterator iter = variables.iterator(); iter.hasNext();) {
			// Only numerator variables are looked up, by name, in the global pool.
			VariableSpecification vs = pool.globalPool.getVariableSpecification((VariableName) iter.next());
			varSpecs[varSpecsIndex++] = vs;
			if(vs.getCategorical() == Boolean.FALSE) {
				shouldBeExcludedFromTransform = false;
			}
		}

		List legendDomains = new ArrayList();
		List legendTargets = new ArrayList();
		//Figure out which target to add it to (based on aesthetic, variables etc.)
		for (Iterator iter = legendSet.iterator(); iter.hasNext();) {
			LegendSpecification legend = (LegendSpecification) iter.next();
			if(legend == null) {
				continue;
			}
			if(matches(legend, aestheticSpecifications)) {
				LegendTargetSpecification[] targets = legend.getLegendTargetSpecifications();
				for(int i = 0; i < targets.length; ++i) {
					legendDomains.add(targets[i].getDomain());
					legendTargets.add(targets[i]);
				}
			}
		}
		
		if(domain == null) {
			domain = DomainManager.getDomainFromVarReference(legendDomains, varSpecs);
		}

		if(domain != null) {
			// An existing categorical domain gets a fixed category that removes the constants; an
			// existing interval domain is left unchanged.
			if(domain instanceof CategoricalDomainSpecification) {
				CategoricalDomainSpecification cds = (CategoricalDomainSpecification)domain;
				setExcludedSystemConstants(systemConstants, cds);
			}
		}else {
			domain = getDomainFromAestheticDomains(domains, systemConstants);
		}
		
		if(domain == null) {
			if(shouldBeExcludedFromTransform) {
				domain = new CategoricalDomainSpecification();
			}else {
				domain = new IntervalDomainSpecification();
			}

			// Components come from a HashSet, so they are processed in an unspecified order.
			// Variables and user constants are handled differently.
			if(components.size() > 0) {
				for(int i = 0; i < components.size(); ++i) {
					Object component = null; 
					component = components.toArray()[i];
					
					if(component instanceof VariableName) {
						VariableName variableName = (VariableName)component;
						// The variable is resolved through the global pool, and the growing domain
						// is reassigned to all matched targets after each component.
						domain.addVariableReference(pool.globalPool.getVariableSpecification(variableName));

						if(domain instanceof CategoricalDomainSpecification) {
							setExcludedSystemConstants(systemConstants, (CategoricalDomainSpecification)domain);
						}
						
						addDomainToTargets(legendTargets, domain);
					}else if(component instanceof UserConstant &&
							domain instanceof CategoricalDomainSpecification) {
						// A user constant becomes a fixed category kept in the domain, since
						// remove is FALSE, using its toString text. This applies only to a
						// categorical domain.
						FixedCategorySpecification fcs = new FixedCategorySpecification();
						String exclude = ((UserConstant)component).toString();
						fcs.setCategories(new String[]{exclude});
						fcs.setRemove(Boolean.FALSE);
						((CategoricalDomainSpecification)domain).addDomainCategory(fcs);

						addDomainToTargets(legendTargets, domain);
					}
				}
			}
		}
	}

	/**
	 * Collects the stripped values of derived variables referenced by categorical aesthetic
	 * domains; the set grows across domains and is not reset. If every system constant's text
	 * appears among the values, it returns a new categorical domain that references that aesthetic
	 * domain and removes the constants. Otherwise it returns null.
	 */
	private static DomainSpecification getDomainFromAestheticDomains(List domains, Set systemConstants) {
		DomainSpecification domain = null;
		Set values = new HashSet();
		for (Iterator iterator = domains.iterator(); iterator.hasNext();) {
			DomainSpecification aesthetic = (DomainSpecification) iterator.next();
			if(aesthetic instanceof CategoricalDomainSpecification) {
				Specification[] refChildren = ((CategoricalDomainSpecification)aesthetic).getChildren();
				for (int i = 0; i < refChildren.length; i++) {
					if(refChildren[i] instanceof ReferenceSpecification) {
						Specification refSpec = ((ReferenceSpecification)refChildren[i]).getReference();
						if(refSpec instanceof DerivedVariableSpecification) {
							String derivedValue = ((DerivedVariableSpecification)refSpec).getValue();
							derivedValue = stripExtraneousFromConstantValue(derivedValue);
							if(derivedValue != null) {
								values.add(derivedValue);
							}
						}
						
					}
				}
				boolean match = true;
				for (Iterator iter = systemConstants.iterator(); iter.hasNext();) {
					SystemConstant systemConstant = (SystemConstant) iter.next();
					if(!values.contains(systemConstant.toString())) {
						match = false;
					}
				}
				assert match == false;

				if(match && values.size() > 0) {
					assert false;
					domain = new CategoricalDomainSpecification();
					domain.addDomainReference(aesthetic);
					setExcludedSystemConstants(systemConstants, (CategoricalDomainSpecification)domain);
				}
			}
		}
		
		assert domain == null;
		return domain;
	}
	
	private static String stripExtraneousFromConstantValue(String derivedValue) {
		String value = null;
	    //Keep what lies between the first '(' and the last character
	    int head      = derivedValue.indexOf('(');

	    // For example, "f(abc)" has head 1 and yields substring(2, 5) = "abc". With no '(' head is
	    // -1, so only the last character is dropped.
	    value = derivedValue.substring(head+1, derivedValue.length()-1);
	    return value;
	}
	
	/**
	 * True when any target's aesthetic is contained in the list, using the list's equality test; a
	 * null legend gives false.
	 */
	private static boolean matches(LegendSpecification legend, List aesthetics) {
		if(legend != null) {
			LegendTargetSpecification[] targets = legend.getLegendTargetSpecifications();
			for(int i = 0; i < targets.length; ++i) {
				if(aesthetics.contains(targets[i].getAesthetic())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Every target receives the same domain instance, so a later change to it shows through all of
	 * them.
	 */
	private static void addDomainToTargets(List targets, DomainSpecification domain) {
		for (Iterator itr = targets.iterator(); itr.hasNext();) {
			LegendTargetSpecification target = (LegendTargetSpecification) itr.next();
			target.setDomain(domain);
		}
	}

	/**
	 * Adds one fixed category listing the toString text of every constant, with remove TRUE so
	 * those categories are dropped from the domain. The order follows the set's iteration.
	 */
	private static void setExcludedSystemConstants(Set systemConstants, CategoricalDomainSpecification cds) {
		String[] categories = null;
		ArrayList categoryNames = new ArrayList(systemConstants.size());
		for (Iterator itr = systemConstants.iterator(); itr.hasNext();) {
			categoryNames.add(((SystemConstant)itr.next()).toString());
		}
		categories = (String[]) categoryNames.toArray(new String[categoryNames.size()]);
		FixedCategorySpecification fcs = new FixedCategorySpecification(categories);
		fcs.setRemove(Boolean.TRUE);
		cds.addDomainCategory(fcs);
	}


	/**
	 * Without a LabelLiteral argument the title is left as it is. A label whose concatenated text
	 * is empty clears the title to null, and any other text becomes the new title.
	 */
	private static void applyLegendProperties(FunctionCall call, LegendSpecification spec) {
		FunctionCall label = call.getNamedArgument(lib.getType("LabelLiteral"));
		if(label != null) {
			String t = FunctionCalls.concatenate((PrimitiveArgument) label.getArgument());
			spec.setTitleChild(t.length() == 0 ? null : new LabelSpecification(t));
		}
	}

	/**
	 * First narrows the snapshot to this pool's legends, then keeps those whose single target
	 * matches the aesthetic under AestheticComparison.
	 */
	private static Set getLegendSpecification(Aesthetic expression, Pool overlay, Set legendSet) {
		Set allSpecs = getLegendSpecificationsInPool(overlay, legendSet);
		//Do matching for the rest.
		Set matchedSet = new HashSet(2);
		for (Iterator iterator = allSpecs.iterator(); iterator.hasNext();) {
			LegendSpecification legend = (LegendSpecification) iterator.next();
			if(matches(legend, expression)) {
				matchedSet.add(legend);
			}
		}
		return matchedSet;
	}

	/**
	 * Every legend must have exactly one target, or an IllegalStateException is thrown. The
	 * target's aesthetic parent must be an element, and the legend is selected only when that
	 * element's parent is identically the pool's graph specification.
	 */
	private static Set getLegendSpecificationsInPool(Pool overlay, Set legendSet) {
		GraphSpecification poolGraph = overlay.getTrinityGraphSpecification();
		Set selected = new HashSet(legendSet.size());
		for (Iterator iter = legendSet.iterator(); iter.hasNext();) {
			LegendSpecification legend = (LegendSpecification) iter.next();
			LegendTargetSpecification[] targets = legend.getLegendTargetSpecifications();
			if(targets.length != 1) {
				throw new IllegalStateException("Cannot handle "+Arrays.asList(targets)+" for "+legend);
			}
			LegendTargetSpecification lts = targets[0];
			ElementSpecification element = (ElementSpecification)lts.getAesthetic().getParent();
			if(element == null) {
				throw new NullPointerException("Element not found for target "+lts);
			}
			if(element.getParent() == poolGraph) {
				selected.add(legend);
			}
		}
		return selected;
	}
	
	/**
	 * Requires exactly one target and delegates the comparison of its aesthetic to
	 * AestheticComparison.
	 */
	private static boolean matches(LegendSpecification legend, Aesthetic expression) {
		LegendTargetSpecification[] lts = legend.getLegendTargetSpecifications();
		if(lts.length != 1) {
			throw new IllegalStateException("Targets are "+Arrays.asList(lts));
		}
		
		return AestheticComparison.matches(lts[0].getAesthetic(), expression);
	}
	
	/**
	 * Orders locations by the pixel value that getValueInPixels returns for the argument 100. A
	 * location with no fixed value compares equal to everything. The difference is truncated to an
	 * int, so values less than one pixel apart also compare equal.
	 */
	private class LocationSorter implements Comparator {

		public int compare(Object arg0, Object arg1) {

			LocationSpecification l0 = (LocationSpecification)arg0;
			LocationSpecification l1 = (LocationSpecification)arg1;

			Length v0 = l0.getFixedValue() ;
			Length v1 = l1.getFixedValue() ;

			if(v0 == null || v1 == null) {
				return 0;
			}

			return (int)(v0.getValueInPixels(100.0F) - v1.getValueInPixels(100.0F));
		}
	}

}
