/*
 * Stores DevInfo rows in the same m9ikandian.db file that BaseDbManager opens, but through its own
 * helper rather than as a subclass. It is reached as a lazily created singleton, and each method
 * wraps a fresh greenDAO session around a database handle, so nothing is cached between calls.
 * Rows are matched either by primary key (save, delete) or by MAC address (upsert, delete by MAC).
 */
package com.braderio.m9ikandian.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.braderio.m9ikandian.base.entity.DaoMaster;
import com.braderio.m9ikandian.base.entity.DaoSession;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.entity.DevInfoDao;

import java.util.List;

public class DevDbManager {

      private Context mContext;
      private static final String DB_NAME = "m9ikandian.db";
      private DaoMaster.DevOpenHelper devOpenHelper;
      private static DevDbManager instance = null;

      public DevDbManager(Context context) {
            this.mContext = context;
            devOpenHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
      }

      /**
       * The first call builds the instance with its Context; Contexts passed on later calls are
       * ignored.
       */
      public static DevDbManager getInstance(Context context) {
            if (instance == null) {
                  instance = new DevDbManager(context);
            }
            return instance;
      }

      private SQLiteDatabase getReadableDatabase() {
            if (devOpenHelper == null) {
                  devOpenHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
            }
            return devOpenHelper.getReadableDatabase();
      }

      private SQLiteDatabase getWritableDatabase() {
            if (devOpenHelper == null) {
                  devOpenHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
            }
            return devOpenHelper.getWritableDatabase();
      }

      public void saveDevInfo(DevInfo devInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            DevInfoDao devInfoDao = daoSession.getDevInfoDao();
            // greenDAO's save inserts when the entity has no key and otherwise updates the row
            // with that key; it never looks at the MAC, so two objects with the same MAC and no id
            // become two rows.
            devInfoDao.save(devInfo);
      }

      public void deleteDevInfo(DevInfo devInfo) {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            DevInfoDao devInfoDao = daoSession.getDevInfoDao();
            // Deletes by the entity's primary key; the MAC plays no part.
            devInfoDao.delete(devInfo);
      }

      public void deleteDevInfoByMac(String mac){
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            DevInfoDao devInfoDao = daoSession.getDevInfoDao();
            // Finds the device by MAC first because deleteByKey needs the primary key; no match
            // deletes nothing, and two rows sharing the MAC make unique() throw.
            DevInfo where = devInfoDao.queryBuilder().where(DevInfoDao.Properties.Mac.eq(mac)).build().unique();
            if (where != null) {
                  devInfoDao.deleteByKey(where.getId());
            }
      }

      /**
       * Upsert keyed by MAC: a null MAC skips all work, a new MAC is inserted, and a known MAC
       * updates the existing row under its stored id.
       */
      public void upsertDevInfo(DevInfo devInfo) {
            if (devInfo.getMac() != null) {
                  DaoMaster qrDBInfoDaoMaster = new DaoMaster(getWritableDatabase());
                  DaoSession daoSession = qrDBInfoDaoMaster.newSession();
                  DevInfoDao devInfoDao = daoSession.getDevInfoDao();
                  DevInfo target = devInfoDao.queryBuilder()
                          .where(DevInfoDao.Properties.Mac.eq(devInfo.getMac()))
                          .unique();
                  if (target == null) {
                        devInfoDao.insert(devInfo);
                  } else {
                        devInfo.setId(target.getId());
                        devInfoDao.update(devInfo);
                  }
            }
      }

      /**
       * Every stored device, in unspecified order; an empty list if none.
       */
      public List<DevInfo> getDevInfoList() {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            List<DevInfo> devInfoList = daoSession.getDevInfoDao().queryBuilder().list();
            return devInfoList;
      }

      public void clearDevInfo() {
            DaoMaster qrDBInfoDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession daoSession = qrDBInfoDaoMaster.newSession();
            DevInfoDao devInfoDao = daoSession.getDevInfoDao();
            devInfoDao.deleteAll();
      }
}
