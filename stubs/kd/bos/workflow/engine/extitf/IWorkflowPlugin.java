// Stand-in for the host platform's workflow plug-in interface: the engine calls notify at events.
package kd.bos.workflow.engine.extitf;

import kd.bos.workflow.api.AgentExecution;

public interface IWorkflowPlugin {
    void notify(AgentExecution execution);
}
