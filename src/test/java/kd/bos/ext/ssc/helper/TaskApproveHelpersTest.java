/*
 * Exercises the task approval helpers against an in-memory store, workflow and remote services. A
 * credit decision inside a workflow that carries the credit variable is only stored and is
 * deducted when the end event fires; without the variable or a history row nothing happens.
 * Outside a workflow creditSubScore deducts at once and, for type 1, also stores a rule-break
 * record. The last tests cover check point counting, task and history lookups and grouping of task
 * ids.
 */
package kd.bos.ext.ssc.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.EntryDataModel;
import example.HostExample;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.fircm.workflow.CreditScoreAccountWorkflowPlugin;
import kd.bos.ext.ssc.enums.EntityName;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntityImpl;
import kd.fi.fircm.service.CreditService;
import kd.ssc.task.service.TaskService;

class TaskApproveHelpersTest {
    /**
     * A plain credit service whose getChanges lists each deduction as text.
     */
    private final CreditService creditService = new CreditService();
    /**
     * One rule detail id, 201, with its note, shared by the credit tests.
     */
    private final Map<String, String> map = Collections.singletonMap("201", "附件不全");

    @BeforeEach
    void setUp() {
        // 42 is the user expected on rule-break records.
        RequestContext.get().setCurrUserId(42L);
        DispatchServiceHelper.registerService("fi", "fircm", "ICreditService", creditService);
        DispatchServiceHelper.registerService("ssc", "task", "ITaskService", new TaskService());
    }

    /**
     * Builds a process for bill billId with submitter 4001 and maps that bill to credit user 4001;
     * withVariable sets the credit variable to an empty string, and since WorkFlowCreditHelper
     * only checks for null, any set value turns credit control on.
     */
    private ExecutionEntityImpl process(String billId, boolean withVariable) {
        ExecutionEntityImpl process = new ExecutionEntityImpl(billId, "er_bill", "BX-" + billId, 4001L);
        if (withVariable) {
            process.setVariable(CreditScoreAccountWorkflowPlugin.CREDITSUBSCOREINFO, "");
        }
        creditService.setBillUser("er_bill", billId, 4001L);
        return process;
    }

    @Test
    void decisionInAWorkflowIsDeductedAtItsEnd() {
        ExecutionEntityImpl process = process("8001", true);
        // Task 801 joins the process through workflow task 9801; its history row gets id 901.
        HostExample.task(801L, 9801L, process);

        // Inside the workflow the decision is only appended to the variable, so nothing is
        // deducted yet.
        TaskApproveHelper.creditSetWfVariable("reject", map, 801L);
        assertTrue(creditService.getChanges().isEmpty());
        // Moving to the end event and notifying makes the plugin deduct what was stored.
        process.setCurrentFlowElement(() -> "EndNoneEvent");
        new CreditScoreAccountWorkflowPlugin().notify(process);

        // The note is prefixed with the node name, the history row's subject 审核801.
        assertEquals(Collections.singletonList("user 4001, history task 901, score 201, type 2: 审核801附件不全"), creditService.getChanges());
    }

    @Test
    void workflowWithoutCreditVariableOrHistoryRowGetsNoDecision() {
        // This process has no credit variable, so credit control is off for task 802.
        ExecutionEntityImpl process = process("8002", false);
        HostExample.task(802L, 9802L, process);

        TaskApproveHelper.creditSetWfVariable("reject", map, 802L);
        // 899 has no task or history row, so the call does nothing.
        TaskApproveHelper.creditSetWfVariable("reject", map, 899L);
        // creditSubScore also leaves a task in such a workflow alone.
        TaskApproveSuccessHelper.creditSubScore("2", TaskApproveSuccessHelper.getTaskHistoryDo(802L), map);

        assertNull(process.getVariable(CreditScoreAccountWorkflowPlugin.CREDITSUBSCOREINFO));
        assertTrue(creditService.getChanges().isEmpty());
    }

    @Test
    void approvalOutsideAWorkflowDeductsAtOnce() {
        // Workflow task 0 keeps both tasks outside any workflow.
        HostExample.task(803L, 0L, process("8003", false));
        HostExample.task(804L, 0L, process("8004", false));

        // Types 1 and 2 both deduct at once and reach the credit service unchanged.
        TaskApproveSuccessHelper.creditSubScore("1", TaskApproveSuccessHelper.getTaskHistoryDo(803L), map);
        TaskApproveSuccessHelper.creditSubScore("2", TaskApproveSuccessHelper.getTaskHistoryDo(804L), map);

        assertEquals(Arrays.asList("user 4001, history task 903, score 201, type 1: 附件不全",
                "user 4001, history task 904, score 201, type 2: 附件不全"), creditService.getChanges());
        // Only the type 1 call leaves a rule-break record, stamped with the current user 42.
        assertEquals("[task_breakrulerecord{historytaskid=903, creditscoreid=201, description=附件不全, userid=42}]",
                Arrays.toString(BusinessDataServiceHelper.load(EntityName.TASK_BREAKRULE_RECORD,
                        "historytaskid,creditscoreid,description,userid", new QFilter[] { new QFilter("historytaskid", "in", Arrays.asList(903L, 904L)) })));
    }

    @Test
    void billWithoutCreditUserIsNotDeducted() {
        // This bill is never mapped to a credit user.
        HostExample.task(805L, 0L, new ExecutionEntityImpl("8005", "er_bill", "BX-8005", 4001L));

        TaskApproveSuccessHelper.creditSubScore("2", TaskApproveSuccessHelper.getTaskHistoryDo(805L), map);

        assertTrue(creditService.getChanges().isEmpty());
    }

    @Test
    void checkPointsAreSentToTheTaskService() {
        DynamicObjectCollection entries = new DynamicObjectCollection();
        // Two check points, one ticked.
        entries.add(HostExample.row("entry", "articheckpointid", 1L, "checkboxfield", true));
        entries.add(HostExample.row("entry", "articheckpointid", 2L, "checkboxfield", false));
        EntryDataModel model = new EntryDataModel().put("entryentity", entries);

        // With flag 0 only ticked points pass, 1 of 2; with flag 1 all pass, 2 of 2.
        assertEquals("{total=2, passed=1, taskId=806}", TaskApproveSuccessHelper.saveArtiCheckPointInfo(806L, model, "0").toString());
        assertEquals("{total=2, passed=2, taskId=806}", TaskApproveSuccessHelper.saveArtiCheckPointInfo(806L, model, "1").toString());
    }

    @Test
    void tasksAreReadAndGrouped() {
        // History row ids are the task id plus 100, so task 807 has history row 907.
        HostExample.task(807L, 0L, process("8007", false));
        assertEquals("BX-8007", TaskApproveHelper.getTaskDo(807L).getString("billnumber"));
        assertEquals(907L, TaskApproveSuccessHelper.getTaskHistoryDo(807L).getLong("id"));
        // Unknown ids give null rather than throwing.
        assertNull(TaskApproveHelper.getTaskDo(898L));
        assertNull(TaskApproveSuccessHelper.getTaskHistoryDo(898L));

        Map<Long, List<Long>> taskIdMap = new HashMap<>();
        // Task ids gather under their key in call order, and a null key is skipped.
        TaskApproveSuccessHelper.updateTaskIdMap(taskIdMap, 1L, 10L);
        TaskApproveSuccessHelper.updateTaskIdMap(taskIdMap, 1L, 11L);
        TaskApproveSuccessHelper.updateTaskIdMap(taskIdMap, 2L, 12L);
        TaskApproveSuccessHelper.updateTaskIdMap(taskIdMap, null, 13L);
        assertEquals("{1=[10, 11], 2=[12]}", taskIdMap.toString());
    }
}
