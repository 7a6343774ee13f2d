/*
 * Two overloads show a toast at once with the short duration: one takes a string resource id, the
 * other takes a text.
 */
package chat_module.common.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Short toasts from a string resource or a text.
 */
public class ToastUtils {

    public static void quickToast(Context context, @StringRes int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    public static void quickToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
