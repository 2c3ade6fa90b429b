// Stand-in for the host platform's form view: what a form shows to the user.
package kd.bos.form;

import java.util.Map;

public interface IFormView {
    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
            Object callBack, Map<Integer, String> buttonNames);
}
