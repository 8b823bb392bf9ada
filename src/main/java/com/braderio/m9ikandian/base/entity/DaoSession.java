/*
 * Holds one DAO per entity type for a single session. For each DAO, the constructor clones the
 * DaoConfig from the map DaoMaster supplies, gives the clone an identity scope of the requested
 * type, builds the DAO on it and registers it for its entity class. Because the configs are
 * cloned, each session has its own entity caches, and the shared map is left unchanged. clear()
 * empties every one of those caches without touching the database.
 */
package com.braderio.m9ikandian.base.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned configs private to this session. Each one carries the identity-scope cache its DAO
     * uses.
     */
    private final DaoConfig appInfoModelDaoConfig;
    private final DaoConfig appointmentDBInfoDaoConfig;
    private final DaoConfig articleReadInfoDaoConfig;
    private final DaoConfig collectionDBInfoDaoConfig;
    private final DaoConfig devInfoDaoConfig;
    private final DaoConfig homeContentDBInfoDaoConfig;
    private final DaoConfig homeTabDBInfoDaoConfig;
    private final DaoConfig hotArticleInfoDaoConfig;
    private final DaoConfig loginInfoDBInfoDaoConfig;
    private final DaoConfig loginRandomDBInfoDaoConfig;
    private final DaoConfig movieDetailDBInfoDaoConfig;
    private final DaoConfig playRecordDBInfoDaoConfig;
    private final DaoConfig recentUsedInfoDaoConfig;
    private final DaoConfig tvAppsInfoDaoConfig;

    /**
     * Each DAO is built once in the constructor and kept for the life of the session.
     */
    private final AppInfoModelDao appInfoModelDao;
    private final AppointmentDBInfoDao appointmentDBInfoDao;
    private final ArticleReadInfoDao articleReadInfoDao;
    private final CollectionDBInfoDao collectionDBInfoDao;
    private final DevInfoDao devInfoDao;
    private final HomeContentDBInfoDao homeContentDBInfoDao;
    private final HomeTabDBInfoDao homeTabDBInfoDao;
    private final HotArticleInfoDao hotArticleInfoDao;
    private final LoginInfoDBInfoDao loginInfoDBInfoDao;
    private final LoginRandomDBInfoDao loginRandomDBInfoDao;
    private final MovieDetailDBInfoDao movieDetailDBInfoDao;
    private final PlayRecordDBInfoDao playRecordDBInfoDao;
    private final RecentUsedInfoDao recentUsedInfoDao;
    private final TvAppsInfoDao tvAppsInfoDao;

    /**
     * daoConfigMap must hold entries for all fourteen DAO classes. A missing entry makes get
     * return null, and the clone call then throws a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning means initIdentityScope installs a scope on this session's copy only. Two
        // sessions from the same DaoMaster therefore never share cached entity objects.
        appInfoModelDaoConfig = daoConfigMap.get(AppInfoModelDao.class).clone();
        // IdentityScopeType.Session gives a per-key cache of loaded entities, while
        // IdentityScopeType.None sets up no cache.
        appInfoModelDaoConfig.initIdentityScope(type);

        appointmentDBInfoDaoConfig = daoConfigMap.get(AppointmentDBInfoDao.class).clone();
        appointmentDBInfoDaoConfig.initIdentityScope(type);

        articleReadInfoDaoConfig = daoConfigMap.get(ArticleReadInfoDao.class).clone();
        articleReadInfoDaoConfig.initIdentityScope(type);

        collectionDBInfoDaoConfig = daoConfigMap.get(CollectionDBInfoDao.class).clone();
        collectionDBInfoDaoConfig.initIdentityScope(type);

        devInfoDaoConfig = daoConfigMap.get(DevInfoDao.class).clone();
        devInfoDaoConfig.initIdentityScope(type);

        homeContentDBInfoDaoConfig = daoConfigMap.get(HomeContentDBInfoDao.class).clone();
        homeContentDBInfoDaoConfig.initIdentityScope(type);

        homeTabDBInfoDaoConfig = daoConfigMap.get(HomeTabDBInfoDao.class).clone();
        homeTabDBInfoDaoConfig.initIdentityScope(type);

        hotArticleInfoDaoConfig = daoConfigMap.get(HotArticleInfoDao.class).clone();
        hotArticleInfoDaoConfig.initIdentityScope(type);

        loginInfoDBInfoDaoConfig = daoConfigMap.get(LoginInfoDBInfoDao.class).clone();
        loginInfoDBInfoDaoConfig.initIdentityScope(type);

        loginRandomDBInfoDaoConfig = daoConfigMap.get(LoginRandomDBInfoDao.class).clone();
        loginRandomDBInfoDaoConfig.initIdentityScope(type);

        movieDetailDBInfoDaoConfig = daoConfigMap.get(MovieDetailDBInfoDao.class).clone();
        movieDetailDBInfoDaoConfig.initIdentityScope(type);

        playRecordDBInfoDaoConfig = daoConfigMap.get(PlayRecordDBInfoDao.class).clone();
        playRecordDBInfoDaoConfig.initIdentityScope(type);

        recentUsedInfoDaoConfig = daoConfigMap.get(RecentUsedInfoDao.class).clone();
        recentUsedInfoDaoConfig.initIdentityScope(type);

        tvAppsInfoDaoConfig = daoConfigMap.get(TvAppsInfoDao.class).clone();
        tvAppsInfoDaoConfig.initIdentityScope(type);

        // The configs are prepared first because greenDAO's AbstractDao constructor takes its
        // identity scope from the config it is given.
        appInfoModelDao = new AppInfoModelDao(appInfoModelDaoConfig, this);
        appointmentDBInfoDao = new AppointmentDBInfoDao(appointmentDBInfoDaoConfig, this);
        articleReadInfoDao = new ArticleReadInfoDao(articleReadInfoDaoConfig, this);
        collectionDBInfoDao = new CollectionDBInfoDao(collectionDBInfoDaoConfig, this);
        devInfoDao = new DevInfoDao(devInfoDaoConfig, this);
        homeContentDBInfoDao = new HomeContentDBInfoDao(homeContentDBInfoDaoConfig, this);
        homeTabDBInfoDao = new HomeTabDBInfoDao(homeTabDBInfoDaoConfig, this);
        hotArticleInfoDao = new HotArticleInfoDao(hotArticleInfoDaoConfig, this);
        loginInfoDBInfoDao = new LoginInfoDBInfoDao(loginInfoDBInfoDaoConfig, this);
        loginRandomDBInfoDao = new LoginRandomDBInfoDao(loginRandomDBInfoDaoConfig, this);
        movieDetailDBInfoDao = new MovieDetailDBInfoDao(movieDetailDBInfoDaoConfig, this);
        playRecordDBInfoDao = new PlayRecordDBInfoDao(playRecordDBInfoDaoConfig, this);
        recentUsedInfoDao = new RecentUsedInfoDao(recentUsedInfoDaoConfig, this);
        tvAppsInfoDao = new TvAppsInfoDao(tvAppsInfoDaoConfig, this);

        // Maps each entity class to its DAO so the session's generic entity methods, such as
        // insert(entity), can route an object to the right table. Entity classes not listed here
        // cannot be handled that way.
        registerDao(AppInfoModel.class, appInfoModelDao);
        registerDao(AppointmentDBInfo.class, appointmentDBInfoDao);
        registerDao(ArticleReadInfo.class, articleReadInfoDao);
        registerDao(CollectionDBInfo.class, collectionDBInfoDao);
        registerDao(DevInfo.class, devInfoDao);
        registerDao(HomeContentDBInfo.class, homeContentDBInfoDao);
        registerDao(HomeTabDBInfo.class, homeTabDBInfoDao);
        registerDao(HotArticleInfo.class, hotArticleInfoDao);
        registerDao(LoginInfoDBInfo.class, loginInfoDBInfoDao);
        registerDao(LoginRandomDBInfo.class, loginRandomDBInfoDao);
        registerDao(MovieDetailDBInfo.class, movieDetailDBInfoDao);
        registerDao(PlayRecordDBInfo.class, playRecordDBInfoDao);
        registerDao(RecentUsedInfo.class, recentUsedInfoDao);
        registerDao(TvAppsInfo.class, tvAppsInfoDao);
    }
    
    /**
     * Drops the cached entity instances from each scope. Later loads then read the database again
     * and return new objects. Stored rows are not changed.
     */
    public void clear() {
        appInfoModelDaoConfig.clearIdentityScope();
        appointmentDBInfoDaoConfig.clearIdentityScope();
        articleReadInfoDaoConfig.clearIdentityScope();
        collectionDBInfoDaoConfig.clearIdentityScope();
        devInfoDaoConfig.clearIdentityScope();
        homeContentDBInfoDaoConfig.clearIdentityScope();
        homeTabDBInfoDaoConfig.clearIdentityScope();
        hotArticleInfoDaoConfig.clearIdentityScope();
        loginInfoDBInfoDaoConfig.clearIdentityScope();
        loginRandomDBInfoDaoConfig.clearIdentityScope();
        movieDetailDBInfoDaoConfig.clearIdentityScope();
        playRecordDBInfoDaoConfig.clearIdentityScope();
        recentUsedInfoDaoConfig.clearIdentityScope();
        tvAppsInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor, so every caller of this session shares
     * that DAO's identity scope.
     */
    public AppInfoModelDao getAppInfoModelDao() {
        return appInfoModelDao;
    }

    public AppointmentDBInfoDao getAppointmentDBInfoDao() {
        return appointmentDBInfoDao;
    }

    public ArticleReadInfoDao getArticleReadInfoDao() {
        return articleReadInfoDao;
    }

    public CollectionDBInfoDao getCollectionDBInfoDao() {
        return collectionDBInfoDao;
    }

    public DevInfoDao getDevInfoDao() {
        return devInfoDao;
    }

    public HomeContentDBInfoDao getHomeContentDBInfoDao() {
        return homeContentDBInfoDao;
    }

    public HomeTabDBInfoDao getHomeTabDBInfoDao() {
        return homeTabDBInfoDao;
    }

    public HotArticleInfoDao getHotArticleInfoDao() {
        return hotArticleInfoDao;
    }

    public LoginInfoDBInfoDao getLoginInfoDBInfoDao() {
        return loginInfoDBInfoDao;
    }

    public LoginRandomDBInfoDao getLoginRandomDBInfoDao() {
        return loginRandomDBInfoDao;
    }

    public MovieDetailDBInfoDao getMovieDetailDBInfoDao() {
        return movieDetailDBInfoDao;
    }

    public PlayRecordDBInfoDao getPlayRecordDBInfoDao() {
        return playRecordDBInfoDao;
    }

    public RecentUsedInfoDao getRecentUsedInfoDao() {
        return recentUsedInfoDao;
    }

    public TvAppsInfoDao getTvAppsInfoDao() {
        return tvAppsInfoDao;
    }

}
