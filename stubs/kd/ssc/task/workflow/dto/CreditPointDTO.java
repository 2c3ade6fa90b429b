// Stand-in for the task app's credit point DTO: which bill, whose credit and which history task a
// credit change belongs to. userId starts at -1, meaning no applicable user.
package kd.ssc.task.workflow.dto;

public class CreditPointDTO {
    private final String billId;
    private final String billNumber;
    private final String billNo;
    private final Long creatorId;
    private Long userId = -1L;
    private long hisTaskId;

    /** billNumber is the bill's entity number, billNo the bill's own number. */
    public CreditPointDTO(String billId, String billNumber, String billNo, Long creatorId) {
        this.billId = billId;
        this.billNumber = billNumber;
        this.billNo = billNo;
        this.creatorId = creatorId;
    }

    public String getBillId() {
        return billId;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getBillNo() {
        return billNo;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public long getHisTaskId() {
        return hisTaskId;
    }

    public void setHisTaskId(long hisTaskId) {
        this.hisTaskId = hisTaskId;
    }
}
