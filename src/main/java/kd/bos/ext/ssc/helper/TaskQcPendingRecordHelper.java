/*
 * Writes the quality-check pause log; each call saves one row at once with its own timestamp.
 */
package kd.bos.ext.ssc.helper;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.ssc.enums.EntityName;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 质检暂挂记录
 */
public class TaskQcPendingRecordHelper {

    // 保存一条质检任务取消暂挂记录；暂挂记录的iscancel为false
    public static void savePendingCancelRecord(long taskId, long userId) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(EntityName.TASK_QCPENDING_RECORD);
        record.set("taskid", taskId);
        record.set("userid", userId);
        record.set("operatetime", new Date());
        // True marks the row as a cancel; QualityApprovalPendingHelperTest counts resumed tasks by
        // this flag and the current user.
        record.set("iscancel", Boolean.TRUE);
        SaveServiceHelper.save(new DynamicObject[] { record });
    }
}
