package com.lannonex.novel.log;

import com.lannonex.novel.database.DaoFactory;
import com.lannonex.novel.database.AppLogDao;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.date.DateUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the same storage scheme as EnterShowReporter, but every row also carries a log type from
 * "1" to "4". The four reportType methods differ only in that type.
 */
public class AppLogReporter {
  private AppLogDao appLogDao = (AppLogDao) DaoFactory.getDao("applog_db");

  /**
   * The insert is deferred by 50 ms, so the caller does not wait on the database.
   */
  public void reportType3(final String content) {
    AppContext.postDelayed(new Runnable() {
      @Override
      public void run() {
        String accountJson = AppLogReporter.this.buildAccountJson();
        // Dashes are removed so that the date string parses as one long value.
        long createTime = ResUtils.parseLong(DateUtils.getCurrentDate().replaceAll("-", ""));
        AppLogReporter.this.appLogDao.insertLog(content, accountJson, createTime, "3");
      }
    }, 50);
  }

  public void reportType1(final String content) {
    AppContext.postDelayed(new Runnable() {
      @Override
      public void run() {
        String accountJson = AppLogReporter.this.buildAccountJson();
        long createTime = ResUtils.parseLong(DateUtils.getCurrentDate().replaceAll("-", ""));
        AppLogReporter.this.appLogDao.insertLog(content, accountJson, createTime, "1");
      }
    }, 50);
  }

  public void reportType2(final String content) {
    AppContext.postDelayed(new Runnable() {
      @Override
      public void run() {
        String accountJson = AppLogReporter.this.buildAccountJson();
        long createTime = ResUtils.parseLong(DateUtils.getCurrentDate().replaceAll("-", ""));
        AppLogReporter.this.appLogDao.insertLog(content, accountJson, createTime, "2");
      }
    }, 50);
  }

  public void reportType4(final String content) {
    AppContext.postDelayed(new Runnable() {
      @Override
      public void run() {
        String accountJson = AppLogReporter.this.buildAccountJson();
        long createTime = ResUtils.parseLong(DateUtils.getCurrentDate().replaceAll("-", ""));
        AppLogReporter.this.appLogDao.insertLog(content, accountJson, createTime, "4");
      }
    }, 50);
  }

  public EnterShowGroups loadStoredEntries() {
    return this.appLogDao.loadAll();
  }

  /**
   * Rewrites the JSON id array from brackets to parentheses to build the id list for the delete.
   */
  public void reportBatch(final JSONArray entries) {
    AppContext.post(new Runnable() {
      @Override
      public void run() {
        // "[1,2]" becomes "(1,2)" for the delete query
        String ids = entries.toString().toString().replaceAll("\\[", "(").replaceAll("\\]", ")");
        AppLogReporter.this.appLogDao.deleteByIds(ids);
      }
    });
  }

  /**
   * Produces the account JSON stored with each row. accid is the text "null" when no user is
   * logged in.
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
