// Stand-in for the workflow engine's query results.
package ag.carnot.workflow.query;

import java.util.ArrayList;

public class QueryResult<T> extends ArrayList<T> {
}
