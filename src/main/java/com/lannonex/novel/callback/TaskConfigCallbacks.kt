/*
 * Declares the callback that receives a loaded task configuration, which may be null.
 */
package com.lannonex.novel.callback

import com.lannonex.novel.bean.TaskConfigBean

class TaskConfigCallbacks {

    interface TaskConfigCallback {
        fun onConfigLoaded(bean: TaskConfigBean?)
    }
}
