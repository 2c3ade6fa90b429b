// Stand-in for the host platform's workflow element: a node of the flow, known by its type.
package kd.bos.workflow.api;

public interface WorkflowElement {
    String getType();
}
