/*
 * Defines the task state codes, each paired with a bridge that supplies its display name through
 * loadKDString. getTaskState turns a stored code back into a constant, and getAllTaskState lists
 * every code. Both walk values() in declaration order, which is not numeric order.
 */
package kd.bos.ext.ssc.enums;

import java.util.ArrayList;
import java.util.List;

public enum TaskStateEnum {
  TO_UPLOAD_IMAGE("11", new MultiLangEnumBridge("待上传影像", "TaskStateEnum_11", "ssc-task-common")),
  TO_BE_DIS("12", new MultiLangEnumBridge("待分配", "TaskStateEnum_12", "ssc-task-common")),
  TO_BE_MANUAL_DIS("22", new MultiLangEnumBridge("待手工分配", "TaskStateEnum_22", "ssc-task-common")),
  DIS_EXCEPTION("10", new MultiLangEnumBridge("分配异常", "TaskStateEnum_10", "ssc-task-common")),
  RECYCLE("8", new MultiLangEnumBridge("回收", "TaskStateEnum_8", "ssc-task-common")),
  TO_BE_AUDIT("13", new MultiLangEnumBridge("待处理", "TaskStateEnum_13", "ssc-task-common")),
  PAUSE("0", new MultiLangEnumBridge("暂挂", "TaskStateEnum_0", "ssc-task-common")),
  RESCAN("2", new MultiLangEnumBridge("退回重扫", "TaskStateEnum_2", "ssc-task-common")),
  REUPLOAD_IMAGE("7", new MultiLangEnumBridge("影像重传", "TaskStateEnum_7", "ssc-task-common")),
      
  AUDIT_PASSED("3", new MultiLangEnumBridge("审核通过", "TaskStateEnum_3", "ssc-task-common")),
  AUDIT_NOTPASSED("4", new MultiLangEnumBridge("审核不通过", "TaskStateEnum_4", "ssc-task-common")),
  
  CANCEL("20", new MultiLangEnumBridge("取消", "TaskStateEnum_20", "ssc-task-common")),
  
  CHECKING("14", new MultiLangEnumBridge("待质检", "TaskStateEnum_14", "ssc-task-common")),
  RECTIFYING("15", new MultiLangEnumBridge("待整改", "TaskStateEnum_15", "ssc-task-common")),
  REVIEW("16", new MultiLangEnumBridge("待复核", "TaskStateEnum_16", "ssc-task-common")),
  PAUSE_CHECKING("17", new MultiLangEnumBridge("质检暂挂", "TaskStateEnum_17", "ssc-task-common")),
  PAUSE_RECTIFYING("18", new MultiLangEnumBridge("整改暂挂", "TaskStateEnum_18", "ssc-task-common")),
  PAUSE_REVIEW("19", new MultiLangEnumBridge("复核暂挂", "TaskStateEnum_19", "ssc-task-common")),
  QUA_CHECK_COMPLETED("21", new MultiLangEnumBridge("质检完成", "TaskStateEnum_21", "ssc-task-common")),
  DISCARD("24", new MultiLangEnumBridge("废弃", "TaskStateEnum_23", "ssc-task-common")),
  PROCESSED("25", new MultiLangEnumBridge("已处理", "TaskStateEnum_24", "ssc-task-common")),
  TERMINATED("26", new MultiLangEnumBridge("已终止", "TaskStateEnum_25", "ssc-task-common")),
  TO_BE_TRACKED("99", new MultiLangEnumBridge("待跟进", "TaskStateEnum_99", "ssc-task-common")),
  /**
   * values() still returns this deprecated constant, so both lookups below include it and code "6"
   * still resolves.
   */
  @Deprecated FLOWBACK("6", new MultiLangEnumBridge("打回", "TaskStateEnum_6", "ssc-task-common"));
  
  private String value;
  private MultiLangEnumBridge bridge = null;

  private TaskStateEnum(String value, MultiLangEnumBridge bridge) {
    this.value = value;
    this.bridge = bridge;
  }

  public String getValue() {
    return value;
  }
  
  /**
   * The name comes from the bridge at each call rather than being cached on the constant.
   */
  public String getName() {
    return bridge.loadKDString();
  }
  
  /**
   * Performs a linear scan. The 24 codes are all distinct, so at most one constant matches, and an
   * unknown or null argument returns null; for example, "6" gives FLOWBACK and "5" gives null.
   */
  public static TaskStateEnum getTaskState(String value) {
    for (TaskStateEnum taskState : values()) {
      if (taskState.getValue().equals(value))
        return taskState;
    }
    return null;
  }
  
  public static List<String> getAllTaskState() {
    // A capacity of 32 exceeds the 24 constants, so the list never grows while filling. Each call
    // returns a new list in declaration order, beginning "11", "12", "22".
    List<String> taskStateList = new ArrayList<>(32);
    for (TaskStateEnum taskState : values()) {
      taskStateList.add(taskState.getValue());
    }
    return taskStateList;
  }
  
}
