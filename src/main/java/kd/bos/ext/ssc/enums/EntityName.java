/*
 * Holds the entity identifiers for tasks, task history, task templates, decision dimensions,
 * withdrawal reasons, pending reasons, quality-check pending records and reasons, and violation
 * records as string constants, each described by its trailing comment.
 */
package kd.bos.ext.ssc.enums;

public class EntityName {
  public static final String ENTITY_TASK = "task_task";// 任务实体
  public static final String ENTITY_TASKHISTORY = "task_taskhistory";// 任务历史实体特征
  public static final String ENTITY_TASKBILL = "task_taskbill";// 任务模版包
  public static final String ENTITY_DECISIONITEM = "task_decisionitem";// 评估维度
  public static final String TASK_QCPENDING_RECORD = "task_qcpendingrecord";// 质检暂挂记录
  public static final String ENTITY_WITHDRAWAL = "task_withdrawal";// 退回原因
  public static final String TASK_QCPENDING_REASON= "task_qcpendingreason";// 质检暂挂原因
  public static final String ENTITY_PENDING = "task_pendingreason";// 暂挂原因
  public static final String TASK_BREAKRULE_RECORD = "task_breakrulerecord";// 违规记录
}
