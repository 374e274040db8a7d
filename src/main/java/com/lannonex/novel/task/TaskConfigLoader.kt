/*
 * Requests the task configuration through Retrofit, sending the common request params to
 * ApiEndpoints.taskConfigUrl, and passes the result to the callback given in the constructor. Each
 * loadTaskConfig call builds a new service and enqueues a new request.
 */
package com.lannonex.novel.task

import com.lannonex.novel.bean.TaskConfigBean
import com.lannonex.novel.callback.ApiEndpoints
import com.lannonex.novel.callback.TaskConfigCallbacks
import com.lannonex.novel.display.RequestInfo
import com.lannonex.novel.http.api.ApiClient
import com.lannonex.novel.http.api.ApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaskConfigLoader(private var listener: TaskConfigCallbacks.TaskConfigCallback?) {

    fun loadTaskConfig() {
        val service = ApiClient.create(ApiService::class.java)
        val params = RequestInfo.getCommonParams()

        service.getTaskConfig(ApiEndpoints.taskConfigUrl, params).enqueue(object : Callback<TaskConfigBean> {
            override fun onResponse(call: Call<TaskConfigBean>?, response: Response<TaskConfigBean>?) {
                // body() is null for a non-2xx response, so an HTTP error reaches the listener as
                // null, the same as a network failure.
                val bean = response?.body()
                listener?.onConfigLoaded(bean)
            }

            override fun onFailure(call: Call<TaskConfigBean>, t: Throwable) {
                // The Throwable is dropped; a null listener means the result is ignored.
                listener?.onConfigLoaded(null)
            }
        })
    }
}
