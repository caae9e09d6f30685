// Stand-in for a Java peer generated from a managed assembly that is not in this repository: the
// Android base class with the constructors its subclasses call.
package crc64cc6669a82e3ba0cb;

public class AlertDialogEx extends android.app.AlertDialog {
    public AlertDialogEx(android.content.Context context) {
        super(context);
    }

    public AlertDialogEx(android.content.Context context, boolean cancelable, android.content.DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public AlertDialogEx(android.content.Context context, int themeResId) {
        super(context, themeResId);
    }
}
