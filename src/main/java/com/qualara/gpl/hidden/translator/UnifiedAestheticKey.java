package com.qualara.gpl.hidden.translator;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.specification.statistic.SummaryBaseType;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

/**
 * Key built from a variable and the summary-driving attributes of a summary statistic.
 * Equality is decided by the variable id and those attributes, each named in the key.
 */
public class UnifiedAestheticKey {

	private final VariableSpecification variableSpecification;
	private final SummaryStatisticSpecification summaryStatisticSpecification;
	private final String key;

	/**
	 * The key is the variable id followed by each non-null summary attribute's name and string
	 * form, in a fixed order. variableSpecification must not be null. A null summary keys the id
	 * alone.
	 */
	public UnifiedAestheticKey(final VariableSpecification variableSpecification, final SummaryStatisticSpecification summaryStatisticSpecification) {
		this.variableSpecification = variableSpecification;
		this.summaryStatisticSpecification = summaryStatisticSpecification;
		// Compute hash.
		final StringBuffer hashBuffer = new StringBuffer(variableSpecification.getId());
		if (summaryStatisticSpecification != null) {
			final SummaryBaseType base = summaryStatisticSpecification.getBase();
			if (base != null) {
				hashBuffer.append(",base=").append(base.toString());
			}
			final AugmentType augment = summaryStatisticSpecification.getAugment();
			if (augment != null) {
				hashBuffer.append(",augment=").append(augment.toString());
			}
			final Boolean convert = summaryStatisticSpecification.getConvertIntervalToSingleValue();
			if (convert != null) {
				hashBuffer.append(",convert=").append(convert.toString());
			}
			final SummaryType method = summaryStatisticSpecification.getMethod();
			if (method != null) {
				hashBuffer.append(",method=").append(method.toString());
			}
			final Double percent = summaryStatisticSpecification.getPercent();
			if (percent != null) {
				hashBuffer.append(",percent=").append(percent.toString());
			}
			final Boolean acrossPanels = summaryStatisticSpecification.getSummarizeAcrossPanels();
			if (acrossPanels != null) {
				hashBuffer.append(",acrossPanels=").append(acrossPanels.toString());
			}
			final Integer summaryBaseIndex = summaryStatisticSpecification.getSummaryBaseIndex();
			if (summaryBaseIndex != null) {
				hashBuffer.append(",summaryBaseIndex=").append(summaryBaseIndex.toString());
			}
		}
		this.key = hashBuffer.toString();
	}

	public SummaryStatisticSpecification getSummaryStatisticSpecification() {
		return this.summaryStatisticSpecification;
	}

	public VariableSpecification getVariableSpecification() {
		return this.variableSpecification;
	}

	public int hashCode() {
		return key.hashCode();
	}
	
	/**
	 * Two keys are equal whenever their keys match. The stored variable and summary objects are
	 * not compared.
	 */
	public boolean equals(final Object o) {
		if (o instanceof UnifiedAestheticKey && ((UnifiedAestheticKey) o).key.equals(key)) {
			return true;
		}
		return false;
	}
}
