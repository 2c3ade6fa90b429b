/*
 * Covers cancelling and applying quality-check pauses and the messages shown for their results.
 * The cancel test puts four tasks in the store and runs qualityCancelPending, whose result map
 * then feeds qualityCancelPauseAction; the other tests build that map by hand with outcome and
 * compare what ConsoleFormView recorded.
 */
package kd.bos.ext.ssc.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import example.ConsoleFormView;
import example.HostExample;
import kd.bos.context.RequestContext;
import kd.bos.ext.ssc.enums.EntityName;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class QualityApprovalPendingHelperTest {
    /**
     * Keeps each shown message as kind: text in order, so assertions compare whole lists.
     */
    private final ConsoleFormView view = new ConsoleFormView();

    /**
     * Builds the result map the action methods read; digest only appears in the pause confirm, not
     * the cancel one.
     */
    private static Map<String, Object> outcome(int total, int succeeded, String errorMsg) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("totalTaskCount", total);
        dataMap.put("totalSuccessCount", succeeded);
        dataMap.put("digest", "digest");
        dataMap.put("errorMsg", errorMsg);
        return dataMap;
    }

    private static String state(long taskId) {
        return TaskApproveHelper.getTaskDo(taskId).getString("state");
    }

    @Test
    void cancelResumesPausedTasksAndReportsTheRest() {
        // The pending-cancel rows must carry this user.
        RequestContext.get().setCurrUserId(55L);
        // 17, 18 and 19 are the states isCancelPause accepts; 14 is not one of them.
        String[] states = { "17", "18", "19", "14" };
        for (int i = 0; i < states.length; i++) {
            HostExample.row("task_task", "id", 601L + i, "billnumber", "QC-60" + (i + 1), "state", states[i]);
        }

        // Id 605 has no row in the store, so it fails along with 604.
        Map<String, Object> result = QualityApprovalPendingHelper.qualityCancelPending(Arrays.asList(601L, 602L, 603L, 604L, 605L));
        QualityApprovalPendingHelper.qualityCancelPauseAction(view, result);

        // Each paused state steps back by three, 17 to 14, 18 to 15 and 19 to 16; task 604,
        // already at 14, is left unchanged.
        assertEquals(Arrays.asList("14", "15", "16", "14"), Arrays.asList(state(601L), state(602L), state(603L), state(604L)));
        // One cancel record per resumed task, with user 55 and iscancel true.
        assertEquals(3, BusinessDataServiceHelper.load(EntityName.TASK_QCPENDING_RECORD, "taskid",
                new QFilter[] { new QFilter("taskid", "in", Arrays.asList(601L, 602L, 603L, 604L)),
                        new QFilter("userid", "=", 55L), new QFilter("iscancel", "=", true) }).length);
        // Only the task in the wrong state gets an error line; the missing id 605 adds to the
        // failures but writes none.
        String errorLine = "QC-604：请选择质检暂挂、整改暂挂、复核暂挂的质检任务。\n";
        // The total counts every id passed, the missing one included: 5 in total, 3 succeeded.
        assertEquals(Arrays.asList(5, 3, errorLine), Arrays.asList(result.get("totalTaskCount"), result.get("totalSuccessCount"), result.get("errorMsg")));
        // With more than one task the outcome is a confirm: a summary message, the error lines as
        // detail and a single button.
        assertEquals("confirm: 共5条任务，取消暂挂成功3条，失败2条。 | " + errorLine + " | [我知道了]", view.shown.get(0));
    }

    @Test
    void cancelOutcomeOfOneTask() {
        // For one task, success gives a success notice; a failure shows the error text if there is
        // any, otherwise a generic failure tip.
        QualityApprovalPendingHelper.qualityCancelPauseAction(view, outcome(1, 1, ""));
        QualityApprovalPendingHelper.qualityCancelPauseAction(view, outcome(1, 0, ""));
        QualityApprovalPendingHelper.qualityCancelPauseAction(view, outcome(1, 0, "QC-1：错误"));

        assertEquals(Arrays.asList("success: 取消暂挂成功。", "tip: 取消暂挂失败。", "tip: QC-1：错误"), view.shown);
    }

    @Test
    void pauseOutcome() {
        QualityApprovalPendingHelper.qualityPauseAction(view, outcome(1, 1, ""));
        // A null errorMsg is treated like no error.
        QualityApprovalPendingHelper.qualityPauseAction(view, outcome(1, 0, null));
        QualityApprovalPendingHelper.qualityPauseAction(view, outcome(1, 0, "QC-1：错误"));
        // With two tasks the pause confirm shows the digest with the error lines as detail.
        QualityApprovalPendingHelper.qualityPauseAction(view, outcome(2, 1, "QC-2：错误\n"));

        assertEquals(Arrays.asList("success: 暂挂成功。", "tip: 暂挂失败。", "tip: QC-1：错误",
                "confirm: digest | QC-2：错误\n | [我知道了]"), view.shown);
    }

    @Test
    void pausableAndPausedStates() {
        // States 14 to 16 can be paused, 17 to 19 can have their pause cancelled, and no state
        // allows both.
        for (String state : new String[] { "14", "15", "16" }) {
            assertTrue(QualityApprovalPendingHelper.isPause(state));
            assertFalse(QualityApprovalPendingHelper.isCancelPause(state));
        }
        for (String state : new String[] { "17", "18", "19" }) {
            assertTrue(QualityApprovalPendingHelper.isCancelPause(state));
            assertFalse(QualityApprovalPendingHelper.isPause(state));
        }
        // 13 allows neither, and a null state is rejected without throwing.
        assertFalse(QualityApprovalPendingHelper.isPause("13") || QualityApprovalPendingHelper.isCancelPause(null));
    }
}
