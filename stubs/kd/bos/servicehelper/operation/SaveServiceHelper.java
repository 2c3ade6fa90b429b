// Stand-in for the host platform's save service, over TableStore.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.TableStore;

public class SaveServiceHelper {
    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            TableStore.save(object);
        }
    }
}
