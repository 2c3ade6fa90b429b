// Stand-in for the task app's remote service ssc/task/ITaskService, registered with
// DispatchServiceHelper by the host's part: it keeps the check point records of each task.
package kd.ssc.task.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskService {
    private final Map<Object, List<Map<String, Object>>> checkPoints = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> saveArtiCheckPointInfo(Map<String, Object> param) {
        List<Map<String, Object>> records = (List<Map<String, Object>>) param.get("recordList");
        if (Boolean.TRUE.equals(param.get("allPass"))) {
            records.forEach(record -> record.put("isContented", Boolean.TRUE));
        }
        checkPoints.put(param.get("taskId"), records);
        Map<String, Object> result = new HashMap<>();
        result.put("taskId", param.get("taskId"));
        result.put("total", records.size());
        result.put("passed", records.stream().filter(record -> Boolean.TRUE.equals(record.get("isContented"))).count());
        return result;
    }
}
