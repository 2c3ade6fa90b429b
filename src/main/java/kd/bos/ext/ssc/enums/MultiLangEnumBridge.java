/*
 * Holds an enum name's description, resource id and system type, and looks the text up through
 * ResManager on each loadKDString call rather than once at construction.
 */
package kd.bos.ext.ssc.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举的多语言名称
 */
public class MultiLangEnumBridge {
  private String description;
  private String resourceId;
  private String systemType;

  public MultiLangEnumBridge(String description, String resourceId, String systemType) {
    this.description = description;
    this.resourceId = resourceId;
    this.systemType = systemType;
  }

  public String loadKDString() {
    return ResManager.loadKDString(description, resourceId, systemType);
  }
}
