/*
 * Base content provider that runs each write inside a SQLite transaction on a database from a
 * subclass-supplied helper, while abstract methods named ...InTransaction do the row work. Update
 * and delete check a per-thread flag set by applyBatch: when it is clear they open their own
 * transaction and then call onEndTransaction, and when it is set they run inside the batch's
 * transaction. Insert always begins its own transaction, which nests inside a batch. Each write
 * that changes rows notifies its URI and sets a shared flag, and onEndTransaction turns that flag
 * into one call to the subclass's notifyChange().
 */
package com.mivaro.snmessenger.database.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public abstract class SQLiteContentProvider extends ContentProvider
        implements
            SQLiteTransactionListener {

    private static final String TAG = SQLiteContentProvider.class.getSimpleName();

    /**
     * URI match code used only by matcher2 to spot friend inserts.
     */
    private final static int FRIENDS = 2000;
    private SQLiteOpenHelper localDBHelper = null;
    protected SQLiteDatabase localDB;

    /**
     * Set by any write that changed rows and cleared by onEndTransaction, which turns it into one
     * notifyChange() call; volatile because provider calls can come from several threads.
     */
    private volatile boolean mNotifyDataChange;
    /**
     * Per-thread, so a batch running on one thread does not change how writes on other threads
     * behave; it stays null on threads that never ran applyBatch.
     */
    private final ThreadLocal<Boolean> mApplyingBatch = new ThreadLocal<Boolean>();

    final UriMatcher matcher2 = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        // Only the helper is kept here; each write fetches the writable database again and stores
        // it in the shared localDB field.
        localDBHelper = getDatabaseHelper(context);
        // Maps the "friends" path to FRIENDS, so the match in insert can tell friend inserts apart
        // from other URIs.
        matcher2.addURI("com.cn.localim.provider", "friends", FRIENDS);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri result = null;
        final boolean applyingBatch = applyingBatch();
        localDB = localDBHelper.getWritableDatabase();
        // The provider registers itself as listener, so onBegin and onCommit reach the overridable
        // hooks below.
        localDB.beginTransactionWithListener(this);
        try {
            if (!applyingBatch) {
                result = insertInTransaction(uri, values);
                if (result != null) {
                    // Friend rows with status "5" are inserted without a change notification
                    if (matcher2.match(uri) == FRIENDS) {
                        // String.valueOf on a missing key gives "null", so a friend row without a
                        // status still notifies; only a status equal to "5" (string or number)
                        // skips it.
                        if (!String.valueOf(values.get("status")).equals("5")) {
                            mNotifyDataChange = true;
                            notifyChange(uri);
                        }
                    } else {
                        mNotifyDataChange = true;
                        notifyChange(uri);
                    }
                }
                localDB.setTransactionSuccessful();
            } else {
                result = insertInTransaction(uri, values);
                if (result != null) {
                    if (matcher2.match(uri) == FRIENDS) {
                        if (!String.valueOf(values.get("status")).equals("5")) {
                            mNotifyDataChange = true;
                            notifyChange(uri);
                        }
                    } else {
                        mNotifyDataChange = true;
                        notifyChange(uri);
                    }
                }
                localDB.setTransactionSuccessful();
            }
        } catch (SQLiteDiskIOException e) {
            LogX.e(TAG, e);
        } finally {
            localDB.endTransaction();
        }
        // Inside a batch the end-of-transaction notification waits for applyBatch's finally block.
        if (!applyingBatch) {
            onEndTransaction();
        }
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // The input length is returned, not the count of successful inserts: with 3 values where
        // one insert returns null, this still returns 3.
        final int insertNum = values.length;
        localDB = localDBHelper.getWritableDatabase();
        localDB.beginTransactionWithListener(this);
        try {
            for (int i = 0; i < insertNum; i++) {
                final Uri result = insertInTransaction(uri, values[i]);
                if (result != null) {
                    mNotifyDataChange = true;
                    // Unlike insert, bulk inserts notify for every non-null result, with no
                    // friend-status exception.
                    notifyChange(uri);
                }
            }
            localDB.setTransactionSuccessful();
        } finally {
            localDB.endTransaction();
        }
        onEndTransaction();
        return insertNum;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        final boolean applyingBatch = applyingBatch();
        int count = 0;
        if (!applyingBatch) {
            localDB = localDBHelper.getWritableDatabase();
            localDB.beginTransactionWithListener(this);
            try {
                count = updateInTransaction(uri, values, selection, selectionArgs);
                if (count > 0) {
                    mNotifyDataChange = true;
                    notifyChange(uri);
                }
                localDB.setTransactionSuccessful();
            } finally {
                localDB.endTransaction();
            }
            onEndTransaction();
        } else {
            count = updateInTransaction(uri, values, selection, selectionArgs);
            if (count > 0) {
                mNotifyDataChange = true;
                notifyChange(uri);
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final boolean applyingBatch = applyingBatch();
        int count = 0;
        if (!applyingBatch) {
            localDB = localDBHelper.getWritableDatabase();
            localDB.beginTransactionWithListener(this);
            try {
                count = deleteInTransaction(uri, selection, selectionArgs);
                if (count > 0) {
                    mNotifyDataChange = true;
                    notifyChange(uri);
                }
                localDB.setTransactionSuccessful();
            } finally {
                localDB.endTransaction();
            }
            onEndTransaction();
        } else {
            // As with update, a batched delete relies on applyBatch's open transaction and its
            // final onEndTransaction.
            count = deleteInTransaction(uri, selection, selectionArgs);
            if (count > 0) {
                mNotifyDataChange = true;
                notifyChange(uri);
            }
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        localDB = localDBHelper.getWritableDatabase();
        localDB.beginTransactionWithListener(this);
        try {
            // Set inside the try so the finally block always clears it, even if an operation
            // throws.
            mApplyingBatch.set(true);
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // Passing the results so far lets an operation use back-references to the results
                // of earlier operations in the same batch.
                results[i] = operations.get(i).apply(this, results, i);
            }
            localDB.setTransactionSuccessful();
            return results;
        } finally {
            mApplyingBatch.set(false);
            localDB.endTransaction();
            // Runs even when an operation fails, so flags set by operations that ran before the
            // failure still lead to one notifyChange() call.
            onEndTransaction();
        }
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        return null;
    }

    protected abstract SQLiteOpenHelper getDatabaseHelper(final Context context);

    protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

    protected abstract int updateInTransaction(final Uri uri, final ContentValues values,
            final String selection, final String[] selectionArgs);

    protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs);

    protected SQLiteOpenHelper getDatabaseHelper() {
        return localDBHelper;
    }

    private boolean applyingBatch() {
        // The null check is needed because the ThreadLocal starts as null, and unboxing null to
        // boolean would throw.
        return mApplyingBatch.get() != null && mApplyingBatch.get();
    }

    @Override
    public void onBegin() {
        onBeginTransaction();
    }

    /**
     * SQLite calls this just before the commit, so beforeTransactionCommit can still write within
     * the same transaction.
     */
    @Override
    public void onCommit() {
        beforeTransactionCommit();
    }

    @Override
    public void onRollback() {
    }

    protected void onBeginTransaction() {
    }

    protected void beforeTransactionCommit() {
    }

    protected void onEndTransaction() {
        if (mNotifyDataChange) {
            // The flag is cleared before notifying, so each group of changes leads to one
            // notifyChange() call.
            mNotifyDataChange = false;
            notifyChange();
        }
    }

    protected abstract void notifyChange();

    /**
     * Notifies observers of the exact URI through the application context's resolver, leaving no
     * observer out.
     */
    private void notifyChange(Uri uri) {
        LogX.d("DBContentObserver", " notifyChange--->" + uri.toString());
        SnApp.getAppContext().getContentResolver().notifyChange(uri, null/* observer */);
    }

}
