package chat_module.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import chat_module.models.User;
import chat_module.models.UserInfo;

import com.google.gson.Gson;

/**
 * The logged-in chat user. saveUser keeps the user in the preferences and in memory; getUserID
 * reads the memory copy, which getUserInfo fills from the preferences, so it stays readable until
 * clearAll, whatever the sign-in state. null means no user is logged in.
 */
public class UserAuth {
    private static final String PREFERENCES = "chat_user_auth";
    private static final String KEY_USER = "user";

    private static User user;
    private static boolean loaded;

    public static synchronized void saveUser(Context context, User user) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (user == null)
            editor.remove(KEY_USER);
        else
            editor.putString(KEY_USER, new Gson().toJson(user));
        editor.apply();
        UserAuth.user = user;
        loaded = true;
    }

    public static synchronized UserInfo getUserInfo(Context context) {
        if (!loaded) {
            String json = preferences(context).getString(KEY_USER, null);
            user = json == null ? null : new Gson().fromJson(json, User.class);
            loaded = true;
        }
        return user;
    }

    public static synchronized String getUserID() {
        return user == null ? null : user.getId();
    }

    public static synchronized void clearAll(Context context) {
        preferences(context).edit().clear().apply();
        user = null;
        loaded = true;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
