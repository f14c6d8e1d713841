/* Stand-in for the JPush SDK (not served by any registry): the answer to
 * JPushInterface.setAliasAndTags. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * Called on the main thread.
     * @param responseCode 0 on success
     * @param alias the alias that was set
     * @param tags the tags that were set
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
