/*
 * Support for the steps after an approval. saveArtiCheckPointInfo turns the checkpoint entry rows
 * of a form model into a parameter map and sends it to the remote task service. getTaskHistoryDo
 * loads the history row for a task, and creditSubScore takes that row to record rule breaks and
 * deduct credit scores. updateTaskIdMap groups task ids under their sscId in a caller-owned map.
 */
package kd.bos.ext.ssc.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.ext.ssc.enums.ApproveConstant;
import kd.bos.ext.ssc.enums.EntityName;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class TaskApproveSuccessHelper {
	private static final Log log = LogFactory.getLog(TaskApproveSuccessHelper.class);
	
	/**
	 * The param map carries taskId, currentPersonId and recordList, plus allPass only for the pass
	 * operation; otherwise that key is absent rather than false. A null model or empty entry still
	 * sends an empty recordList.
	 */
	public static Map<String, Object> saveArtiCheckPointInfo(Long taskId, IDataModel model, String operation) {
		log.info("saveArtiCheckPointInfo, taskId = {}, operation = {}", taskId, operation);
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("taskId", taskId);
		long currUserId = RequestContext.get().getCurrUserId();
		paramMap.put("currentPersonId", currUserId);

		if (ApproveConstant.OPERATION_PASS.equals(operation)) {
			paramMap.put("allPass", Boolean.TRUE);
		}

		List<Map<String, Object>> recordList = new ArrayList<>();

		if (model != null) {
			DynamicObjectCollection entryEntity = model.getEntryEntity("entryentity");
			if (!CollectionUtils.isEmpty(entryEntity)) {
				for (DynamicObject entry : entryEntity) {
					Map<String, Object> recordMap = new HashMap<>(8);
					// 检查点id
					recordMap.put("artiCheckPointId", entry.getLong("articheckpointid"));
					// 是否符合
					recordMap.put("isContented", entry.getBoolean("checkboxfield"));
					recordList.add(recordMap);
				}
			}
		}
		paramMap.put("recordList", recordList);

		// The service result is cast to a map without checking, so a result of another type throws
		// ClassCastException.
		return (Map<String, Object>) DispatchServiceHelper.invokeBizService("ssc",
						"task", "ITaskService",
						"saveArtiCheckPointInfo", new Object[] { paramMap });
	}
	
    public static DynamicObject getTaskHistoryDo(Long taskId) {
        String selectFields = "id, sscid, sourcetaskid, billid, billnumber, pooltype, state, tasktypeid.id, billtype.id";
        QFilter idFilter = new QFilter("sourcetaskid", "=", taskId);
        return QueryServiceHelper.queryOne(EntityName.ENTITY_TASKHISTORY, selectFields, new QFilter[] { idFilter });
    }

    /**
     * A null history row does nothing. On pass, the break-rule record is always saved first.
     * Scores are deducted only when the credit-control check returns null: pass calls
     * passedButFlawed and nopass calls approvalFailed. TRUE or FALSE skips the deduction.
     */
    public static void creditSubScore(String operation, DynamicObject taskHistoryDo, Map<String, String> map) {
        if (taskHistoryDo == null) {
            return;
        }
        Long historyTaskId = taskHistoryDo.getLong("id");

        if (ApproveConstant.OPERATION_PASS.equals(operation)) {
            TaskCreditHelper.saveBreakRuleRecord(historyTaskId, map);
        }

        Boolean openCreditControl = WorkFlowCreditHelper.isOpenCreditControlByHisTask(historyTaskId);
        // Only null leads to deduction here, which the inline comments describe as the case where
        // the flow is not enabled.
        if (openCreditControl == null) {
            if (ApproveConstant.OPERATION_PASS.equals(operation)) {
                // 通过瑕疵处理-扣分（流程未开启的时候）
                TaskCreditHelper.passedButFlawed(map, historyTaskId);
            } else if (ApproveConstant.OPERATION_NOPASS.equals(operation)) {
                // 不通过量化处理 -扣分（流程未开启的时候）
                TaskCreditHelper.approvalFailed(map, historyTaskId);
            }
        }
    }

    // 更新taskIdMap, key=sscId, value=taskId list
    public static void updateTaskIdMap(Map<Long, List<Long>> taskIdMap, Long sscId, Long taskId) {
        List<Long> taskIdList;

        // Any null argument is logged and ignored, leaving the map unchanged.
        if (taskIdMap == null || sscId == null || taskId == null) {
            log.error("updateTaskIdMap error, taskIdMap = {}, sscId = {}, taskId = {}", taskIdMap, sscId, taskId);
            return;
        }

        // Appends to the existing list, so duplicates are kept; adding task 7 twice under sscId 1
        // gives [7, 7]. A list already stored in the map must accept add.
        if (taskIdMap.containsKey(sscId)) {
            taskIdList = taskIdMap.get(sscId);
            taskIdList.add(taskId);
        } else {
            taskIdList = new ArrayList<>();
            taskIdList.add(taskId);
            taskIdMap.put(sscId, taskIdList);
        }
    }

}
