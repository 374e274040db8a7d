package com.lannonex.novel.http.api;

import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.usercenter.callback.BindActionCallback;
import com.lannonex.ltr.usercenter.login.api.LoginApi;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.bean.ChapterReadBean;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.bean.SearchBean;
import com.lannonex.novel.bean.SectionBean;
import com.lannonex.novel.callback.SearchContract;
import com.lannonex.novel.callback2.ResultCallback;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.ui.book.SearchPresenter2;
import com.lannonex.novel.ui.manager.BookRepository;
import com.lannonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's Retrofit calls (ApiClient + ApiService), made by its own presenters, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void searchFindsTheBooksThatHoldTheKeyword() throws Exception {
        List<String> names = new ArrayList<>();
        SearchContract.View view = (SearchContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SearchContract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showSearchResult")) {
                        for (BookDetailBean book : ((SearchBean.DataBean) args[0]).getItems()) {
                            names.add(book.getBookname());
                        }
                    }
                    return null;
                });
        new SearchPresenter2(view).searchBooks("玄幻", false, 0, "");
        assertTrue(settleUntil(8000, () -> !names.isEmpty()));
        assertEquals(Arrays.asList("青铜灯下", "云上剑庐"), names);
        assertEquals("玄幻", StubServer.received("search.es").get(0).params.get("searchvalue"));
    }

    @Test
    public void aChapterComesByTheKeysOfTheCatalogue() throws Exception {
        SectionBean[] sections = new SectionBean[1];
        BookRepository.getInstance().loadSections("10002", new ResultCallback<SectionBean>() {
            @Override
            public void onSuccess(SectionBean result) {
                sections[0] = result;
            }

            @Override
            public void onFailure(String message) {
            }
        });
        assertTrue(settleUntil(8000, () -> sections[0] != null));
        String keys = sections[0].getMenuDto().get(1).getRowkey();
        ChapterReadBean[] chapter = new ChapterReadBean[1];
        BookRepository.getInstance().loadChapterRead("10002", keys, 2, true, false, result -> chapter[0] = result);
        assertTrue(settleUntil(8000, () -> chapter[0] != null));
        assertTrue(chapter[0].getData().getContent(), chapter[0].getData().getContent().startsWith("　　剑庐里没有真剑。"));
    }

    @Test
    public void smsLoginFailsWithAWrongCodeAndSucceedsWithTheIssuedOne() throws Exception {
        String phone = "13800000001";
        Object[] sent = new Object[1];
        LoginApi.sendSmsCode(phone, new BindActionCallback() {
            @Override
            public void onSuccess(Object result) {
                sent[0] = result;
            }

            @Override
            public void onFailure(String msg) {
                sent[0] = msg;
            }
        });
        assertTrue(settleUntil(8000, () -> sent[0] != null));
        String issued = StubServer.smsCode(phone);
        assertNotNull(issued);
        String[] outcome = new String[1];
        AccountManager.AccountCallback callback = new AccountManager.AccountCallback() {
            @Override
            public void onSuccess(MpAccountInfo info) {
                outcome[0] = "in";
            }

            @Override
            public void onFailure(String state) {
                outcome[0] = "refused";
            }
        };
        LoginApi.loginWithPhone(phone, issued.equals("000000") ? "111111" : "000000", null, callback);
        assertTrue(settleUntil(8000, () -> outcome[0] != null));
        assertEquals("refused", outcome[0]);
        assertFalse(RequestInfo.isLoggedIn());

        outcome[0] = null;
        LoginApi.loginWithPhone(phone, issued, null, callback);
        assertTrue(settleUntil(8000, () -> outcome[0] != null));
        assertEquals("in", outcome[0]);
        assertTrue(RequestInfo.isLoggedIn());
        assertFalse(RequestInfo.getToken().isEmpty());
        assertNull(StubServer.smsCode(phone));
    }
}
