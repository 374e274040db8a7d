package com.lannonex.novel.log;

import static com.lannonex.ltr.TestSupport.settle;
import static com.lannonex.ltr.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TestSupport;
import com.lannonex.ltr.WelcomeActivity;
import com.lannonex.novel.bean.EnterShowDaoBean;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.database.DaoFactory;
import com.lannonex.novel.database.EnterShowDao;
import com.lannonex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EnterShowUploaderTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        AccountManager.getInstance().resetAccount();
    }

    @Test
    public void recommendationsShownOnTheShelfAreUploadedAtTheNextStartAndThenDeleted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        main.findViewById(R.id.side_menu_home).performClick();
        assertTrue(settleUntil(5000, () -> rows().size() > 0));
        String shown = rows().get(0);
        assertTrue(shown, shown.startsWith("10026\tnull\tshujiagdtj\t"));

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(settleUntil(5000, () -> !StubServer.received("/mopletterapp/batchshow").isEmpty()));
        JSONObject batch = new JSONObject(StubServer.received("/mopletterapp/batchshow").get(0).body);
        assertTrue(batch.getJSONArray("show").toString(), batch.getJSONArray("show").toString().contains("shujiagdtj"));
        assertTrue(batch.getString("param").startsWith("860000000000001\t"));
        assertTrue(settleUntil(2000, () -> rows().isEmpty()));
    }

    @Test
    public void rowsStayWhileTheServerIsDownAndGoOutOneRequestPerAccount() throws Exception {
        EnterShowUploader.getInstance().report(show("10001"));
        TestSupport.signIn("13800000181");
        EnterShowUploader.getInstance().report(show("10002"));
        settle(200);
        TestSupport.whileServerDown(() -> {
            EnterShowUploader.getInstance().uploadPending();
            settle(1500);
        });
        assertEquals(2, searchRows());

        EnterShowUploader.getInstance().uploadPending();
        assertTrue(settleUntil(3000, () -> searchRows() == 0));
        List<String> sent = new ArrayList<>();
        for (StubServer.Rec r : StubServer.received("/mopletterapp/batchshow")) {
            JSONObject batch = new JSONObject(r.body);
            for (int i = 0; i < batch.getJSONArray("show").length(); i++) {
                String[] line = batch.getJSONArray("show").getString(i).split("\t");
                if (line[2].equals("ssjg")) {
                    sent.add(batch.getString("param").split("\t")[3] + ":" + line[15]);
                }
            }
        }
        sent.sort(null);
        assertEquals("[" + AccountManager.getInstance().getAccountInfo().getUid() + ":10002, null:10001]", sent.toString());
    }

    /** An exposure as the search view reports a book it shows. */
    private static AppEnterShowLogBean show(String bookId) {
        AppEnterShowLogBean bean = new AppEnterShowLogBean();
        bean.setPointId("10013");
        bean.setMainParam("ssjg");
        bean.setBookId(bookId);
        return bean;
    }

    /** Rows of the search exposures (a shelf left open by an earlier test may add its own). */
    private static int searchRows() {
        int n = 0;
        for (String row : rows()) {
            n += row.contains("\tssjg\t") ? 1 : 0;
        }
        return n;
    }

    private static List<String> rows() {
        List<String> all = new ArrayList<>();
        EnterShowDaoBean stored = ((EnterShowDao) DaoFactory.getDao("entershow_table")).loadAll();
        for (Map<String, List<EnterShowDaoBean.EnterShowBean>> group : stored.map.values()) {
            for (List<EnterShowDaoBean.EnterShowBean> list : group.values()) {
                for (EnterShowDaoBean.EnterShowBean b : list) {
                    all.add(b.content);
                }
            }
        }
        return all;
    }
}
