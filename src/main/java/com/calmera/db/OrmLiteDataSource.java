/*
 * Gives each entity class a RuntimeExceptionDao and a set of query, write and delete helpers built
 * on it, so subclasses add only their table-specific queries. The helper and DAO are fetched on
 * first use rather than in the constructor. close() drops both, so a later call acquires them
 * again. Errors are handled differently by path: the query-builder helpers log a SQLException and
 * return null, deleteAll rethrows it unchecked, and the plain DAO calls surface the unchecked
 * exceptions of RuntimeExceptionDao.
 */
package com.calmera.db;

import android.content.Context;
import android.util.Log;

import com.calmera.db.entities.DatabaseOpenHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Base of the keyring.db data sources: one DAO for one entity class, reached through the shared
 * DatabaseOpenHelper. Each source holds one reference to the helper until close() releases it.
 * The find* helpers return null when the query fails.
 */
public abstract class OrmLiteDataSource<T, ID> {
    private static final String TAG = "OrmLiteDataSource";

    protected Context mContext;
    private final Class<T> mClass;
    /**
     * Set only by getHelper and cleared only by close. A non-null value means this source holds
     * one reference on the shared helper.
     */
    private DatabaseOpenHelper mHelper;
    private RuntimeExceptionDao<T, ID> mDao;

    public OrmLiteDataSource(Context context, Class<T> clazz) {
        mContext = context;
        mClass = clazz;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The helper is cached so that this source takes at most one reference from OpenHelperManager
     * at a time, matched by the single releaseHelper in close().
     */
    private DatabaseOpenHelper getHelper() {
        if (mHelper == null) {
            mHelper = OpenHelperManager.getHelper(mContext, DatabaseOpenHelper.class);
        }
        return mHelper;
    }

    /**
     * Created lazily from the helper, so merely constructing a data source opens nothing.
     */
    public RuntimeExceptionDao<T, ID> getDao() {
        if (mDao == null) {
            mDao = getHelper().getRuntimeExceptionDao(mClass);
        }
        return mDao;
    }

    public T findById(ID id) {
        return getDao().queryForId(id);
    }

    /**
     * First row whose column equals value, or null.
     */
    public T findBy(String columnName, Object value) {
        List<T> results = findAllBy(columnName, value);
        if (results == null || results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }

    public List<T> findAllBy(String columnName, Object value) {
        // queryForEq goes through RuntimeExceptionDao, so a failure arrives as an unchecked
        // exception, not as null.
        return getDao().queryForEq(columnName, value);
    }

    public List<T> findAllBy(String columnName, Object value, String orderBy, boolean ascending) {
        try {
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
            queryBuilder.orderBy(orderBy, ascending);
            // SelectArg binds the value as a query parameter, so strings with quotes or other
            // special characters need no escaping.
            queryBuilder.where().eq(columnName, new SelectArg(value));
            return queryBuilder.query();
        } catch (SQLException e) {
            Log.e(TAG, "findAllBy(" + columnName + ") failed", e);
            return null;
        }
    }

    /**
     * Rows matching every column/value pair of the map.
     */
    public List<T> findAllBy(Map<String, Object> fieldValues) {
        return findAllBy(fieldValues, null, true);
    }

    /**
     * A null value matches rows where that column is NULL. Without orderBy the order is the
     * table's.
     */
    public List<T> findAllBy(Map<String, Object> fieldValues, String orderBy, boolean ascending) {
        try {
            QueryBuilder<T, ID> queryBuilder = getDao().queryBuilder();
            if (orderBy != null) {
                queryBuilder.orderBy(orderBy, ascending);
            }
            Where<T, ID> where = queryBuilder.where();
            // For a map of {barcode: "x", programId: 5}, this adds barcode = ? and programId = ?,
            // and and(2) below joins them. A null value adds IS NULL instead, because = NULL would
            // match nothing.
            for (Map.Entry<String, Object> entry : fieldValues.entrySet()) {
                if (entry.getValue() == null) {
                    where.isNull(entry.getKey());
                } else {
                    where.eq(entry.getKey(), new SelectArg(entry.getValue()));
                }
            }
            // and(n) combines the last n clauses. With a single entry, that one clause stands
            // alone and needs no joining.
            if (fieldValues.size() > 1) {
                where.and(fieldValues.size());
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            Log.e(TAG, "findAllBy(" + fieldValues.keySet() + ") failed", e);
            return null;
        }
    }

    public List<T> getAll() {
        return getDao().queryForAll();
    }

    public long getCount() {
        return getDao().countOf();
    }

    public int create(T data) {
        return getDao().create(data);
    }

    public Dao.CreateOrUpdateStatus createOrUpdate(T data) {
        return getDao().createOrUpdate(data);
    }

    public int update(T data) {
        return getDao().update(data);
    }

    public int refresh(T data) {
        return getDao().refresh(data);
    }

    public int delete(T data) {
        return getDao().delete(data);
    }

    public void deleteAll() {
        // clearTable removes every row but keeps the table. A failure is logged and rethrown
        // unchecked, so callers cannot carry on after a partial logout.
        try {
            TableUtils.clearTable(getDao().getConnectionSource(), mClass);
        } catch (SQLException e) {
            Log.e(TAG, "deleteAll failed", e);
            throw new RuntimeException(e);
        }
    }

    public void deleteById(ID id) {
        getDao().deleteById(id);
    }

    /**
     * Gives back this source's reference to the shared helper; the helper closes with the last one.
     */
    public void close() {
        // Release happens only when a helper was acquired, so calling close twice, or before any
        // query, gives back nothing extra. Clearing mDao makes a later getDao() take a fresh
        // reference.
        if (mHelper != null) {
            mDao = null;
            mHelper = null;
            OpenHelperManager.releaseHelper();
        }
    }
}
