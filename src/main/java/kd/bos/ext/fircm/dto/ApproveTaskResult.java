/*
 * Carries one approval outcome recorded on a workflow node: the credit score rule detail ids it
 * affects, the engine result code, a description text and the history task id. The workflow plugin
 * reads these from deserialized JSON and groups them by id. After ids are processed, it prunes
 * them in place by removing from the list that getCreditScoreId returns, so that list has to be
 * modifiable.
 */
package kd.bos.ext.fircm.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 审批结果对象
 */
public class ApproveTaskResult implements Serializable {
    private static final long serialVersionUID = 7336129508187244431L;

    /**
     * 积分规则明细id
     */
    private List<Long> creditScoreId;

    /**
     * 审批引擎结果code
     */
    private String auditType;

    private String resultDescription;

    /**
     * Stays 0 when either the no-argument or the three-argument constructor is used and no setter
     * is called.
     */
    private long hisTaskId;

    public ApproveTaskResult() {
    }

    public ApproveTaskResult(List<Long> creditScoreId, String auditType, String resultDescription) {
        this.creditScoreId = creditScoreId;
        this.auditType = auditType;
        this.resultDescription = resultDescription;
    }

    public ApproveTaskResult(List<Long> creditScoreId, String auditType, String resultDescription, long hisTaskId) {
        this.creditScoreId = creditScoreId;
        this.auditType = auditType;
        this.resultDescription = resultDescription;
        this.hisTaskId = hisTaskId;
    }

    public List<Long> getCreditScoreId() {
        return creditScoreId;
    }

    public void setCreditScoreId(List<Long> creditScoreId) {
        this.creditScoreId = creditScoreId;
    }

    public String getAuditType() {
        return auditType;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    public long getHisTaskId() {
        return hisTaskId;
    }

    public void setHisTaskId(long hisTaskId) {
        this.hisTaskId = hisTaskId;
    }
}
