/*
 * Holds one DAO per entity for a single session, built from the configs DaoMaster registered. The
 * constructor clones each shared DaoConfig before setting its identity scope, so the scope and its
 * cache stay private to this session and never reach the configs in DaoMaster's map that other
 * sessions also read. It then creates the DAOs and registers each one under its entity class.
 */
package moe.telnefen.bulumanga.v2.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.db.bean.SearchHistory;

/**
 * Session of the DAOs, in greenDAO's generated form.
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final FavoriteDao favoriteDao;
    private final HistoryDao historyDao;
    private final SearchHistoryDao searchHistoryDao;
    private final DownloadDao downloadDao;
    private final ReadingDao readingDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map returns null for a DAO class that DaoMaster did not register, and clone() then
        // throws NullPointerException.
        DaoConfig favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        // A Session scope keeps a cache of loaded entities keyed by id; None keeps no cache, so
        // every load builds a new object.
        favoriteDaoConfig.initIdentityScope(type);
        DaoConfig historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);
        DaoConfig searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);
        DaoConfig downloadDaoConfig = daoConfigMap.get(DownloadDao.class).clone();
        downloadDaoConfig.initIdentityScope(type);
        DaoConfig readingDaoConfig = daoConfigMap.get(ReadingDao.class).clone();
        readingDaoConfig.initIdentityScope(type);

        // Each DAO gets this session so that the entities and queries it produces can reach the
        // other DAOs.
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        downloadDao = new DownloadDao(downloadDaoConfig, this);
        readingDao = new ReadingDao(readingDaoConfig, this);

        // The class keys let the inherited generic calls, such as insert(entity) or
        // delete(entity), find the matching DAO from the entity's runtime class.
        registerDao(Favorite.class, favoriteDao);
        registerDao(History.class, historyDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(Download.class, downloadDao);
        registerDao(Reading.class, readingDao);
    }

    /**
     * Each getter returns the same DAO object for the whole life of the session.
     */
    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }

    public ReadingDao getReadingDao() {
        return readingDao;
    }

}
