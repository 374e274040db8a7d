package com.lannonex.novel.log;

import com.lannonex.novel.bean.EnterShowDaoBean;
import com.lannonex.novel.database.DaoFactory;
import com.lannonex.novel.database.EnterShowDao;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.date.DateUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps enter-show lines in the local table until an upload succeeds. Rows are deleted only
 * through reportBatch.
 */
public class EnterShowReporter {
  private EnterShowDao enterShowDao = (EnterShowDao) DaoFactory.getDao("entershow_table");

  public void reportEnterShow(final String content) {
    // The insert is deferred by 50 ms, so the caller does not wait on the database write.
    AppContext.postDelayed(new Runnable() {
      @Override
      public void run() {
        String accountJson = EnterShowReporter.this.buildAccountJson();
        // Dashes are removed so that the current date string parses as one long value.
        long createTime = ResUtils.parseLong(DateUtils.getCurrentDate().replaceAll("-", ""));
        EnterShowReporter.this.enterShowDao.insertRecord(content, accountJson, createTime);
      }
    }, 50);
  }

  /**
   * Returns null when the DAO lookup gave nothing.
   */
  public EnterShowDaoBean loadCachedShows() {
    return this.enterShowDao != null ? this.enterShowDao.loadAll() : null;
  }

  /**
   * Expects a flat JSON array of row ids, such as the "id" array kept back by EnterShowUploader.
   */
  public void reportBatch(final JSONArray entries) {
    AppContext.post(new Runnable() {
      @Override
      public void run() {
        // "[1,2]" becomes "(1,2)" for the delete query
        String ids = entries.toString().toString().replaceAll("\\[", "(").replaceAll("\\]", ")");
        EnterShowReporter.this.enterShowDao.deleteByIds(ids);
      }
    });
  }

  /**
   * This JSON is stored with every row and read back later as the group's "accid" and "ver". When
   * no user is logged in, accid is the text "null".
   */
  public String buildAccountJson() {
    JSONObject object = new JSONObject();
    String accountId = "null";
    if (RequestInfo.isLoggedIn()) {
      accountId = RequestInfo.getUserId();
    }

    try {
      object.put("accid", accountId);
      object.put("ver", RequestInfo.getAppVersion());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return object.toString();
  }
}
