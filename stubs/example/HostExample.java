// Host's part: plays the host platform for a short run. It sets the current user, puts task rows in
// the store, registers the remote service stand-ins, then calls the jobs as the host would.
package example;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.fircm.enums.WorkFlowAuditTypeEnum;
import kd.bos.ext.fircm.workflow.CreditScoreAccountWorkflowPlugin;
import kd.bos.ext.ssc.enums.TaskStateEnum;
import kd.bos.ext.ssc.helper.QualityApprovalPendingHelper;
import kd.bos.ext.ssc.helper.TaskApproveHelper;
import kd.bos.ext.ssc.helper.TaskApproveSuccessHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntityImpl;
import kd.fi.fircm.service.CreditService;
import kd.ssc.task.service.TaskService;

public class HostExample {

    /** Saves a row of the entity with these field names and values, and returns it. */
    public static DynamicObject row(String entityName, Object... fieldsAndValues) {
        DynamicObject row = new DynamicObject(entityName);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] { row });
        return row;
    }

    /** A task with its history row; a workflow task id other than 0 joins it to the process. */
    public static void task(long taskId, long assignId, ExecutionEntityImpl process) {
        row("task_task", "id", taskId, "billnumber", process.getBillNo(), "state", "13", "assignid", assignId);
        row("task_taskhistory", "id", taskId + 100, "sourcetaskid", taskId, "assignid", assignId, "subject", "审核" + taskId,
                "billid", Long.valueOf(process.getBusinessKey()), "billnumber", process.getBillNo(),
                "billtype.bindbill.number", process.getEntityNumber(), "submitter", process.getCreatorId());
        if (assignId != 0L) {
            WorkflowServiceHelper.registerTask(assignId, process);
        }
    }

    public static void main(String[] args) {
        RequestContext.get().setCurrUserId(1001L);
        CreditService creditService = new CreditService();
        DispatchServiceHelper.registerService("fi", "fircm", "ICreditService", creditService);
        DispatchServiceHelper.registerService("ssc", "task", "ITaskService", new TaskService());

        System.out.println("== cancel a quality-check pause");
        String[] states = { "17", "18", "19", "14" };
        for (int i = 0; i < states.length; i++) {
            row("task_task", "id", 1L + i, "billnumber", "QC-00" + (i + 1), "state", states[i]);
        }
        Map<String, Object> cancelResult = QualityApprovalPendingHelper.qualityCancelPending(Arrays.asList(1L, 2L, 3L, 4L, 5L));
        System.out.println(cancelResult);
        QualityApprovalPendingHelper.qualityCancelPauseAction(new ConsoleFormView(), cancelResult);
        System.out.println("task 1 is now " + TaskStateEnum.getTaskState(TaskApproveHelper.getTaskDo(1L).getString("state")).getName());

        System.out.println("== credit decisions on approval");
        ExecutionEntityImpl process = new ExecutionEntityImpl("5001", "er_reimbursebill", "BX-001", 2001L);
        process.setVariable(CreditScoreAccountWorkflowPlugin.CREDITSUBSCOREINFO, "");
        creditService.setBillUser("er_reimbursebill", "5001", 2001L);
        task(10L, 9010L, process);
        task(11L, 9011L, process);
        TaskApproveHelper.creditSetWfVariable(WorkFlowAuditTypeEnum.PASS.getCode(), Collections.singletonMap("101", "附件不全"), 10L);
        TaskApproveHelper.creditSetWfVariable(WorkFlowAuditTypeEnum.REJECT.getCode(), Collections.singletonMap("101", "金额有误"), 11L);
        System.out.println("workflow variable: " + process.getVariable(CreditScoreAccountWorkflowPlugin.CREDITSUBSCOREINFO));

        ExecutionEntityImpl noWorkflow = new ExecutionEntityImpl("5002", "er_reimbursebill", "BX-002", 2002L);
        creditService.setBillUser("er_reimbursebill", "5002", 2002L);
        task(12L, 0L, noWorkflow);
        TaskApproveSuccessHelper.creditSubScore("1", TaskApproveSuccessHelper.getTaskHistoryDo(12L), Collections.singletonMap("102", "发票过期"));

        DynamicObjectCollection entries = new DynamicObjectCollection();
        entries.add(row("entry", "articheckpointid", 301L, "checkboxfield", true));
        entries.add(row("entry", "articheckpointid", 302L, "checkboxfield", false));
        System.out.println("check points: " + TaskApproveSuccessHelper.saveArtiCheckPointInfo(12L,
                new EntryDataModel().put("entryentity", entries), "0"));

        System.out.println("== workflow end event");
        process.setCurrentFlowElement(() -> "EndNoneEvent");
        new CreditScoreAccountWorkflowPlugin().notify(process);
        creditService.getChanges().forEach(change -> System.out.println("credit change: " + change));
        System.out.println("workflow variable: \"" + process.getVariable(CreditScoreAccountWorkflowPlugin.CREDITSUBSCOREINFO) + "\"");
    }
}
