// Stand-in for the workflow engine's filter on process data: the value at a path ("a/b") inside a structured data.
package ag.carnot.workflow.query;

import java.util.Map;

public class DataFilter {
    public static FilterCriterion isEqual(String dataId, String path, Object value) {
        return instance -> {
            Object data = FilterCriterion.processInstanceOf(instance).getData().get(dataId);
            for (String step : path.split("/")) {
                if (!step.isEmpty()) {
                    data = data instanceof Map ? ((Map) data).get(step) : null;
                }
            }
            return value.equals(data);
        };
    }
}
