/*
 * Stores and reads file download records keyed by fileId, through FileDownloadTable on the
 * database from DatabaseManager. Every public method except getDownloadFile opens a transaction
 * and hands the same database to private Impl methods, so each lookup and write for one call runs
 * inside that single transaction. Lists of ids arrive as one comma-separated string, which is
 * split and handled one id at a time. Each read turns a cursor into FileDownloadBean objects
 * through getDownloadFileByCursor.
 */
package com.mivaro.logic.db.manager.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.table.FileDownloadTable;

import java.util.ArrayList;

public class FileDownloadUtils {

    /**
     * Inserts or updates by fileId. Returns false only for a null bean and true once the
     * transaction ends; a database error propagates instead of returning false. The existence
     * check and the write share one transaction, so they commit or roll back together.
     */
    public final static boolean addOrUpdateFileDownloadBean(
            FileDownloadBean fileDownloadBean) {
        if (fileDownloadBean != null) {
            final SQLiteDatabase database = DatabaseManager.getDatabase();
            database.beginTransaction();
            try {
                String fileId = fileDownloadBean.getFileId();
                FileDownloadBean addBean = getDownloadFileImpl(database, fileId);
                if (addBean == null) {
                    FileDownloadTable.insert(database, null,
                            BeanUtils.generateContentValues(fileDownloadBean));
                } else {
                    FileDownloadTable.update(database,
                            BeanUtils.generateContentValues(fileDownloadBean),
                            "fileId=?", new String[] { fileId });
                }
                database.setTransactionSuccessful();
            } finally {
                // If setTransactionSuccessful was not reached, endTransaction rolls back, so a
                // failed insert or update leaves the table unchanged.
                database.endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null, not an empty list, for a null or empty fileIds; otherwise it returns the
     * result of getDownloadFilesImpl.
     */
    public final static ArrayList<FileDownloadBean> getDownloadFiles(
            String fileIds) {
        ArrayList<FileDownloadBean> downloadFiles = null;
        if (!TextUtils.isEmpty(fileIds)) {
            final SQLiteDatabase database = DatabaseManager.getDatabase();
            database.beginTransaction();
            try {
                downloadFiles = getDownloadFilesImpl(database, fileIds);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        return downloadFiles;
    }

    /**
     * Does a single lookup with no transaction; returns null for an empty id or for an id with no
     * row.
     */
    public final static FileDownloadBean getDownloadFile(String fileId) {
        FileDownloadBean fileDownloadBean = null;
        if (!TextUtils.isEmpty(fileId)) {
            final SQLiteDatabase database = DatabaseManager.getDatabase();
            fileDownloadBean = getDownloadFileImpl(database, fileId);
        }
        return fileDownloadBean;
    }

    /**
     * Looks up each id separately and keeps only the ids that are found, in input order. Example:
     * "a,b,c" with no row for b yields the beans for a and c. "a,a" yields the same row twice
     * because duplicates are not removed. In "a,,b" the empty middle id is skipped by
     * getDownloadFileImpl.
     */
    private final static ArrayList<FileDownloadBean> getDownloadFilesImpl(
            SQLiteDatabase database, String fileIds) {
        ArrayList<FileDownloadBean> downloadFiles = null;
        if (!TextUtils.isEmpty(fileIds)) {
            String[] files = TextUtils.split(fileIds, ",");
            if (files != null && files.length != 0) {
                downloadFiles = new ArrayList<FileDownloadBean>();
                for (String fileId : files) {
                    FileDownloadBean fileDownloadBean = getDownloadFileImpl(
                            database, fileId);
                    if (fileDownloadBean != null) {
                        downloadFiles.add(fileDownloadBean);
                    }
                }
            }
        }
        return downloadFiles;
    }

    /**
     * Returns only the first matching row, or null when the id is empty or nothing matches. The
     * cursor is closed in finally even if reading it throws.
     */
    private final static FileDownloadBean getDownloadFileImpl(
            SQLiteDatabase database, String fileId) {
        FileDownloadBean fileDownloadBean = null;
        if (!TextUtils.isEmpty(fileId)) {
            Cursor cursor = null;
            try {
                cursor = FileDownloadTable.query(database, null, "fileId=?",
                        new String[] { fileId }, null, null, null);
                ArrayList<FileDownloadBean> downloadFiles = getDownloadFileByCursor(cursor);
                if (downloadFiles != null && !downloadFiles.isEmpty()) {
                    fileDownloadBean = downloadFiles.get(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fileDownloadBean;
    }

    /**
     * Deletes each listed id inside one transaction. Returns true whenever fileIds is non-empty,
     * whether or not any row existed for those ids.
     */
    public final static boolean removeDownloadFiles(String fileIds) {
        boolean hasRemove = false;
        if (!TextUtils.isEmpty(fileIds)) {
            final SQLiteDatabase database = DatabaseManager.getDatabase();
            database.beginTransaction();
            try {
                hasRemove = removeDownloadFilesImpl(database, fileIds);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        return hasRemove;
    }

    private final static boolean removeDownloadFilesImpl(
            SQLiteDatabase database, String fileIds) {
        boolean hasRemove = false;
        if (!TextUtils.isEmpty(fileIds)) {
            String[] files = TextUtils.split(fileIds, ",");
            if (files != null && files.length != 0) {
                for (String fileId : files) {
                    // An id with no row, or an empty id, is skipped by the helper, so it does not
                    // stop the remaining deletions.
                    removeDownloadFileImpl(database, fileId);
                }
                hasRemove = true;
            }
        }
        return hasRemove;
    }

    /**
     * Queries first and deletes only when a row exists for the id.
     */
    private final static boolean removeDownloadFileImpl(
            SQLiteDatabase database, String fileId) {
        boolean hasRemove = false;
        if (!TextUtils.isEmpty(fileId)) {
            FileDownloadBean fileDownloadBean = getDownloadFileImpl(database,
                    fileId);
            if (fileDownloadBean != null) {
                FileDownloadTable.delete(database, "fileId=?",
                        new String[] { fileId });
            }
        }
        return hasRemove;
    }

    /**
     * Returns null for a null or empty cursor rather than an empty list, which is why callers
     * check both null and isEmpty. Column indexes are resolved once before the loop, and fileSize
     * is read as a long.
     */
    private static ArrayList<FileDownloadBean> getDownloadFileByCursor(
            Cursor cursor) {
        ArrayList<FileDownloadBean> downloadFiles = null;
        if (cursor != null && cursor.getCount() > 0) {
            downloadFiles = new ArrayList<FileDownloadBean>();
            int fileId = cursor
                    .getColumnIndex("fileId");
            int fileName = cursor
                    .getColumnIndex("fileName");
            int fileSize = cursor
                    .getColumnIndex("fileSize");
            int localPath = cursor
                    .getColumnIndex("localPath");
            // Walks from the first row until past the last row, adding one bean per row.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                FileDownloadBean fileDownloadBean = new FileDownloadBean();
                fileDownloadBean.setFileId(cursor.getString(fileId));
                fileDownloadBean.setFileName(cursor.getString(fileName));
                fileDownloadBean.setFileSize(cursor.getLong(fileSize));
                fileDownloadBean.setLocalPath(cursor.getString(localPath));
                downloadFiles.add(fileDownloadBean);
            }
        }
        return downloadFiles;
    }

}
