package com.lannonex.novel.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the outer map exists at first. The per-book inner map and the list must be created before
 * an entry is added.
 */
public class EnterShowDaoBean {

    //用户Id
    public String lastId;

    //三维map 用户id-书籍id-日期
    public Map<String, Map<String, List<EnterShowBean>>> map = new HashMap<>();

    public static class EnterShowBean {
        //书籍id
        public String id;
        //阅读天数，Y-M-D
        public String key;
        //最后阅读时间 String yyyy-MM-dd HH:mm:ss
        public String content;
        //相对应的时间戳 时间戳
        public long time;
    }

}
