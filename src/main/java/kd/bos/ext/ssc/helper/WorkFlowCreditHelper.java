package kd.bos.ext.ssc.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fircm.workflow.CreditScoreAccountWorkflowPlugin;
import kd.bos.ext.ssc.enums.EntityName;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.api.AgentExecution;

/**
 * 流程信用分控制
 */
public class WorkFlowCreditHelper {

    /**
     * null when the row is null or its workflow task belongs to no running process; otherwise
     * whether that process carries the credit variable that CreditScoreAccountWorkflowPlugin reads.
     */
    public static Boolean isOpenCreditControlByTaskId(DynamicObject taskHistory) {
        AgentExecution execution = getExecution(taskHistory);
        if (execution == null) {
            return null;
        }
        // Any non-null value counts as on, even the empty string that processes are opened with;
        // only a missing variable means off.
        return execution.getVariable(CreditScoreAccountWorkflowPlugin.CREDITSUBSCOREINFO) != null;
    }

    public static Boolean isOpenCreditControlByHisTask(Long historyTaskId) {
        QFilter idFilter = new QFilter("id", "=", historyTaskId);
        // assignid finds the execution and subject names the node; the bill fields are not
        // selected.
        DynamicObject taskHistory = QueryServiceHelper.queryOne(EntityName.ENTITY_TASKHISTORY, "id,assignid,subject",
                new QFilter[] { idFilter });
        return isOpenCreditControlByTaskId(taskHistory);
    }

    // 任务所在的流程实例
    static AgentExecution getExecution(DynamicObject taskHistory) {
        // A null row gives null without asking the workflow service.
        return taskHistory == null ? null : WorkflowServiceHelper.getExecutionByTaskId(taskHistory.getLong("assignid"));
    }
}
