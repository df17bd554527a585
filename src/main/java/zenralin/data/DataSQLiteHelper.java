/*
 * Opens the app's SQLite database through OrmLite, creating seven entity tables on a fresh install
 * and migrating older schema versions step by step on upgrade. Android's open-helper machinery
 * calls onCreate or onUpgrade when the database is first opened. On a fresh install, onCreate also
 * seeds a default album and a default user row through DatabaseManager. The getters hand out one
 * cached Dao per entity class, built on first request, for callers to query and persist rows.
 */
package zenralin.data;

import zenralin.dao.AlbumDao;
import zenralin.dao.PuntosDao;
import zenralin.dao.SplitDao;
import zenralin.dao.TemaDao;
import zenralin.dao.UserDao;
import zenralin.dao.UserWorkoutDao;
import zenralin.dao.WorkoutDao;
import zenralin.trainer.ultimate.R;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataSQLiteHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Held so onCreate can read the default album name from the app's string resources.
     */
    private Context context;
    /**
     * Each Dao field starts null and is filled by its getter, and it stays null after a failed
     * lookup.
     */
    private Dao<PuntosDao, Integer> puntosDao = null;
    private Dao<WorkoutDao, Integer> workoutDao = null;
    private Dao<TemaDao, Integer> temaDao = null;
    private Dao<AlbumDao, Integer> albumDao = null;
    private Dao<UserDao, Integer> userDao = null;
    private Dao<UserWorkoutDao, Integer> userWorkoutDao = null;
    private Dao<SplitDao, Integer> splitDao = null;

    public static final String DATABASE_NAME = "trainer.sqlite";
    /**
     * Raising this makes Android call onUpgrade with the stored older version, and onUpgrade only
     * runs steps guarded by an oldVersion threshold.
     */
    public static final int DATABASE_VERSION = 19;
    public DataSQLiteHelper(Context context) {
        super(context, DATABASE_NAME,
                null, DATABASE_VERSION
        );
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource conections){
        // Creacion de la DB
        try {

            // Tables are created through the helper's inherited connectionSource field, before any
            // seed rows are written.
            TableUtils.createTable(connectionSource, PuntosDao.class);
            TableUtils.createTable(connectionSource, WorkoutDao.class);
            TableUtils.createTable(connectionSource, TemaDao.class);
            TableUtils.createTable(connectionSource, AlbumDao.class);
            TableUtils.createTable(connectionSource, UserDao.class);
            TableUtils.createTable(connectionSource, UserWorkoutDao.class);
            TableUtils.createTable(connectionSource, SplitDao.class);

            DatabaseManager manager = DatabaseManager.getInstance();

            // The single seeded album takes its name from the myplaylist string resource at
            // creation time.
            AlbumDao album = new AlbumDao();
            album.setAlbum(context.getResources().getString(R.string.myplaylist));
            manager.addAlbum(album);

            Date date = new Date();
            // The pattern yields a 12-character stamp of two digits each for year, month, day,
            // hour (0-23), minute and second, taken from the device clock.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
            UserWorkoutDao userwk = new UserWorkoutDao("","","",sdf.format(date),false,false,"","en");
            DatabaseManager.getInstance().addUser(userwk);


        } catch (Exception e) {
            Log.e(DataSQLiteHelper.class.getName(),
                    "Can't create database", e);
            // Any failure, including during seeding, is logged and rethrown unchecked, so opening
            // the database fails rather than returning normally.
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {

            DatabaseManager manager = DatabaseManager.getInstance();
            // Steps run in ascending order and each applies only when the stored version is below
            // its threshold. Upgrading from 3 runs the steps for 4, 5, 6, 9, 10, 11, 12, 13, 14
            // and 19, and upgrading from 14 runs only 19. Each step catches and prints its own
            // exception, so one failure doesn't stop the later steps.
            if (oldVersion < 2) {
                try {
                    // This step catches only java.sql.SQLException, unlike the later steps, which
                    // catch any Exception.
                    TableUtils.createTable(connectionSource, UserWorkoutDao.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 4) {
                try {
                    manager.updateToVersion(4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 5) {
                try {
                    manager.updateToVersion(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 6) {
                try {
                    manager.updateToVersion(6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



            // The split table is created first, and step 9 runs in its own try block, so a
            // creation error still lets step 9 proceed.
            if (oldVersion < 9) {
                try {
                    TableUtils.createTable(connectionSource, SplitDao.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    manager.updateToVersion(9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 10) {
                try {
                    manager.updateToVersion(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 11) {
                try {
                    manager.updateToVersion(11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 12) {
                try {
                    manager.updateToVersion(12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 13) {
                try {
                    manager.updateToVersion(13);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 14) {
                try {
                    manager.updateToVersion(14);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Versions 15 to 18 have no step of their own, so any stored version from 14 through
            // 18 reaches only this block.
            if (oldVersion < 19) {
                try {
                    manager.updateToVersion(19);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (android.database.SQLException e) {
            // Only Android's unchecked SQLException is wrapped here, and other runtime exceptions
            // not caught by the steps propagate unchanged.
            throw new RuntimeException(e);
        }
    }


    /**
     * Builds the Dao on the first call and caches it. If getDao throws, the error is printed, null
     * is returned, and the next call tries again. Every getter below follows this same pattern.
     */
    public Dao<SplitDao, Integer> getSplitDao() {
        if (null == splitDao) {
            try {
                splitDao = getDao(SplitDao.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return splitDao;
    }


    public Dao<UserWorkoutDao, Integer> getUserWorkoutDao() {
        if (null == userWorkoutDao) {
            try {
                userWorkoutDao = getDao(UserWorkoutDao.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userWorkoutDao;
    }



    public Dao<UserDao, Integer> getUserDao() {
        if (null == userDao) {
            try {
                userDao = getDao(UserDao.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userDao;
    }
    public Dao<PuntosDao, Integer> getPuntosDao() {
        if (null == puntosDao) {
            try {
                puntosDao = getDao(PuntosDao.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return puntosDao;
    }
    public Dao<WorkoutDao, Integer> getWorkoutDao() {
        if (null == workoutDao) {
            try {
                workoutDao = getDao(WorkoutDao.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return workoutDao;
    }

    public Dao<TemaDao, Integer> getTemaDao() {
        if (null == temaDao) {
            try {
                temaDao = getDao(TemaDao.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return temaDao;
    }
    public Dao<AlbumDao, Integer> getAlbumDao() {
        if (null == albumDao) {
            try {
                albumDao = getDao(AlbumDao.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return albumDao;
    }


    @Override
    public void close() {
        // Only delegates to the parent, so the cached Dao fields keep their values after closing.
        super.close();
    }
}
