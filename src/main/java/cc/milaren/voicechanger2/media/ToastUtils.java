/*
 * Shows toasts with a custom background and white message text. The four short and long helpers
 * only pick Toast.LENGTH_SHORT or LENGTH_LONG and pass it to one of two worker methods: one takes
 * a string resource id and the other takes a plain string.
 */
package cc.milaren.voicechanger2.media;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import cc.milaren.voicechanger.R;

public class ToastUtils {

    public static void showShortToastRes(Context context, int res) {
        showToastResWithDuration(context, res, Toast.LENGTH_SHORT);
    }

    public static void showLongToastRes(Context context, int res) {
        showToastResWithDuration(context, res, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String res) {
        showToastWithDuration(context, res, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String res) {
        showToastWithDuration(context, res, Toast.LENGTH_LONG);
    }

    public static void showToastResWithDuration(Context context, int res, int duration) {
        Toast toast = Toast.makeText(context, res, duration);
        // getView() returns null for text toasts on newer Android releases. In that case no
        // styling is applied and the toast appears in the system style.
        if (toast.getView() != null) {
            toast.getView().setBackgroundResource(R.drawable.bg_toast);
            ((TextView) toast.getView().findViewById(android.R.id.message)).setTextColor(Color.WHITE);
        }
        toast.show();
    }

    public static void showToastWithDuration(Context context, String res, int duration) {
        Toast toast = Toast.makeText(context, res, duration);
        if (toast.getView() != null) {
            toast.getView().setBackgroundResource(R.drawable.bg_toast);
            ((TextView) toast.getView().findViewById(android.R.id.message)).setTextColor(Color.WHITE);
        }
        toast.show();

    }
}
