/*
 * Pauses and un-pauses quality-check tasks and reports the outcome to the user.
 * qualityCancelPending loads the given tasks and moves each paused one back to its active state.
 * For each such task it writes a cancel record and saves the task, then returns a result map with
 * the keys totalTaskCount, totalSuccessCount, digest and errorMsg. The two action methods read a
 * map with those same keys. They show a plain notification when there is one task, and a confirm
 * box with counts and error details when there are several.
 */
package kd.bos.ext.ssc.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.ssc.enums.EntityName;
import kd.bos.ext.ssc.enums.TaskStateEnum;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

public class QualityApprovalPendingHelper {
    /**
     * Shows the result of a pause request. Both counts are unboxed in the comparisons, so a map
     * without totalTaskCount or totalSuccessCount throws NullPointerException. Any count other
     * than 1, including 0, takes the confirm-box branch.
     */
    public static void qualityPauseAction(IFormView formView, Map<String, Object> dataMap) {
        Integer totalTaskCount = (Integer) dataMap.get("totalTaskCount");
        Integer totalSuccessCount = (Integer) dataMap.get("totalSuccessCount");
        String digest = (String) dataMap.get("digest");
        String errorMsg = (String) dataMap.get("errorMsg");

        // 选择一条单据时
        if (totalTaskCount == 1) {
            if (totalSuccessCount == 0) {
                // 全部失败,显示错误信息
                if (StringUtils.isEmpty(errorMsg)) {
                    // An empty or null errorMsg falls back to the generic failure text, so the tip
                    // is never blank.
                    errorMsg = ResManager.loadKDString("暂挂失败。", "QualityApprovalPendingHelper_0", "ssc-task-formplugin");
                }
                formView.showTipNotification(errorMsg);
                return;
            } else {
                // 全部成功
                formView.showSuccessNotification(ResManager.loadKDString("暂挂成功。", "QualityApprovalPendingHelper_1", "ssc-task-formplugin"));
            }
        } else {
            // 多选时，需要弹窗提示成功/失败任务数量，鼠标展开可以查看失败信息
            Map<Integer, String> btnNameMaps = new HashMap<>(8);
            // The confirm box has one OK button, relabelled here; the digest is the message and
            // errorMsg is the expandable detail.
            btnNameMaps.put(MessageBoxResult.OK.getValue(), ResManager.loadKDString("我知道了", "QualityApprovalPendingHelper_2", "ssc-task-formplugin"));
            formView.showConfirm(digest, errorMsg, MessageBoxOptions.OK, ConfirmTypes.Save, null, btnNameMaps);
        }

    }

    /**
     * True only for the checking, rectifying and review states, which are the states a task can be
     * paused from. A null state gives false, because equals is called on the enum value.
     */
    public static boolean isPause(String state) {
        return TaskStateEnum.CHECKING.getValue().equals(state) || TaskStateEnum.RECTIFYING.getValue().equals(state) || TaskStateEnum.REVIEW.getValue().equals(state);
    }

    /**
     * True only for the three paused states; each maps back to exactly one active state in
     * qualityCancelPending.
     */
    public static boolean isCancelPause(String state) {
        return TaskStateEnum.PAUSE_CHECKING.getValue().equals(state) || TaskStateEnum.PAUSE_RECTIFYING.getValue().equals(state) || TaskStateEnum.PAUSE_REVIEW.getValue().equals(state);
    }

    /**
     * totalTaskCount comes from the input list, not from the loaded rows. An id with no matching
     * task therefore counts as a failure but adds no error line. For example, 3 ids with 2 found
     * and 1 of them paused give 3 total, 1 success, 2 failed, and one error line.
     */
    public static Map<String, Object> qualityCancelPending(List<Long> taskIds) {
        Map<String, Object> returnData = new HashMap<>(15);
        Integer totalTaskCount = taskIds.size();
        Integer totalSuccessCount = 0;
        StringBuilder errorMsg = new StringBuilder();

        QFilter idFilter = new QFilter("id", "in", taskIds);

        // 查询任务的id、单据编号billnumber、状态state、待处理意见pendingopinion
        DynamicObject[] taskDos = BusinessDataServiceHelper.load(EntityName.ENTITY_TASK, "id,billnumber,state,pendingopinion",
                new QFilter[] { idFilter });
        // When nothing loads, the success count stays 0 and errorMsg stays empty, so every task is
        // reported as failed.
        if (taskDos != null && taskDos.length > 0) {
            for (DynamicObject task : taskDos) {
                long taskId = task.getLong("id");
                String state = task.getString("state");
                String billNumber = task.getString("billnumber");

                // 校验状态是否质检暂挂、整改暂挂、复核暂挂状态
                if (!isCancelPause(state)) {
                    // Each rejected task adds one line prefixed with its bill number, and these
                    // lines become the detail text of the confirm box.
                    String result = String.format(
                            ResManager.loadKDString("%s：请选择质检暂挂、整改暂挂、复核暂挂的质检任务。", "QualityApprovalPendingHelper_3",
                                    "ssc-task-formplugin"),
                            billNumber);
                    errorMsg.append(result).append("\n");
                } else {
                    // 更新单据状态
                    if (TaskStateEnum.PAUSE_CHECKING.getValue().equals(state)) {
                        // 质检暂挂，改为质检中
                        task.set("state", TaskStateEnum.CHECKING.getValue());
                    } else if (TaskStateEnum.PAUSE_RECTIFYING.getValue().equals(state)) {
                        // 整改暂挂，改为整改中
                        task.set("state", TaskStateEnum.RECTIFYING.getValue());
                    } else if (TaskStateEnum.PAUSE_REVIEW.getValue().equals(state)) {
                        // 复核暂挂，改为复核中
                        task.set("state", TaskStateEnum.REVIEW.getValue());
                    }

                    // The current user is recorded as the one who cancelled the pause.
                    long currUserId = RequestContext.get().getCurrUserId();
                    // 保存一条质检任务取消暂挂记录
                    TaskQcPendingRecordHelper.savePendingCancelRecord(taskId, currUserId);

                    // The cancel record is written before the state change is saved, and each task
                    // is saved on its own.
                    SaveServiceHelper.save(new DynamicObject[] { task });
                    totalSuccessCount++;
                }
            }
        }

        returnData.put("totalTaskCount", totalTaskCount);
        returnData.put("totalSuccessCount", totalSuccessCount);
        returnData.put("digest", createTipDigest(totalTaskCount, totalSuccessCount));
        returnData.put("errorMsg", errorMsg.toString());
        return returnData;
    }

    /**
     * Fills the three placeholders in order, with failures taken as total minus successes; for
     * example, 5 total and 3 successes give 2 failures.
     */
    private static String createTipDigest(Integer totalTaskCount, Integer totalSuccessCount) {
        String digest = ResManager.loadKDString("共%1$s条任务，取消暂挂成功%2$s条，失败%3$s条。", "QualityApprovalPendingHelper_4",
                "ssc-task-formplugin");
        digest = String.format(digest, totalTaskCount, totalSuccessCount, totalTaskCount - totalSuccessCount);
        return digest;
    }

    /**
     * Same flow as qualityPauseAction, with the cancel-pause texts. It expects the map built by
     * qualityCancelPending.
     */
    public static void qualityCancelPauseAction(IFormView formView, Map<String, Object> dataMap) {
        Integer totalTaskCount = (Integer) dataMap.get("totalTaskCount");
        Integer totalSuccessCount = (Integer) dataMap.get("totalSuccessCount");
        String digest = (String) dataMap.get("digest");
        String errorMsg = (String) dataMap.get("errorMsg");

        // 选择一条单据时
        if (totalTaskCount == 1) {
            if (totalSuccessCount == 0) {
                // 全部失败,显示错误信息
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = ResManager.loadKDString("取消暂挂失败。", "QualityApprovalPendingHelper_5", "ssc-task-formplugin");
                }
                formView.showTipNotification(errorMsg);
                return;
            } else {
                // 全部成功
                formView.showSuccessNotification(ResManager.loadKDString("取消暂挂成功。", "QualityApprovalPendingHelper_6", "ssc-task-formplugin"));
            }
        } else {
            // 多选时，需要弹窗提示成功/失败任务数量，鼠标展开可以查看失败信息
            Map<Integer, String> btnNameMaps = new HashMap<>(8);
            btnNameMaps.put(MessageBoxResult.OK.getValue(), ResManager.loadKDString("我知道了", "QualityApprovalPendingHelper_2", "ssc-task-formplugin"));
            formView.showConfirm(digest, errorMsg, MessageBoxOptions.OK, ConfirmTypes.Save, null, btnNameMaps);
        }
    }

}
