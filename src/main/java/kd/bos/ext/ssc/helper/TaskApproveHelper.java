/*
 * Lookups around an approval task. creditSetWfVariable finds the history row whose sourcetaskid
 * equals the task id and asks WorkFlowCreditHelper whether credit control is on for it. Only then
 * does it hand the key and map to TaskCreditHelper to update workflow variables. getTaskDo reads
 * one task row with the wide field set used during approval.
 */
package kd.bos.ext.ssc.helper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.ssc.enums.EntityName;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TaskApproveHelper {

	public static void creditSetWfVariable(String key, Map<String, String> map, Long taskId) {
		QFilter idFilter = new QFilter("sourcetaskid", "=", taskId);

		DynamicObject taskInfo = QueryServiceHelper.queryOne(EntityName.ENTITY_TASKHISTORY, "id,assignid,subject",
				new QFilter[] { idFilter });
		Boolean openCreditControl = WorkFlowCreditHelper.isOpenCreditControlByTaskId(taskInfo);
		// A null answer is treated the same as false, so no variables are updated.
		if (openCreditControl != null && openCreditControl.booleanValue()) {
			TaskCreditHelper.updateWfVariableByTaskId(key, map, taskInfo);
		}
	}
	
    public static DynamicObject getTaskDo(Long taskId) {
        // Fetches all of these fields in one query, including referenced fields by dotted path
        // such as billtype.bindbill.number.
        String selectFields = "id, sscid, sourcetaskid, billid, billnumber, pooltype, state, tasktypeid.id, personid.id, imagenumber,billtype.id, billtype.isembed, "
                + "billtype.bindbill.number, billtype.bindform.number, billtype.isstoredindb,"
                + "bizdata_tag, innermsg, apprevalmessage, decisionitem, qualitysamplelibrary.id, reformperson.id,"
                + "unpassreasondesc, pendingopinion, rescanopinion, approveop, unpassreasondata, assignid";
        QFilter idFilter = new QFilter("id", "=", taskId);
        return QueryServiceHelper.queryOne(EntityName.ENTITY_TASK, selectFields, new QFilter[] { idFilter });
    }
    

}
