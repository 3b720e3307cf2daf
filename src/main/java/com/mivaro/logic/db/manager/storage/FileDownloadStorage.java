/*
 * Persists file download records (id, name, size, local path) in the download table and reads them
 * back as beans. The static helpers that take an explicit database let callers group several calls
 * inside one transaction. The public get, add and remove entry points fetch the shared database
 * from DatabaseManager themselves, and most of the multi-step ones wrap their work in a
 * transaction. Every lookup by id goes through a query on fileId and then parseFileDownloadBeans.
 * Add-or-update first looks the record up by id to choose between an insert and an update.
 */
package com.mivaro.logic.db.manager.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.table.FileDownloadTable;

import java.util.ArrayList;

public class FileDownloadStorage {

    /**
     * Maps each cursor row to a bean, looking the column indexes up once before iterating. Returns
     * null rather than an empty list for a null or empty cursor, so callers must check for both.
     * The cursor is left open, and the caller closes it.
     */
    public static ArrayList<FileDownloadBean> parseFileDownloadBeans(
            Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0)
            return null;

        ArrayList<FileDownloadBean> downloadBeans = new ArrayList<FileDownloadBean>();
        int fileIdColumnIndex = cursor
                .getColumnIndex("fileId");
        int fileNameColumnIndex = cursor
                .getColumnIndex("fileName");
        int fileSizeColumnIndex = cursor
                .getColumnIndex("fileSize");
        int localPathColumnIndex = cursor
                .getColumnIndex("localPath");

        // Starts from the first row whatever the cursor's current position is.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            FileDownloadBean fileDownloadBean = new FileDownloadBean();
            fileDownloadBean.setFileId(cursor.getString(fileIdColumnIndex));
            fileDownloadBean
                    .setFileName(cursor.getString(fileNameColumnIndex));
            fileDownloadBean.setFileSize(cursor.getLong(fileSizeColumnIndex));
            fileDownloadBean
                    .setLocalPath(cursor.getString(localPathColumnIndex));

            downloadBeans.add(fileDownloadBean);
        }

        return downloadBeans;
    }

    /**
     * Returns true once the insert or update has run and the transaction is marked successful. An
     * exception from the table calls propagates after endTransaction, without a commit.
     */
    public static final boolean addOrUpdateFileDownloadBean(
            FileDownloadBean downloadBean) {
        if (downloadBean == null)
            return false;

        SQLiteDatabase database = DatabaseManager.getDatabase();
        boolean result = false;
        database.beginTransaction();
        try {
            String fileId = downloadBean.getFileId();
            // A null or empty id makes this lookup return null, so such a bean goes down the
            // insert path.
            FileDownloadBean queryFileDownloadBean = queryFileDownloadBean(
                    database, fileId);
            if (queryFileDownloadBean == null) {
                FileDownloadTable
                        .insert(database, null,
                                BeanDbUtils.generateContentValues(downloadBean));
            } else {
                FileDownloadTable.update(
                        database,
                        BeanDbUtils.generateContentValues(downloadBean),
                        "fileId=?", new String[] { fileId });
            }
            // Only after this call does endTransaction commit; without it the write is rolled
            // back.
            database.setTransactionSuccessful();
            result = true;
        } finally {
            database.endTransaction();
        }

        return result;
    }

    /**
     * Returns the first matching row, or null when the id is empty or nothing matches. The finally
     * block closes the cursor even if parsing throws.
     */
    public static final FileDownloadBean queryFileDownloadBean(
            final SQLiteDatabase database, String fileId) {
        if (TextUtils.isEmpty(fileId))
            return null;

        FileDownloadBean downloadBean = null;
        Cursor cursor = null;
        try {
            cursor = FileDownloadTable.query(database, null,
                    "fileId=?",
                    new String[] { fileId }, null, null, null);
            ArrayList<FileDownloadBean> downloadBeans = parseFileDownloadBeans(cursor);
            if (downloadBeans != null && !downloadBeans.isEmpty())
                downloadBean = downloadBeans.get(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return downloadBean;
    }

    /**
     * Splits a comma-separated id string and looks each id up on its own, dropping ids with no
     * record. For "a,,b" the split yields "a", "" and "b"; the empty id returns null from the
     * single lookup and is skipped, so at most two beans come back.
     */
    public static final ArrayList<FileDownloadBean> queryFileDownloadBeans(
            final SQLiteDatabase database, String fileIds) {
        if (TextUtils.isEmpty(fileIds))
            return null;

        String[] split = TextUtils.split(fileIds, ",");
        if (split == null || split.length == 0)
            return null;

        ArrayList<FileDownloadBean> downloadBeans = new ArrayList<FileDownloadBean>();
        for (String fileId : split) {
            FileDownloadBean downloadBean = queryFileDownloadBean(database,
                    fileId);
            if (downloadBean != null)
                downloadBeans.add(downloadBean);
        }

        return downloadBeans;
    }

    public static final boolean deleteFileDownloadBean(
            SQLiteDatabase database, String fileId) {
        if (TextUtils.isEmpty(fileId))
            return false;

        boolean result = false;
        int deleteResult = FileDownloadTable
                .delete(database, "fileId=?", new String[] { fileId });
        // Only a positive affected-row count counts as success.
        if (deleteResult > 0)
            result = true;

        return result;
    }

    public static final FileDownloadBean getDownloadFile(String fileId) {
        if (TextUtils.isEmpty(fileId))
            return null;

        SQLiteDatabase database = DatabaseManager.getDatabase();
        return queryFileDownloadBean(database, fileId);
    }

    public static final ArrayList<FileDownloadBean> getDownloadFiles(
            String fileIds) {
        if (TextUtils.isEmpty(fileIds))
            return null;

        final SQLiteDatabase database = DatabaseManager.getDatabase();
        // The per-id lookups all run inside this one transaction.
        database.beginTransaction();
        ArrayList<FileDownloadBean> downloadBeans = null;
        try {
            downloadBeans = queryFileDownloadBeans(database, fileIds);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return downloadBeans;
    }

    public static final boolean removeDownloadFile(String fileId) {
        SQLiteDatabase database = DatabaseManager.getDatabase();
        return deleteFileDownloadBean(database, fileId);
    }

    /**
     * The argument is placed verbatim inside the IN clause, so it must already be a valid SQL list
     * of id literals, such as "'a','b'".
     */
    public static final void removeDownloadFiles(String deleteArgs) {
        if (TextUtils.isEmpty(deleteArgs))
            return;

        SQLiteDatabase database = DatabaseManager.getDatabase();
        FileDownloadTable.delete(database, String.format(
                "fileId IN (%s)", deleteArgs),
                null);
    }

}
