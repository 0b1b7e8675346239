/*
 * Exercises the tree helpers of AbstractSpecification through Node, a subclass that only widens
 * the protected addChild, setChild, setReference and getChild so the tests can call them. Each
 * test builds its own fresh tree, so no state carries between tests. The assertions pin down how
 * role children and plain children share one ordered child list, how removal treats both owned
 * children and references, and how cloning, id lookup and value equivalence behave on real
 * specification types.
 */
package com.qualara.vis.specification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import org.junit.Test;

/**
 * Tests the tree rules of AbstractSpecification that the translator rests on: parent links,
 * removal (also of references), getTop, findDescendantsOfType, ids and getSpecification.
 */
public class AbstractSpecificationTest {

    /** A node that exposes the protected tree helpers. */
    static class Node extends AbstractSpecification {
        void add(Specification child) {
            addChild(child);
        }

        void set(String role, Specification child) {
            setChild(role, child);
        }

        void setRef(String role, Specification target) {
            setReference(role, target);
        }

        Specification get(String role) {
            return getChild(role);
        }
    }

    /**
     * SubNode adds nothing; it exists so findDescendantsOfType has a subtype to filter by, where
     * every SubNode is a Node but not the reverse.
     */
    static class SubNode extends Node {
    }

    @Test
    public void addAndSetMakeChildrenWithParentLinks() {
        Node parent = new Node();
        Node a = new Node();
        Node b = new Node();
        parent.add(a);
        parent.set("role", b);
        // Adding null is expected to be ignored, since the child list checked below is still
        // exactly {a, b}.
        parent.add(null);
        assertSame(parent, a.getParent());
        assertSame(parent, b.getParent());
        // Plain and role children share one list in insertion order, so the role child b sits
        // after a.
        assertArrayEquals(new Specification[] {a, b}, parent.getChildren());

        // Replacing a role child keeps its place and detaches the old one.
        Node c = new Node();
        parent.set("role", c);
        // The child list is now a, c and this new node, so index 1 still holds c in b's old place
        // rather than the newest node.
        parent.add(new Node());
        assertNull(b.getParent());
        assertSame(c, parent.getChildren()[1]);
        // Clearing the role drops c from the list, leaving a and the unnamed node, hence the
        // length of 2.
        parent.set("role", null);
        assertNull(c.getParent());
        assertNull(parent.get("role"));
        assertEquals(2, parent.getChildren().length);
    }

    @Test
    public void removeDetachesChildAndClearsItsRole() {
        Node parent = new Node();
        Node a = new Node();
        Node b = new Node();
        parent.add(a);
        parent.set("role", b);
        // Removal must clear the role lookup as well as the list entry, or get("role") would still
        // hand back b.
        parent.remove(b);
        assertNull(b.getParent());
        assertNull(parent.get("role"));
        assertArrayEquals(new Specification[] {a}, parent.getChildren());

        // The removed child can be added elsewhere.
        Node other = new Node();
        other.add(b);
        assertSame(other, b.getParent());
    }

    @Test
    public void removeAlsoRemovesAReferenceToTheSpec() {
        VisualizationSpecification vis = new VisualizationSpecification();
        DerivedVariableSpecification variable = new DerivedVariableSpecification("1", true);
        vis.addVariable(variable);

        CategoricalDomainSpecification domain = new CategoricalDomainSpecification();
        // The variable is wrapped in a ReferenceSpecification child rather than adopted, so vis
        // stays its parent.
        domain.addVariableReference(variable);
        ReferenceSpecification reference = (ReferenceSpecification) domain.getChildren()[0];
        assertSame(variable, reference.getReference());
        assertArrayEquals(new VariableSpecification[] {variable}, domain.getVariableReferences());

        // remove is given the referenced variable, not the wrapper, and is still expected to drop
        // the wrapper.
        domain.remove(variable);
        assertEquals(0, domain.getChildren().length);
        assertEquals(0, domain.getVariableReferences().length);
        // The referenced spec keeps its owner.
        assertSame(vis, variable.getParent());

        Node holder = new Node();
        // A reference role returns the target itself from get, not a wrapper; remove(variable)
        // must then clear that role.
        holder.setRef("variable", variable);
        assertSame(variable, holder.get("variable"));
        holder.remove(variable);
        assertNull(holder.get("variable"));
        assertEquals(0, holder.getChildren().length);
    }

    @Test
    public void getTopIsTheVisualizationRootOrNull() {
        VisualizationSpecification vis = new VisualizationSpecification();
        Node node = new Node();
        Node leaf = new Node();
        node.add(leaf);
        // With no VisualizationSpecification above it, a tree has no top, so getTop returns null
        // rather than the outermost node.
        assertNull(leaf.getTop());
        DerivedVariableSpecification variable = new DerivedVariableSpecification("1");
        vis.addVariable(variable);
        variable.setAggregationChild(new AggregationSpecification());
        assertSame(vis, vis.getTop());
        assertSame(vis, variable.getTop());
        assertSame(vis, variable.getChildren()[0].getTop());
        // Once detached from vis, the variable and anything under it have no top again.
        vis.remove(variable);
        assertNull(variable.getTop());
    }

    @Test
    public void findDescendantsOfTypeIsDocumentOrderTypedAndSkipsReferences() {
        Node root = new Node();
        SubNode a = new SubNode();
        Node b = new Node();
        SubNode a1 = new SubNode();
        SubNode a2 = new SubNode();
        SubNode c = new SubNode();
        root.add(a);
        a.add(a1);
        a1.add(a2);
        root.set("role", b);
        b.setRef("ref", c);
        root.add(c);

        // The expected order is depth-first pre-order: a, then a1 and a2 below it, then c. c
        // appears once, as root's child, because the reference from b is not followed.
        Specification[] subs = root.findDescendantsOfType(SubNode.class);
        // The array's component type matches the requested class, which is what allows the casts
        // to SubNode[] and Node[].
        assertSame(SubNode.class, subs.getClass().getComponentType());
        assertArrayEquals(new Specification[] {a, a1, a2, c}, (SubNode[]) subs);

        // A base class finds the subclasses too, and not the node itself.
        Node[] nodes = (Node[]) root.findDescendantsOfType(Node.class);
        // b qualifies as a Node and joins the result in its place after a's subtree; root itself
        // is never included.
        assertArrayEquals(new Node[] {a, a1, a2, b, c}, nodes);

        // A node with no matches yields an empty typed array, not null.
        assertEquals(0, ((SubNode[]) new Node().findDescendantsOfType(SubNode.class)).length);

        // The result reflects the live tree.
        a.remove(a1);
        // Removing a1 also takes a2 out of the result, because a2 was reachable only through a1.
        assertArrayEquals(new Specification[] {a, c}, root.findDescendantsOfType(SubNode.class));
    }

    @Test
    public void idsAreUniqueAndFoundByGetSpecification() {
        Node first = new Node();
        Node second = new Node();
        assertNotNull(first.getId());
        assertFalse(first.getId().equals(second.getId()));

        VisualizationSpecification vis = new VisualizationSpecification();
        DerivedVariableSpecification named = new DerivedVariableSpecification("1");
        // The id "x" replaces the generated one, and the lookup below finds the variable by it.
        SpecificationConverter.setId(named, "x");
        DerivedVariableSpecification unnamed = new DerivedVariableSpecification("2");
        vis.addVariable(named);
        vis.addVariable(unnamed);
        Node frame = new Node();
        frame.add(first);
        // frame is a plain Node, so first sits two levels below vis, and the lookup must still
        // reach it.
        vis.addChild(frame);

        assertSame(named, vis.getSpecification("x"));
        assertSame(unnamed, vis.getSpecification(unnamed.getId()));
        assertSame(first, vis.getSpecification(first.getId()));
        assertNull(vis.getSpecification("y"));
    }

    @Test
    public void cloneIsDetachedWithAFreshId() {
        VisualizationSpecification vis = new VisualizationSpecification();
        DerivedVariableSpecification variable = new DerivedVariableSpecification("1", true);
        vis.addVariable(variable);
        variable.setAggregationChild(new AggregationSpecification());

        // The copy has no parent and a new id, while its children are new objects whose parent is
        // the copy.
        DerivedVariableSpecification copy = (DerivedVariableSpecification) variable.clone();
        assertNull(copy.getParent());
        assertFalse(copy.getId().equals(variable.getId()));
        Specification copiedChild = copy.getChildren()[0];
        assertSame(copy, copiedChild.getParent());
        assertFalse(copiedChild == variable.getChildren()[0]);
        // The true passed to the constructor is read back from the copy as Boolean.TRUE.
        assertSame(Boolean.TRUE, copy.getCategorical());
    }

    @Test
    public void equivalentComparesValuesAndArraysOfValuesNotIdentities() {
        StyleSpecification a = new StyleSpecification();
        StyleSpecification b = new StyleSpecification();
        // Two distinct arrays of distinct Length objects with equal values still count as
        // equivalent.
        a.setStrokeDashing(new Length[] {new Length("4px"), new Length("2px")});
        b.setStrokeDashing(new Length[] {new Length("4px"), new Length("2px")});
        assertTrue(a.equivalent(b));
        // An array of a different length makes the styles differ.
        b.setStrokeDashing(new Length[] {new Length("4px")});
        assertFalse(a.equivalent(b));
    }
}
