// Stand-in for the host platform's workflow execution: a running process with its variables, its
// bill and creator, and the element and event the engine is at.
package kd.bos.workflow.engine.impl.persistence.entity.runtime;

import java.util.HashMap;
import java.util.Map;

import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.api.WorkflowElement;

public class ExecutionEntityImpl implements AgentExecution {
    private final Map<String, Object> variables = new HashMap<>();
    private final String businessKey;
    private final String entityNumber;
    private final String billNo;
    private final Long creatorId;
    private WorkflowElement currentFlowElement;
    private String eventName;

    public ExecutionEntityImpl(String businessKey, String entityNumber, String billNo, Long creatorId) {
        this.businessKey = businessKey;
        this.entityNumber = entityNumber;
        this.billNo = billNo;
        this.creatorId = creatorId;
    }

    @Override
    public WorkflowElement getCurrentFlowElement() {
        return currentFlowElement;
    }

    public void setCurrentFlowElement(WorkflowElement currentFlowElement) {
        this.currentFlowElement = currentFlowElement;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public synchronized Object getVariable(String name) {
        return variables.get(name);
    }

    @Override
    public synchronized void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    @Override
    public String getBusinessKey() {
        return businessKey;
    }

    @Override
    public String getEntityNumber() {
        return entityNumber;
    }

    public String getBillNo() {
        return billNo;
    }

    public Long getCreatorId() {
        return creatorId;
    }
}
