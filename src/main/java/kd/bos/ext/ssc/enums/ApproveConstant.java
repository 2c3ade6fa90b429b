package kd.bos.ext.ssc.enums;

/**
 * 审批常量
 */
public class ApproveConstant {
  //审批通过
  public static final String OPERATION_PASS = "1";
  //审批不通过
  public static final String OPERATION_NOPASS = "2";
}
