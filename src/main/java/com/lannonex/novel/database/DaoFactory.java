package com.lannonex.novel.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared DAO per table name; init gives them the database.
 */
public class DaoFactory {
    private static final Map<String, BaseDao> daos = new HashMap<>();

    static {
        daos.put("applog_db", new AppLogDao());
        daos.put("entershow_table", new EnterShowDao());
        daos.put("task_table", new TaskDao());
        daos.put("bigfloat_db", new BigFloatDao());
        daos.put("openpush_db", new OpenPushDao());
    }

    public static void init(Context context) {
        DatabaseManager manager = new DatabaseManager(new DatabaseHelper(context, daos.values()));
        for (BaseDao dao : daos.values()) {
            dao.setDbManager(manager);
        }
    }

    public static BaseDao getDao(String table) {
        return daos.get(table);
    }
}
