package kd.bos.ext.ssc.enums;

/**
 * Codes are strings, so compare them with equals, not as numbers.
 */
public class JobExpireStateEnum {

  /** 状态正常 */
  public static final String NORMAL_VALUE = "1";// 值1

  /** 状态已过期 */
  public static final String EXPIRED_VALUE = "2";// 值2
  
  /** 状态即将过期 */
  public static final String TOBEEXPIRED_VALUE = "3";// 值3
}
