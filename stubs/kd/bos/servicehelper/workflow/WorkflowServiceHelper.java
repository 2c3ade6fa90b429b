// Stand-in for the host platform's workflow runtime: each running process is reachable by the ids
// of its workflow tasks (the assignid of task rows). The host's part registers a process when it
// creates a task.
package kd.bos.servicehelper.workflow;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.workflow.api.AgentExecution;

public class WorkflowServiceHelper {
    private static final Map<Long, AgentExecution> EXECUTIONS = new ConcurrentHashMap<>();

    public static void registerTask(Long taskId, AgentExecution execution) {
        EXECUTIONS.put(taskId, execution);
    }

    /** The running process of this workflow task, or null. */
    public static AgentExecution getExecutionByTaskId(Long taskId) {
        return taskId == null ? null : EXECUTIONS.get(taskId);
    }
}
