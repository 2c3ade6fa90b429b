/*
 * Checks code lookups on the task state and task pool type enums, including that codes match only
 * as exact strings.
 */
package kd.bos.ext.ssc.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class TaskEnumsTest {

    @Test
    void taskStatesByCode() {
        assertEquals(TaskStateEnum.PAUSE_CHECKING, TaskStateEnum.getTaskState("17"));
        assertEquals("质检暂挂", TaskStateEnum.getTaskState("17").getName());
        assertEquals(TaskStateEnum.FLOWBACK, TaskStateEnum.getTaskState("6"));
        // 017 does not match 17, and a null code gives null rather than an exception.
        assertNull(TaskStateEnum.getTaskState("017"));
        assertNull(TaskStateEnum.getTaskState(null));

        assertEquals(Arrays.asList("11", "12", "22", "10", "8"), TaskStateEnum.getAllTaskState().subList(0, 5));
        // The set size checks that 24 different codes come back.
        assertEquals(24, new HashSet<>(TaskStateEnum.getAllTaskState()).size());
    }

    @Test
    void poolTypesByCode() {
        assertEquals("待上传影像", TaskPoolTypeEnum.getTaskPoolType("3").getName());
        assertNull(TaskPoolTypeEnum.getTaskPoolType("00"));
    }
}
