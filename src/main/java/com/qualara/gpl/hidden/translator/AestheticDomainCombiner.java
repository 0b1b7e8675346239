package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.Library;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines the domains for the aesthetics that use them.
 *
 */
class AestheticDomainCombiner {

    private Library lib;
    private Pool pool;
    private ArrayList combinedAestheticGroups = new ArrayList();

    public AestheticDomainCombiner(Library aLibrary, Pool aPool) {
      lib  = aLibrary;
      pool = aPool;
      combine();
    }

    /**
     * Runs once, from the constructor, so the combined domains are already applied when
     * construction returns.
     */
    private void combine () {
	// aestheics currently in use that may share a categorical or interval domain.
	String [] aesthetics = new String [] {"BrightnessExterior", "BrightnessInterior", "ColorExterior", "ColorInterior", "HueExterior",
                                              "HueInterior", "PatternExterior", "PatternInterior", "SaturationExterior", "SaturationInterior",
                                              "ShapeInterior", "ShapeExterior", "Size", "TransparencyExterior", "TransparencyInterior"
        };

	for (int i = 0; i < aesthetics.length; i++) {
          List aestheticSpecs = pool.getAestheticSpecifications(lib.getType( aesthetics[i] ) );
          ArrayList categorizedSpecs = new ArrayList(); // categorical aesthethic spec
          ArrayList scaledSpecs = new ArrayList();

	  // If there is only one aestheic no combination is needed
	  if ( (aestheticSpecs == null) || (aestheticSpecs.size() < 2) ) {
	    continue;
          }

          // Split them into categorical or interval scaling
	  for (int j = 0; j < aestheticSpecs.size(); j++) {
            AestheticSpecification aestheticSpec = (AestheticSpecification) aestheticSpecs.get(j);
            Boolean isCategorical = aestheticSpec.getVariable().getCategorical();

            VariableSpecification varSpec = aestheticSpec.getVariable();
            // a derived variable specification may be categorical or not
            if ( varSpec instanceof DerivedVariableSpecification ) {
                // For derived variables, the result of parsing the derived value replaces the flag
                // from getCategorical().
                isCategorical = isCategorical(varSpec);
            }

	    // A null categorical flag counts as interval, so such specs join the scaled group.
	    if ( (isCategorical != null) && (isCategorical.booleanValue()) ) {
	      categorizedSpecs.add(aestheticSpec);
            } else {
              scaledSpecs.add(aestheticSpec);
            }
          }

	  // combine the domains if there is more than one aesthetic.
	  if ( categorizedSpecs.size() > 1 ) {
	     combinedAestheticGroups.add ( categorizedSpecs );
	     com.qualara.vis.action.AestheticDomainCombiner.combineAestheticCategoricalDomain ((AestheticSpecification[])categorizedSpecs.toArray(new AestheticSpecification[categorizedSpecs.size()]));
          }

          if ( scaledSpecs.size() > 1) {
             combinedAestheticGroups.add ( scaledSpecs );
             com.qualara.vis.action.AestheticDomainCombiner.combineAestheticIntervalDomain ( (AestheticSpecification[])scaledSpecs.toArray(new AestheticSpecification[scaledSpecs.size()]));
          }

        }
    }

    /**
     * Never returns null. Anything not recognised as quoted string literals is reported as not
     * categorical.
     */
    private Boolean isCategorical(VariableSpecification variable) {
        String s = ((DerivedVariableSpecification)variable).getValue();
        // Is it the constant function created for aesthetic='string'
        int i = s.indexOf("constant(");
        if ( i >=0 ) {
            int start = s.indexOf('(', i+1);
            s = s.substring(start + 1, s.lastIndexOf(")"));
        }
        s = s.trim();
        int start = s.indexOf('\"');
        int end = s.lastIndexOf('\"');
        // Special case: if s begins and ends with a quote
        // check whether it consists only of quoted strings joined by '+'
        if ( start == 0 && end == s.length() - 1 ) {
            int q;
            for (int p = s.indexOf('\"', start+1); p <= end; p = s.indexOf('\"', q + 1)) {
                if (p == end) return Boolean.TRUE;
                q = s.indexOf('\"', p +1);     // opening quote of the next string
                String str = s.substring(p + 1, q).trim();
                if (str.length() > 1 ) return Boolean.FALSE;
                int plus = str.indexOf('+');
                if (plus == -1) return Boolean.FALSE;
             }
             return Boolean.TRUE;    // reach end of string
        }
        return Boolean.FALSE;
    }

    /**
     * Returns the internal list itself. Each element is a list of at least two specs that had
     * their domains combined.
     */
    public List getCombinedAestheticGroups() {
	return combinedAestheticGroups;
    }
}
