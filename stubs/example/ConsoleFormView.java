// Host's part: a plain form view that prints, and keeps, what it is told to show.
package example;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;

public class ConsoleFormView implements IFormView {
    public final List<String> shown = new ArrayList<>();

    @Override
    public void showTipNotification(String message) {
        show("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        show("success: " + message);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
            Object callBack, Map<Integer, String> buttonNames) {
        show("confirm: " + message + " | " + detail + " | " + buttonNames.values());
    }

    private void show(String line) {
        shown.add(line);
        System.out.println("[view] " + line);
    }
}
