/*
 * Drives CreditScoreAccountWorkflowPlugin.notify on an in-memory process execution, with a credit
 * service whose getChanges lists each deduction as text. Each test seeds the credit variable with
 * serialized node records through at, then checks which deductions were made, which events are
 * accepted and what stays in the variable. The overridden service fails on id 102 to show that a
 * failed run keeps exactly the ids not yet deducted.
 */
package kd.bos.ext.fircm.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDException;
import kd.bos.ext.fircm.dto.ApproveTaskResult;
import kd.bos.ext.fircm.dto.WorkFlowNodeCreditRecordDto;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntityImpl;
import kd.fi.fircm.service.CreditService;

class CreditScoreAccountWorkflowPluginTest {
    /**
     * Throws for any call whose ids include 102 and deducts normally otherwise.
     */
    private final CreditService creditService = new CreditService() {
        @Override
        public void deductCreditPoints(List<Long> ids, String type, String creditPointDTO, String description) {
            if (ids.contains(102L)) {
                throw new IllegalStateException("service down");
            }
            super.deductCreditPoints(ids, type, creditPointDTO, description);
        }
    };
    private final ExecutionEntityImpl execution = new ExecutionEntityImpl("7001", "er_bill", "BX-7001", 3001L);

    @BeforeEach
    void setUp() {
        DispatchServiceHelper.registerService("fi", "fircm", "ICreditService", creditService);
        // Without this mapping the plugin finds no credit user and deducts nothing, as
        // billWithoutCreditUserKeepsTheVariable shows.
        creditService.setBillUser("er_bill", "7001", 3001L);
    }

    /**
     * Sets the current flow element and event, overwrites the variable with these records, then
     * fires the plugin once; a null flowType leaves no current element.
     */
    private void at(String flowType, String eventName, WorkFlowNodeCreditRecordDto... records) {
        execution.setCurrentFlowElement(flowType == null ? null : () -> flowType);
        execution.setEventName(eventName);
        execution.setVariable(CreditScoreAccountWorkflowPlugin.CREDITSUBSCOREINFO, SerializationUtils.toJsonString(Arrays.asList(records)));
        new CreditScoreAccountWorkflowPlugin().notify(execution);
    }

    private static WorkFlowNodeCreditRecordDto node(String name, ApproveTaskResult... results) {
        return new WorkFlowNodeCreditRecordDto(name, Arrays.asList(results));
    }

    private static ApproveTaskResult result(String auditType, String description, long hisTaskId, Long... ids) {
        return new ApproveTaskResult(Arrays.asList(ids), auditType, description, hisTaskId);
    }

    private Object variable() {
        return execution.getVariable(CreditScoreAccountWorkflowPlugin.CREDITSUBSCOREINFO);
    }

    @Test
    void endEventDeductsEachDistinctIdOnceAndClearsTheVariable() {
        // Node A approves ids 101 and 0 and gives the unknown code other for 103; node B rejects
        // 101.
        at("EndNoneEvent", null,
                node("A", result("approve", "通过", 11L, 101L, 0L), result("other", "未知", 11L, 103L)),
                node("B", result("reject", "驳回", 12L, 101L)));

        // Id 101 is deducted once, with both nodes' notes joined by 、 and node B's history task
        // 12; 103, under the code other, is not deducted at all.
        assertEquals(new HashSet<>(Arrays.asList(
                "user 3001, history task 12, score 101, type 2: A通过、B驳回",
                "user 3001, history task 11, score 0, type 2: A通过")), new HashSet<>(creditService.getChanges()));
        // After a full run the variable holds an empty string rather than being removed.
        assertEquals("", variable());
    }

    @Test
    void onlyAllowedEventsAreAccounted() {
        // UserTask with start@reject and a missing element with withdraw_audited_proc are both
        // accounted, one deduction each.
        at("UserTask", "start@reject", node("A", result("approve", "通过", 11L, 101L)));
        at(null, "withdraw_audited_proc", node("A", result("approve", "通过", 11L, 104L)));
        assertEquals(2, creditService.getChanges().size());

        // UserTask end and a gateway's start@normal are ignored, so the count stays at 2 and the
        // seeded records stay in the variable.
        at("UserTask", "end", node("A", result("approve", "通过", 11L, 101L)));
        at("ExclusiveGateway", "start@normal", node("A", result("approve", "通过", 11L, 101L)));
        assertEquals(2, creditService.getChanges().size());
        assertTrue(((String) variable()).contains("101"));
    }

    @Test
    void billWithoutCreditUserKeepsTheVariable() {
        // The bill now has no credit user.
        creditService.setBillUser("er_bill", "7001", null);
        at("EndNoneEvent", null, node("A", result("approve", "通过", 11L, 101L)));

        assertTrue(creditService.getChanges().isEmpty());
        // Nothing is deducted and the records stay for a later event.
        assertTrue(((String) variable()).contains("101"));
    }

    @Test
    void failureKeepsExactlyThePendingIdsAndThrows() {
        // Ids 101, 102 and 103 are spread over two nodes; the call carrying 102 fails and notify
        // throws KDException.
        assertThrows(KDException.class, () -> at("EndNoneEvent", null,
                node("A", result("approve", "通过", 11L, 101L, 102L)), node("B", result("reject", "驳回", 12L, 103L))));

        Set<Long> pending = new HashSet<>();
        for (WorkFlowNodeCreditRecordDto record : SerializationUtils.fromJsonStringToList((String) variable(), WorkFlowNodeCreditRecordDto.class)) {
            record.getApproveTaskResults().forEach(result -> pending.addAll(result.getCreditScoreId()));
        }
        Set<Long> deducted = new HashSet<>();
        // Takes the id out of each change text, e.g. 101 from user 3001, history task 11, score
        // 101, type 2: A通过.
        creditService.getChanges().forEach(change -> deducted.add(Long.valueOf(change.split("score ")[1].split(",")[0])));
        assertTrue(pending.contains(102L));
        List<Long> all = new ArrayList<>(pending);
        all.addAll(deducted);
        // Whatever order the plugin used, every id must be either deducted or still pending.
        assertEquals(new HashSet<>(Arrays.asList(101L, 102L, 103L)), new HashSet<>(all));
        // A list of exactly 3 shows that no id is both deducted and pending.
        assertEquals(3, all.size());
    }
}
