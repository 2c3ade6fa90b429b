// Stand-in for the credit app's remote service fi/fircm/ICreditService, registered with
// DispatchServiceHelper by the host's part. It knows whose credit each bill affects from what the
// run set up, and records every credit change it is asked for.
package kd.fi.fircm.service;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

public class CreditService {
    private final Map<String, Long> billUsers = new HashMap<>();
    private final List<String> changes = Collections.synchronizedList(new ArrayList<>());

    /** Set-up: the user whose credit the bill of this entity number and id affects. */
    public void setBillUser(String billNumber, String billId, Long userId) {
        billUsers.put(billNumber + "/" + billId, userId);
    }

    /** The changes recorded so far, one line each. */
    public List<String> getChanges() {
        return changes;
    }

    public Long getCreditArgAppObj(String billNumber, String billId) {
        return billUsers.get(billNumber + "/" + billId);
    }

    public void deductCreditPoints(List<Long> creditScoreIds, String type, String creditPointDTO, String description) {
        for (Long creditScoreId : creditScoreIds) {
            record(creditScoreId, type, creditPointDTO, description);
        }
    }

    public void insertCreditModLogOfZero(String creditPointDTO, String type, String description) {
        record(0L, type, creditPointDTO, description);
    }

    private void record(Long creditScoreId, String type, String creditPointDTO, String description) {
        Map<?, ?> dto;
        try {
            dto = new ObjectMapper().readValue(creditPointDTO, Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        changes.add(String.format("user %s, history task %s, score %s, type %s: %s",
                dto.get("userId"), dto.get("hisTaskId"), creditScoreId, type, description));
    }
}
