/*
 * Lists the audit result codes, approve and reject, that count toward credit score.
 */
package kd.bos.ext.fircm.enums;

/**
 * 计入信用分的审批引擎结果code
 */
public enum WorkFlowAuditTypeEnum {
    PASS("approve"),//通过
    REJECT("reject");//驳回

    private final String code;

    WorkFlowAuditTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static boolean isInclude(String code) {
        for (WorkFlowAuditTypeEnum auditType : values()) {
            // Called on the constant's code, so a null argument gives false rather than an
            // exception.
            if (auditType.code.equals(code)) {
                return true;
            }
        }
        return false;
    }
}
