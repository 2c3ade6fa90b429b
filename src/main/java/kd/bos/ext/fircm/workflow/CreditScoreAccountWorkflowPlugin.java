/*
 * Deducts credit points for a bill when a workflow reaches an end, cancel or terminate event, a
 * user task started normally or by rejection, or the withdrawal of an audited process. notify
 * filters on element type and event name, then reads the JSON list of node credit records from the
 * process variable creditSubScoreInfo. handleCreditSubInfo merges the approval results by credit
 * score id and calls the fircm ICreditService once per id. When every call succeeds the variable
 * is cleared. On a failed call, the ids already handled are removed, the remainder is written back
 * to the variable and the error is rethrown.
 */
package kd.bos.ext.fircm.workflow;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.ext.fircm.dto.ApproveTaskResult;
import kd.bos.ext.fircm.dto.WorkFlowNodeCreditRecordDto;
import kd.bos.ext.fircm.enums.WorkFlowAuditTypeEnum;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.api.WorkflowElement;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntityImpl;
import kd.ssc.task.workflow.dto.CreditPointDTO;

/**
 * 记账流程插件
 */
public class CreditScoreAccountWorkflowPlugin implements IWorkflowPlugin {

    private static final Log log = LogFactory.getLog(CreditScoreAccountWorkflowPlugin.class);
    //流程信用分变量
    public static final String CREDITSUBSCOREINFO = "creditSubScoreInfo";
    //可执行的元素节点
    private static final Set<String> ALLOWFLOWTYPES = new HashSet<String>(){{
        // Any of the three end events passes whatever the event name, while UserTask also needs an
        // event listed in ALLOWUSERTASKNODEEVENT.
        add("EndNoneEvent");//结束事件
        add("EndCancelEvent");//取消事件
        add("EndTerminateEvent");//终止事件
        add("UserTask");//用户任务（暂指提交事件）
    }};

    private static final Set<String> ALLOWUSERTASKNODEEVENT = new HashSet<String>(){{
        // These event names are checked only when the element type is UserTask.
        add("start@normal");//正常事件
        add("start@reject");//退回事件
    }};

    @Override
    public void notify(AgentExecution execution) {
        // A missing element gives a null flowType, which isAllowExecute accepts only together with
        // the withdraw_audited_proc event.
        WorkflowElement currentFlowElement = execution.getCurrentFlowElement();
        String flowType = currentFlowElement == null ? null : currentFlowElement.getType();
        String eventName = execution.getEventName();
        //非允许执行的流程不处理
        if (!isAllowExecute(flowType, eventName)){
            log.error(String.format("CreditScoreAccountWorkflowPlugin#notify call error,don't allow execute." +
                    "flowType:%s,eventName:%s",flowType, eventName));
            return;
        }

        // An absent or empty variable means nothing is pending, and that includes the empty string
        // written after a fully successful run.
        String creditSubInfoStr = (String) execution.getVariable(CREDITSUBSCOREINFO);
        if(creditSubInfoStr == null || creditSubInfoStr.isEmpty()){
            return;
        }
        List<WorkFlowNodeCreditRecordDto> creditSubInfo = SerializationUtils.fromJsonStringToList(creditSubInfoStr, WorkFlowNodeCreditRecordDto.class);
        // An empty JSON array calls no service and leaves the variable unchanged.
        if (creditSubInfo.size() < 1){
            return;
        }
        //处理流程上收集的信用分审批结果
        handleCreditSubInfo(creditSubInfo, execution);

    }

    //处理流程上收集的信用分审批结果
    private void handleCreditSubInfo(List<WorkFlowNodeCreditRecordDto> creditSubInfo, AgentExecution execution){
        // 当前流程单据的主键
        String billId = execution.getBusinessKey();
        // 当前流程单据的实体编码
        String entityNumber = execution.getEntityNumber();
        // 当前流程单据的单据号
        String billNumber = ((ExecutionEntityImpl)execution).getBillNo();
        // 流程实例的创建者
        Long creatorId = ((ExecutionEntityImpl)execution).getCreatorId();
        // One DTO is shared by every id in the loop below, and its hisTaskId is overwritten for
        // each id before it is serialized.
        CreditPointDTO creditPointDTO = new CreditPointDTO(billId, entityNumber, billNumber, creatorId);
        // Asks the credit service for the user to charge, keyed by the DTO's getBillNumber() and
        // getBillId() values; a null reply leaves the user id the DTO already holds.
        Long userIdByAppObj = (Long)DispatchServiceHelper.invokeBizService("fi", "fircm",
                "ICreditService", "getCreditArgAppObj",
                new Object[]{creditPointDTO.getBillNumber(), creditPointDTO.getBillId()});
        Optional.ofNullable(userIdByAppObj).ifPresent(creditPointDTO::setUserId);
        // A user id of -1 stops processing after an error log, with no service call and the
        // variable left untouched, so the records stay pending.
        if (creditPointDTO.getUserId() == -1L){
            log.error(String.format("handleCreditSubInfo error, billType:{%s}, billNo:{%s}", creditPointDTO.getBillNumber(), creditPointDTO.getBillNo()));
            return;
        }

        //获取去重后的信用分
        Map<Long, Map<String, Object>> distinctSubScores = getDistinctSubScores(creditSubInfo);
        //已处理的信用分id
        Set<Long> handledIds = new HashSet<>(8);
        // Each distinct id is sent in its own call, so a failure affects only that id and the ones
        // after it, and HashMap iteration order decides which ids those are.
        for (Map.Entry<Long, Map<String, Object>> item : distinctSubScores.entrySet()) {
            Long id = item.getKey();
            Map<String, Object> detailMap = item.getValue();
            String description = (String)detailMap.get("description");
            // getDistinctSubScores stores hisTaskId as a boxed long, so this unboxing cast matches
            // what was put.
            long hisTaskId = (long)detailMap.get("hisTaskId");
            creditPointDTO.setHisTaskId(hisTaskId);
            String creditPointDTOStr = SerializationUtils.toJsonString(creditPointDTO);
            try {
                // Id 0 is logged as a zero-point change instead of being deducted.
                if (id.equals(0L)) {//id为0时记录零分变动日志
                    DispatchServiceHelper.invokeBizService("fi", "fircm",
                            "ICreditService", "insertCreditModLogOfZero",
                            new Object[]{creditPointDTOStr, "2", description});
                }else {//扣减信用分
                    DispatchServiceHelper.invokeBizService("fi", "fircm",
                            "ICreditService", "deductCreditPoints",
                            new Object[]{Collections.singletonList(id), "2", creditPointDTOStr, description});
                }
                // The id is recorded only after its call returns, so a failing id stays in the
                // list that is written back below.
                handledIds.add(id);
            } catch (Exception e) {
                // On failure the input list is pruned in place and saved to the variable before
                // the exception leaves notify, so the variable then holds only ids that were not
                // sent successfully.
                log.error(String.format("handleCreditSubInfo call ICreditService error,creditPointDTOStr:%s,distinctSubScores:%s,handledSubScores:%s",
                        creditPointDTOStr, distinctSubScores, handledIds), e);
                //删除已处理的子项信用分
                removeHandledIds(handledIds, creditSubInfo);
                //重新设置流程变量
                execution.setVariable(CREDITSUBSCOREINFO, SerializationUtils.toJsonString(creditSubInfo));
                throw new KDException(e, new ErrorCode("handleCreditSubInfo call ICreditService error:", e.getMessage()));
            }
        }

        //所有信用分处理完后置空
        execution.setVariable(CREDITSUBSCOREINFO,"");

    }

    private boolean isAllowExecute(String flowType, String eventName) {
        // Example: ("UserTask", "start@reject") and ("EndNoneEvent", any event) return true,
        // ("UserTask", "create") returns false, and (null, "withdraw_audited_proc") returns true;
        // any other null or unlisted type returns false.
        boolean isAllow = false;
        if (ALLOWFLOWTYPES.contains(flowType)){
            //暂提交的判断特殊
            if ("UserTask".equalsIgnoreCase(flowType)){
                if (ALLOWUSERTASKNODEEVENT.contains(eventName)){
                    isAllow = true;
                }
            }else {
                isAllow = true;
            }
        }else if (flowType == null && "withdraw_audited_proc".equals(eventName)){
            isAllow = true;
        }
        return isAllow;
    }

    /**
     * 获取信用分子项的去重
     * @param creditSubInfo 原信用分子项
     * @return 去重后的信用分子项
     */
    private Map<Long, Map<String, Object>> getDistinctSubScores(List<WorkFlowNodeCreditRecordDto> creditSubInfo) {
        // Produces one entry per credit score id. For a repeated id, the descriptions are joined
        // with "、" in list order and the last occurrence's hisTaskId wins. For example, id 5 from
        // node A with result x and then node B with result y gives the description "Ax、By" with
        // B's hisTaskId.
        Map<Long, Map<String, Object>> distinctSubScores = new HashMap<>(8);
        for (WorkFlowNodeCreditRecordDto item : creditSubInfo) {
            List<ApproveTaskResult> approveTaskResults = item.getApproveTaskResults();
            String flowNodeName = item.getFlowNodeName();
            for (ApproveTaskResult approveTaskResult : approveTaskResults) {
                List<Long> creditScoreIds = approveTaskResult.getCreditScoreId();
                String auditType = approveTaskResult.getAuditType();
                // The node name is directly followed by the result text, with no separator.
                String description = flowNodeName + approveTaskResult.getResultDescription();
                // Results whose audit type WorkFlowAuditTypeEnum.isInclude rejects are skipped, so
                // their ids are never charged.
                if (!WorkFlowAuditTypeEnum.isInclude(auditType)){
                    log.info("handleCreditSubInfo invoke an creditRecord of error auditType:" + item);
                    continue;
                }
                for (Long creditScoreId : creditScoreIds) {
                    // A fresh map replaces any earlier entry, so only the concatenated description
                    // and the latest hisTaskId survive.
                    Map<String, Object> detailMap = new HashMap<>(2);
                    //去重累加description
                    if (distinctSubScores.containsKey(creditScoreId)){
                        String newDes = distinctSubScores.get(creditScoreId).get("description") + "、" + description;
                        detailMap.put("description", newDes);
                    }else {
                        detailMap.put("description", description);
                    }
                    detailMap.put("hisTaskId",approveTaskResult.getHisTaskId());
                    distinctSubScores.put(creditScoreId, detailMap);
                }
            }
        }
        return distinctSubScores;
    }

    /**
     * 按已处理的id，删除需要重试的元素
     * @param handledIds 已处理的id
     * @param creditSubInfo 需要重试的元素
     */
    private void removeHandledIds(Set<Long> handledIds, List<WorkFlowNodeCreditRecordDto> creditSubInfo) {
        // Prunes in three steps: handled ids are removed from every result, then results left with
        // no ids are dropped, then records left with no results are dropped. For example, results
        // [1,2] and [3] with handled {1,3} leave only [2].
        Iterator<WorkFlowNodeCreditRecordDto> recordDtoIterator = creditSubInfo.iterator();
        while (recordDtoIterator.hasNext()){
            WorkFlowNodeCreditRecordDto recordDto = recordDtoIterator.next();
            List<ApproveTaskResult> approveTaskResults = recordDto.getApproveTaskResults();
            Iterator<ApproveTaskResult> taskResultIterator = approveTaskResults.iterator();
            while (taskResultIterator.hasNext()){
                ApproveTaskResult taskResult = taskResultIterator.next();
                List<Long> creditScoreIds = taskResult.getCreditScoreId();
                // This edits the list returned by getCreditScoreId directly, so the caller's
                // creditSubInfo itself changes before it is serialized again.
                creditScoreIds.removeIf(handledIds::contains);
                if (creditScoreIds.size() < 1){
                    taskResultIterator.remove();
                }
            }
            if (approveTaskResults.size() < 1){
                recordDtoIterator.remove();
            }
        }
    }
}
