/*
 * Broadcasts numbered notifications to java.util.Observable observers, wrapping each code and
 * optional data in a NotifyMsgBean. Each post is queued on a Handler, so observers run later on
 * the Handler's Looper thread, not on the caller's thread.
 */
package com.lannonex.novel.config;

import android.os.Handler;

import com.lannonex.novel.bean.NotifyMsgBean;

import java.util.Observable;

public class MessageBus extends Observable {

    private static MessageBus instance;
    /**
     * Handler() binds to the Looper of the thread that first calls getInstance, so that thread
     * must have one.
     */
    private Handler handler = new Handler();

    private MessageBus() {
    }

    public static MessageBus getInstance() {
        if (instance == null) {
            instance = new MessageBus();
        }
        return instance;
    }

    /**
     * 发送通知消息
     * @param actionCode 消息码
     */
    public void postNotify(int actionCode) {
        final NotifyMsgBean msg = new NotifyMsgBean();
        msg.setCode(actionCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // notifyObservers does nothing unless the object is marked changed first.
                setChanged();
                notifyObservers(msg);
            }
        });
    }

    /**
     * 发送通知消息
     * @param actionCode 消息码
     * @param data 消息数据
     */
    public void postNotifyWithData(int actionCode, Object data) {
        final NotifyMsgBean msg = new NotifyMsgBean();
        msg.setCode(actionCode);
        msg.setData(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(msg);
            }
        });
    }

}
