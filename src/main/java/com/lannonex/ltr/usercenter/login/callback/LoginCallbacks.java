/*
 * Holds TagsCallback, the interface through which loaded tags, load failure, submission, and
 * dialog show and dismiss requests are reported.
 */
package com.lannonex.ltr.usercenter.login.callback;

import com.lannonex.ltr.usercenter.login.bean.TagsBean;

public class LoginCallbacks {

    public interface TagsCallback {

        void onTagsLoaded(TagsBean tagsBean);

        void showDialog();

        void dismissDialog();

        void onTagsLoadFailed();

        void onTagsSubmitted();
    }
}
