/*
 * Holds one workflow node's credit-score record: the node's subject and the approval results made
 * there. TaskCreditHelper appends one per decision to a JSON list kept in a process variable, and
 * that list is later read back as a list of this type.
 */
package kd.bos.ext.fircm.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 流程节点的信用分记录
 */
public class WorkFlowNodeCreditRecordDto implements Serializable {
    private static final long serialVersionUID = -2154935206410577286L;

    /**
     * 流程节点名称
     */
    private String flowNodeName;

    /**
     * 该节点的审批结果
     */
    private List<ApproveTaskResult> approveTaskResults;

    public WorkFlowNodeCreditRecordDto() {
    }

    /**
     * The list is stored as given, without copying.
     */
    public WorkFlowNodeCreditRecordDto(String flowNodeName, List<ApproveTaskResult> approveTaskResults) {
        this.flowNodeName = flowNodeName;
        this.approveTaskResults = approveTaskResults;
    }

    public String getFlowNodeName() {
        return flowNodeName;
    }

    public void setFlowNodeName(String flowNodeName) {
        this.flowNodeName = flowNodeName;
    }

    public List<ApproveTaskResult> getApproveTaskResults() {
        return approveTaskResults;
    }

    public void setApproveTaskResults(List<ApproveTaskResult> approveTaskResults) {
        this.approveTaskResults = approveTaskResults;
    }
}
