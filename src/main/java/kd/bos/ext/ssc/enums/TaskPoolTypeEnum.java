/*
 * Maps the four task pool type codes "0" to "3" to enum constants. Each constant carries a bridge,
 * and the result of that bridge's loadKDString serves as the constant's display name.
 */
package kd.bos.ext.ssc.enums;

/** 组织任务池类型值列表
 */
public enum TaskPoolTypeEnum {
  
  TO_BE_DIS("0",new MultiLangEnumBridge("待分配","TaskPoolTypeEnum_0","ssc-task-common")),
  PROCESSING("1",new MultiLangEnumBridge("处理中","TaskPoolTypeEnum_1","ssc-task-common")),
  COMPLETE("2",new MultiLangEnumBridge("已完成","TaskPoolTypeEnum_2","ssc-task-common")),
  TO_UPLOAD_IMAGE("3",new MultiLangEnumBridge("待上传影像","TaskPoolTypeEnum_3","ssc-task-common"));
  
  private String value;
  private MultiLangEnumBridge bridge = null;

  private TaskPoolTypeEnum(String value, MultiLangEnumBridge bridge) {
    this.value = value;
    this.bridge = bridge;
  }

  public String getValue() {
    return value;
  }
  
  public String getName() {
    return bridge.loadKDString();
  }
  
  /**
   * Scans the constants in declaration order and returns the one whose code equals the argument.
   * The codes are distinct, so at most one matches, and an unknown or null code yields null; for
   * example, "3" gives TO_UPLOAD_IMAGE and "4" gives null.
   */
  public static TaskPoolTypeEnum getTaskPoolType(String value) {
    for (TaskPoolTypeEnum taskPoolType : values()) {
      if (taskPoolType.getValue().equals(value))
        return taskPoolType;
    }
    return null;
  }
}
