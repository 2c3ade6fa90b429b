// Stand-in for the host platform's view of a running workflow process, as plug-ins see it.
package kd.bos.workflow.api;

public interface AgentExecution {
    WorkflowElement getCurrentFlowElement();

    String getEventName();

    Object getVariable(String name);

    void setVariable(String name, Object value);

    String getBusinessKey();

    String getEntityNumber();
}
