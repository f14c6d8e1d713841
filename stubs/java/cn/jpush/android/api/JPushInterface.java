/* Stand-in for the JPush SDK (not served by any registry): no push service is contacted, so no
 * message ever arrives; registering an alias and tags always succeeds. The intent action and extra
 * names are the ones a receiver of push broadcasts compares against. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    /** Broadcast action for a custom message that arrived. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Broadcast action for a notification the user tapped. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Intent extra holding the message's extra fields as a JSON object string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Longest tag accepted by filterValidTags. */
    private static final int MAX_TAG_LENGTH = 40;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** Push can't be stopped here (there is no stopPush), so it never is. */
    public static boolean isPushStopped(Context context) {
        return false;
    }

    /** Push is never stopped, so there is nothing to resume. */
    public static void resumePush(Context context) {
    }

    /** Pausing and resuming only matter for usage statistics, which are not collected. */
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    /**
     * Days 0 (Sunday) to 6 and an hour range 0 to 23 during which pushes may be shown; nothing is
     * pushed here, so the window has no effect.
     */
    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
    }

    /** Reports success with the given alias and tags on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    /**
     * The tags that are usable: not null, not empty, at most 40 characters, and made only of
     * letters, digits and _ @ ! # $ & * + = . |
     */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<String>();
        if (tags == null) {
            return valid;
        }
        for (String tag : tags) {
            if (tag != null && !tag.isEmpty() && tag.length() <= MAX_TAG_LENGTH && hasOnlyTagChars(tag)) {
                valid.add(tag);
            }
        }
        return valid;
    }

    private static boolean hasOnlyTagChars(String tag) {
        for (int i = 0; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (!Character.isLetterOrDigit(c) && "_@!#$&*+=.|".indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }
}
