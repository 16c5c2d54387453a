// Stand-in for the workflow engine's queries: a filter of AND terms over the instances.
package ag.carnot.workflow.query;

public abstract class Query {
    private final FilterTerm filter = new FilterTerm(false);

    public FilterTerm getFilter() {
        return filter;
    }

    public FilterTerm where(FilterCriterion criterion) {
        return filter.add(criterion);
    }
}
