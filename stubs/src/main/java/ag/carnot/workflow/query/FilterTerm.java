// Stand-in for the workflow engine's filter terms: an AND term matches when all its parts do, an OR term when any does (an empty OR term matches nothing).
package ag.carnot.workflow.query;

import java.util.ArrayList;
import java.util.List;

public class FilterTerm implements FilterCriterion {
    private final boolean or;
    private final List<FilterCriterion> parts = new ArrayList<FilterCriterion>();

    FilterTerm(boolean or) {
        this.or = or;
    }

    public FilterTerm add(FilterCriterion criterion) {
        parts.add(criterion);
        return this;
    }

    public FilterTerm addOrTerm() {
        FilterTerm term = new FilterTerm(true);
        parts.add(term);
        return term;
    }

    public boolean accept(Object instance) {
        for (FilterCriterion part : parts) {
            if (part.accept(instance) == or) {
                return or;
            }
        }
        return !or;
    }
}
