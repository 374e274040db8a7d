/*
 * The subscribe result is the public boolean data, which is false unless set; other fields come
 * from BaseBean.
 */
package com.lannonex.novel.bean;

/**
 * <p>类描述：订阅返回实体类</>
 */
public class BookSubscribeBean extends BaseBean {

    public boolean data;
}
