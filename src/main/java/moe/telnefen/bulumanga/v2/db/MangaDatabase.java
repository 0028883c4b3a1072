/*
 * Wraps the greenDAO session for favourites, reading history, search history, downloads and stored
 * chapter pages behind one lazily built instance. Writes and queries are all queued on a single
 * AsyncSession, so they run one after another in the order they were called. A query wraps its
 * work in a ListenedCall, and ResultDispatcher, the session's only listener, passes the finished
 * operation to that call's own listener. Callers take the result from the operation they are
 * handed. Only loadReading and direct use of getDaoSession bypass the queue and work on the
 * calling thread.
 */
package moe.telnefen.bulumanga.v2.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.db.bean.SearchHistory;

/**
 * The app's store of favourites, reading history, search history, downloads and stored chapter
 * pages. Every job runs in order on greenDAO's async session; a result reaches the caller's
 * listener on the main thread.
 */
public class MangaDatabase {
    private static MangaDatabase instance;

    private final DaoSession daoSession;
    /**
     * The one queue every asynchronous job goes through; jobs run in the order the methods were
     * called.
     */
    private final AsyncSession asyncSession;
    private final FavoriteDao favoriteDao;
    private final HistoryDao historyDao;
    private final SearchHistoryDao searchHistoryDao;
    private final DownloadDao downloadDao;
    private final ReadingDao readingDao;

    private MangaDatabase(Context context) {
        // Opens the database file on the calling thread, so the first getInstance does disk work.
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored rows do not survive such an upgrade.
        DaoMaster daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(context, "bulumanga.db", null).getWritableDatabase());
        // Without an identity scope every query gives new entities, so the screens may change theirs.
        daoSession = daoMaster.newSession(IdentityScopeType.None);
        asyncSession = daoSession.startAsyncSession();
        // Set once for the whole session: every finished operation, plain writes included, reaches
        // ResultDispatcher, which picks out the ListenedCalls.
        asyncSession.setListenerMainThread(new ResultDispatcher());
        favoriteDao = daoSession.getFavoriteDao();
        historyDao = daoSession.getHistoryDao();
        searchHistoryDao = daoSession.getSearchHistoryDao();
        downloadDao = daoSession.getDownloadDao();
        readingDao = daoSession.getReadingDao();
    }

    /**
     * synchronized so that two threads calling at once cannot build two sessions over the same
     * file; the application object serves as the context.
     */
    public static synchronized MangaDatabase getInstance() {
        if (instance == null) {
            instance = new MangaDatabase(BuluApplication.getInstance());
        }
        return instance;
    }

    /** The DAOs, for the download service's own writes. */
    public DaoSession getDaoSession() {
        // Writes made through it skip the async queue and run on the caller's thread, so their
        // order relative to queued jobs is not fixed.
        return daoSession;
    }

    // favourites

    /** Adds the manga as read, unless it is a favourite already. */
    public void addFavorite(Manga manga) {
        // Built on the caller's thread from the manga's current values, with isRead true and index
        // null, so it joins the unsorted favourites.
        final Favorite favorite = new Favorite(null, manga.getMangaId(), manga.getSource(), manga.getName(), manga.getAuthor(),
                manga.getCoverPictureLink(), manga.getLatestChapter(), null, true, null);
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // The check and the insert run in one queued transaction, so two quick adds of the
                // same mangaId leave one row, whatever the source.
                if (favoriteDao.queryBuilder().where(FavoriteDao.Properties.MangaId.eq(favorite.getMangaId())).count() == 0) {
                    favoriteDao.insert(favorite);
                }
            }
        });
    }

    public void deleteFavorite(final int mangaId) {
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // Removes every row for the manga whatever its source; with no identity scope
                // there are no cached entities to detach.
                favoriteDao.queryBuilder().where(FavoriteDao.Properties.MangaId.eq(mangaId)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    public void deleteFavorites(List<Favorite> favorites) {
        // a copy, as the caller clears its selection right away
        asyncSession.deleteInTx(Favorite.class, new ArrayList<>(favorites));
    }

    /** The result is the manga's Favorite, or null. */
    public void queryFavorite(final int mangaId, AsyncOperationListener listener) {
        asyncSession.callInTx(new ListenedCall(listener) {
            @Override
            public Object call() {
                // unique() expects at most one row, and addFavorite's check on mangaId keeps it
                // so.
                return favoriteDao.queryBuilder().where(FavoriteDao.Properties.MangaId.eq(mangaId)).unique();
            }
        });
    }

    /**
     * The result is the list of favourites: in the default sort by their saved index, newest
     * unsorted ones first; else by name under a header for each initial letter ("#" for the rest,
     * last), after the unread ones under "New Update".
     */
    public void queryFavorites(AsyncOperationListener listener) {
        // Read on the caller's thread when the job is queued, so a later change of the setting
        // affects only later queries.
        final boolean defaultSort = AppPrefs.isDefaultSort();
        asyncSession.callInTx(new ListenedCall(listener) {
            @Override
            public Object call() {
                if (defaultSort) {
                    // Example: rows with index null and ids 5 and 9, plus a row with index 0, come
                    // out as 9, 5, then the indexed one, because SQLite sorts NULL first in
                    // ascending order.
                    return favoriteDao.queryBuilder().orderAsc(FavoriteDao.Properties.Index).orderDesc(FavoriteDao.Properties.Id).list();
                }
                // NOCASE keeps names of either case together, and both loops below keep this order
                // inside each section.
                List<Favorite> byName = favoriteDao.queryBuilder().orderCustom(FavoriteDao.Properties.Name, "COLLATE NOCASE ASC").list();
                List<Favorite> sections = new ArrayList<>();
                List<Favorite> others = new ArrayList<>();
                for (Favorite favorite : byName) {
                    // Only FALSE marks an unread favourite, so null counts as read. The New Update
                    // header goes in just before the first unread one, so with none there is no
                    // such section.
                    if (Boolean.FALSE.equals(favorite.getIsRead())) {
                        if (sections.isEmpty()) {
                            sections.add(header("New Update"));
                        }
                        sections.add(favorite);
                    }
                }
                // Example: names "3x", "apple", "Banana" (unread) and "blue" give New Update,
                // Banana, A, apple, B, blue, then #, 3x.
                String letter = null;
                for (Favorite favorite : byName) {
                    if (Boolean.FALSE.equals(favorite.getIsRead())) {
                        continue;
                    }
                    // Upper-casing lets "apple" and "Avocado" share one A header; a null name is
                    // treated as empty.
                    String name = favorite.getName() == null ? "" : favorite.getName().toUpperCase();
                    // Empty names and names starting outside A to Z, such as digits or accented
                    // letters, are held back for the # section at the end.
                    if (name.isEmpty() || name.charAt(0) < 'A' || name.charAt(0) > 'Z') {
                        others.add(favorite);
                        continue;
                    }
                    // A header goes in whenever the first letter changes, which works only because
                    // the list is already sorted by name.
                    if (!name.substring(0, 1).equals(letter)) {
                        letter = name.substring(0, 1);
                        sections.add(header(letter));
                    }
                    sections.add(favorite);
                }
                if (!others.isEmpty()) {
                    sections.add(header("#"));
                    sections.addAll(others);
                }
                return sections;
            }
        });
    }

    /**
     * A list row that is not a stored favourite: only name and header are set, so mangaId stays 0
     * and id stays null.
     */
    private static Favorite header(String title) {
        Favorite header = new Favorite();
        header.setName(title);
        header.setHeader(true);
        return header;
    }

    public void setFavoriteRead(final int mangaId, final String source, final boolean read) {
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // Matches manga and source together, so a favourite that now follows another
                // source is left as it is.
                for (Favorite favorite : favoriteDao.queryBuilder().where(FavoriteDao.Properties.MangaId.eq(mangaId),
                        FavoriteDao.Properties.Source.eq(source)).list()) {
                    favorite.setIsRead(read);
                    favoriteDao.update(favorite);
                }
            }
        });
    }

    public void updateFavoriteLatestChapter(final int mangaId, final String source, final Integer latestChapterId,
                                            final String latestChapter, final boolean isRead) {
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (Favorite favorite : favoriteDao.queryBuilder().where(FavoriteDao.Properties.MangaId.eq(mangaId),
                        FavoriteDao.Properties.Source.eq(source)).list()) {
                    // All three fields change in one update per row, so any query queued after
                    // this sees the new chapter and flag together.
                    favorite.setLatestChapterId(latestChapterId);
                    favorite.setLatestChapter(latestChapter);
                    favorite.setIsRead(isRead);
                    favoriteDao.update(favorite);
                }
            }
        });
    }

    /** Saves only the index of each favourite given. */
    public void updateFavoriteIndexes(List<Favorite> favorites) {
        // Copied on the caller's thread, since the job runs later.
        final List<Favorite> indexed = new ArrayList<>(favorites);
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (Favorite favorite : indexed) {
                    // Loading the stored row means only the index changes, even when the passed
                    // object carries stale values in other fields; a favourite deleted in the
                    // meantime loads as null and is skipped.
                    Favorite stored = favoriteDao.load(favorite.getId());
                    if (stored != null) {
                        stored.setIndex(favorite.getIndex());
                        favoriteDao.update(stored);
                    }
                }
            }
        });
    }

    /** Makes source the one the manga's favourite follows. */
    public void updateSource(final int mangaId, final String source, AsyncOperationListener listener) {
        // A ListenedCall so that the caller hears when the change is done; the result it gets is
        // always null.
        asyncSession.callInTx(new ListenedCall(listener) {
            @Override
            public Object call() {
                // Matches mangaId only, so every row for the manga moves to the new source.
                for (Favorite favorite : favoriteDao.queryBuilder().where(FavoriteDao.Properties.MangaId.eq(mangaId)).list()) {
                    favorite.setSource(source);
                    favoriteDao.update(favorite);
                }
                return null;
            }
        });
    }

    // reading history

    /** Records where the manga is being read; nothing is known of a manga not loaded yet. */
    public void saveProgress(String source, Manga manga, int chapterId, int pageId) {
        if (manga == null) {
            return;
        }
        // The manga's earlier row is replaced, and the new row has the highest id.
        asyncSession.insertOrReplace(new History(null, manga.getMangaId(), source, manga.getName(), manga.getAuthor(),
                manga.getCoverPictureLink(), manga.getLatestChapter(), chapterId, pageId));
    }

    /** The result is the manga's History, or null. */
    public void loadHistory(final int mangaId, AsyncOperationListener listener) {
        asyncSession.callInTx(new ListenedCall(listener) {
            @Override
            public Object call() {
                return historyDao.queryBuilder().where(HistoryDao.Properties.MangaId.eq(mangaId)).unique();
            }
        });
    }

    /** The result is the manga's History if it was read from source, else null. */
    public void loadHistoryBySource(final int mangaId, final String source, AsyncOperationListener listener) {
        asyncSession.callInTx(new ListenedCall(listener) {
            @Override
            public Object call() {
                return historyDao.queryBuilder().where(HistoryDao.Properties.MangaId.eq(mangaId),
                        HistoryDao.Properties.Source.eq(source)).unique();
            }
        });
    }

    /** The result is every History, the last read first. */
    public void loadHistories(AsyncOperationListener listener) {
        asyncSession.callInTx(new ListenedCall(listener) {
            @Override
            public Object call() {
                return historyDao.queryBuilder().orderDesc(HistoryDao.Properties.Id).list();
            }
        });
    }

    public void deleteHistories(List<History> histories) {
        // by manga, as each save of progress gives the manga's row a new id
        final List<Integer> mangaIds = new ArrayList<>();
        // Ids are collected on the caller's thread before the job is queued, so later changes to
        // the list do not matter.
        for (History history : histories) {
            mangaIds.add(history.getMangaId());
        }
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                historyDao.queryBuilder().where(HistoryDao.Properties.MangaId.in(mangaIds)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    // search history

    /** Adds the text, or moves it to the top when it was searched before. */
    public void addSearchHistory(String query) {
        // A null id lets SQLite give the row the next rowid; when the text exists, UNIQUE makes
        // the old row go, so querySearchHistory's descending id order lists it first.
        asyncSession.insertOrReplace(new SearchHistory(null, query));
    }

    /** The result is every SearchHistory, the newest first. */
    public void querySearchHistory(AsyncOperationListener listener) {
        asyncSession.callInTx(new ListenedCall(listener) {
            @Override
            public Object call() {
                return searchHistoryDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Id).list();
            }
        });
    }

    public void clearSearchHistory() {
        asyncSession.deleteAll(SearchHistory.class);
    }

    // downloads

    /** The result is the list of the manga's downloads. */
    public void queryDownloadStatus(final Manga manga, AsyncOperationListener listener) {
        asyncSession.callInTx(new ListenedCall(listener) {
            @Override
            public Object call() {
                // manga is read on the session's thread when the job runs, not when it is queued.
                return downloadDao.queryBuilder().where(DownloadDao.Properties.MangaId.eq(manga.getMangaId())).list();
            }
        });
    }

    /** The result is the list of the manga's finished downloads. */
    public void queryDownloadedChapters(final int mangaId, AsyncOperationListener listener) {
        asyncSession.callInTx(new ListenedCall(listener) {
            @Override
            public Object call() {
                // status 3 is finished
                return downloadDao.queryBuilder().where(DownloadDao.Properties.MangaId.eq(mangaId),
                        DownloadDao.Properties.Status.eq(3)).list();
            }
        });
    }

    // stored pages

    /** The stored pages of a chapter, or null; read at once, as the reader needs them to go on. */
    public Reading loadReading(String source, int chapterId) {
        // Runs on the calling thread outside the queue, so a saveReading queued just before may
        // not be visible yet. limit(1) keeps unique() from seeing more than one row.
        return readingDao.queryBuilder().where(ReadingDao.Properties.Source.eq(source), ReadingDao.Properties.ChapterId.eq(chapterId))
                .limit(1).unique();
    }

    /** Stores the pages of a chapter in place of any stored before. */
    public void saveReading(final Reading reading) {
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // Deleting and then inserting in one transaction keeps at most one row per source
                // and chapter among the rows this method writes, and that row is what loadReading
                // returns.
                readingDao.queryBuilder().where(ReadingDao.Properties.Source.eq(reading.getSource()),
                        ReadingDao.Properties.ChapterId.eq(reading.getChapterId())).buildDelete().executeDeleteWithoutDetachingEntities();
                readingDao.insert(reading);
            }
        });
    }
}
