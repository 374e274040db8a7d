package com.lannonex.novel.ui.manager;

import com.lannonex.novel.bean.BookSubscribeBean;
import com.lannonex.novel.http.api.ApiClient;

/**
 * manager (absent from the first commit): the shelf subscribe/unsubscribe call under its older
 * name; the work is BookRepository.loadSubscribe.
 */
public class SubscribeManager {
    private static final SubscribeManager instance = new SubscribeManager();

    public static SubscribeManager getInstance() {
        return instance;
    }

    public void loadSubscribe(String bookId, String url, ApiClient.HttpCallback<BookSubscribeBean> callback) {
        BookRepository.getInstance().loadSubscribe(bookId, url, callback);
    }
}
