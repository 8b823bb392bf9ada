/*
 * Base for database managers: it opens m9ikandian.db through a greenDAO DevOpenHelper in the
 * constructor and hands subclasses readable or writable SQLite handles from that helper.
 */
package com.braderio.m9ikandian.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.braderio.m9ikandian.base.entity.DaoMaster;

public abstract class BaseDbManager {

      private Context mContext;
      private final String LOG_TAG = "BaseDBManager";

      /**
       * DevDbManager opens the same file name with a separate helper, so both classes read and
       * write one database.
       */
      private static final String DB_NAME = "m9ikandian.db";

      private DaoMaster.DevOpenHelper devOpenHelper;

      public BaseDbManager(Context context) {
            mContext = context;
            devOpenHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
      }

      protected SQLiteDatabase getReadableDatabase() {
            if (devOpenHelper == null) {
                  devOpenHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
            }
            return devOpenHelper.getReadableDatabase();
      }

      protected SQLiteDatabase getWritableDatabase() {
            if (devOpenHelper == null) {
                  devOpenHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
            }
            return devOpenHelper.getWritableDatabase();
      }
}
