package com.lannonex.ltr.ad;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.lannonex.novel.bean.PageBean;

import org.junit.Test;

/** The page-bean fields that route MainActivity's big-float activity. */
public class AdHelperTest {

    @Test
    public void pageFieldsAreReadByIndexWithDefaultsAndIndex20IsTheTransparentFlag() {
        PageBean page = new Gson().fromJson("{\"pageName\":\"interactive\",\"params\":{\"bookId\":\"10001\",\"needLogin\":\"1\","
                + "\"url\":\"https://localhost/act.html\",\"touming\":\"0\"}}", PageBean.class);
        assertEquals("interactive", AdHelper.getPageField(page, 19));
        assertEquals("10001", AdHelper.getPageField(page, 17));
        assertEquals("https://localhost/act.html", AdHelper.getPageField(page, 2));
        assertEquals("1", AdHelper.getPageField(page, 18));
        assertEquals("0", AdHelper.getPageField(page, 20));
        assertEquals("", AdHelper.getPageField(page, 3));
        assertEquals("0", AdHelper.getPageField(null, 18));
        assertEquals("1", AdHelper.getPageField(null, 20));
        assertEquals("", AdHelper.getPageField(null, 17));
    }
}
