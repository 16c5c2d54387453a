// Stand-in for the workflow engine's activity implementation types.
package ag.carnot.workflow.model;

public enum ImplementationType {
    Manual, Application
}
