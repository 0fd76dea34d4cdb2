/*
 * MetaData with the fixed category "user" and a userId accessor. It refuses to commit unless a
 * userId has been set.
 */
package mobi.oneway.sdk.data;

import android.content.Context;

import mobi.oneway.sdk.common.util.Logger;

/**
 * 用户数据
 */
public class UserMetaData extends MetaData {

    public UserMetaData(Context context) {
        setCategory("user");
    }

    /**
     * 设置 userId
     *
     * @param userId userid
     */
    public void setUserId(final String userId) {
        set("userId", userId);
    }

    public String getUserId() {
        // set() stores the value under "<category>.<key>.value"
        return getEntries() == null ? null : (String) getEntries().get("user.userId.value");
    }

    @Override
    public void commit() throws Exception {
        // Throws before anything is queued, so no other entries are saved without a userId. For
        // example, a commit after setting only "age" throws.
        if (getEntries() == null || getEntries().get("user.userId.value") == null) {
            Logger.error("commit fail,UserMetaData has no key: userId");
            throw new Exception("UserMetaData has no key: userId");
        }

        super.commit();
    }
}
