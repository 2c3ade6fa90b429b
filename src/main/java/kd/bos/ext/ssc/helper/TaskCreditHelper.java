/*
 * Records credit-score decisions made on a task. updateWfVariableByTaskId reads the process's JSON
 * list of node records, appends one node and writes the whole list back. saveBreakRuleRecord
 * stores local rule-break rows. passedButFlawed and approvalFailed share deductCreditPoints, which
 * resolves the accountable user through the remote fircm credit service and deducts once per map
 * entry. Every method turns each map key into a Long, so a non-numeric key throws
 * NumberFormatException.
 */
package kd.bos.ext.ssc.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.fircm.dto.ApproveTaskResult;
import kd.bos.ext.fircm.dto.WorkFlowNodeCreditRecordDto;
import kd.bos.ext.fircm.workflow.CreditScoreAccountWorkflowPlugin;
import kd.bos.ext.ssc.enums.ApproveConstant;
import kd.bos.ext.ssc.enums.EntityName;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.api.AgentExecution;
import kd.ssc.task.workflow.dto.CreditPointDTO;

/**
 * 任务信用分处理。map: 信用分规则明细id -> 审批人的说明
 */
public class TaskCreditHelper {
    private static final Log log = LogFactory.getLog(TaskCreditHelper.class);

    /**
     * Appends this node's results to the process's credit variable; CreditScoreAccountWorkflowPlugin
     * deducts them when the flow ends.
     */
    public static void updateWfVariableByTaskId(String key, Map<String, String> map, DynamicObject taskHistory) {
        // Needs a row whose workflow task has an execution; getExecution gives null for a null
        // row, and a null execution makes the next line throw.
        AgentExecution execution = WorkFlowCreditHelper.getExecution(taskHistory);
        String flowCSSInfoStr = (String) execution.getVariable(CreditScoreAccountWorkflowPlugin.CREDITSUBSCOREINFO);
        // A null or empty variable starts a new list; otherwise the earlier nodes' records are
        // kept and this node is appended after them.
        List<WorkFlowNodeCreditRecordDto> flowCSSInfo = flowCSSInfoStr == null || flowCSSInfoStr.isEmpty()
                ? new ArrayList<>() : SerializationUtils.fromJsonStringToList(flowCSSInfoStr, WorkFlowNodeCreditRecordDto.class);
        // The history row's own id, not the workflow task id, goes with each result, so a
        // deduction made later points back to it (task 801 gives history task 901 in
        // TaskApproveHelpersTest).
        long hisTaskId = taskHistory.getLong("id");
        List<ApproveTaskResult> approveTaskResults = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each rule detail id becomes its own result with a one-element id list; key is the
            // audit code, such as approve or reject.
            approveTaskResults.add(new ApproveTaskResult(Collections.singletonList(Long.valueOf(entry.getKey())), key,
                    entry.getValue(), hisTaskId));
        }
        // The subject becomes the node name, which the end-of-flow deduction puts before each
        // note: subject 审核801 and note 附件不全 give 审核801附件不全.
        flowCSSInfo.add(new WorkFlowNodeCreditRecordDto(taskHistory.getString("subject"), approveTaskResults));
        execution.setVariable(CreditScoreAccountWorkflowPlugin.CREDITSUBSCOREINFO, SerializationUtils.toJsonString(flowCSSInfo));
    }

    // 保存违规记录
    public static void saveBreakRuleRecord(Long historyTaskId, Map<String, String> map) {
        // The record's user is whoever is logged in now, not the bill's submitter or the credit
        // user (42 in TaskApproveHelpersTest).
        long currUserId = RequestContext.get().getCurrUserId();
        // All rows of one call share this timestamp.
        Date now = new Date();
        List<DynamicObject> records = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            DynamicObject record = BusinessDataServiceHelper.newDynamicObject(EntityName.TASK_BREAKRULE_RECORD);
            record.set("historytaskid", historyTaskId);
            record.set("creditscoreid", Long.valueOf(entry.getKey()));
            record.set("description", entry.getValue());
            record.set("userid", currUserId);
            record.set("createtime", now);
            records.add(record);
        }
        // All rows go to a single save call.
        SaveServiceHelper.save(records.toArray(new DynamicObject[0]));
    }

    // 通过瑕疵处理-扣分
    public static void passedButFlawed(Map<String, String> map, Long historyTaskId) {
        // Same path as approvalFailed; only the operation type passed to the credit service
        // differs.
        deductCreditPoints(map, historyTaskId, ApproveConstant.OPERATION_PASS);
    }

    // 不通过量化处理-扣分
    public static void approvalFailed(Map<String, String> map, Long historyTaskId) {
        deductCreditPoints(map, historyTaskId, ApproveConstant.OPERATION_NOPASS);
    }

    /**
     * Looks up the bill behind the history task, asks the credit service which user is accountable
     * for that bill, and deducts each map entry separately under that user.
     */
    private static void deductCreditPoints(Map<String, String> map, Long historyTaskId, String type) {
        QFilter idFilter = new QFilter("id", "=", historyTaskId);
        DynamicObject taskHistory = QueryServiceHelper.queryOne(EntityName.ENTITY_TASKHISTORY,
                "id,billid,billnumber,billtype.bindbill.number,submitter", new QFilter[] { idFilter });
        CreditPointDTO creditPointDTO = new CreditPointDTO(taskHistory.getString("billid"),
                taskHistory.getString("billtype.bindbill.number"), taskHistory.getString("billnumber"),
                taskHistory.getLong("submitter"));
        // The lookup uses the DTO's getBillNumber, which the log below labels the bill type, and
        // the bill id; the reply is cast to Long.
        Long userIdByAppObj = (Long) DispatchServiceHelper.invokeBizService("fi", "fircm", "ICreditService",
                "getCreditArgAppObj", new Object[] { creditPointDTO.getBillNumber(), creditPointDTO.getBillId() });
        // No credit user means nothing is deducted and no error reaches the caller; only a log
        // line is written.
        if (userIdByAppObj == null) {
            log.error("deductCreditPoints no credit user, billType:{}, billNo:{}", creditPointDTO.getBillNumber(),
                    creditPointDTO.getBillNo());
            return;
        }
        // The resolved user replaces whatever user the DTO was built with, and the history task id
        // is added, so each deduction names both (user 4001, history task 904 in
        // TaskApproveHelpersTest).
        creditPointDTO.setUserId(userIdByAppObj);
        creditPointDTO.setHisTaskId(historyTaskId);
        // Serialized once and reused for every entry.
        String creditPointDTOStr = SerializationUtils.toJsonString(creditPointDTO);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // One remote call per rule detail id; an exception from one call stops the loop, so
            // later entries are not sent.
            DispatchServiceHelper.invokeBizService("fi", "fircm", "ICreditService", "deductCreditPoints",
                    new Object[] { Collections.singletonList(Long.valueOf(entry.getKey())), type, creditPointDTOStr,
                            entry.getValue() });
        }
    }
}
