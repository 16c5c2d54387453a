// Stand-in for an activity of a deployed process definition.
package ag.carnot.workflow.model;

public class Activity {
    private final String id;
    private final String name;
    private final ImplementationType implementationType;

    public Activity(String id, String name, ImplementationType implementationType) {
        this.id = id;
        this.name = name;
        this.implementationType = implementationType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ImplementationType getImplementationType() {
        return implementationType;
    }
}
