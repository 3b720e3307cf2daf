package com.mivaro.sastatistics.tools.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

/**
 * DAO 基类，主要是query 方法的实现
 */
public abstract class BaseDao<T> {

    public final CursorReader reader = new ListCursorReader();

    public final <T> void query(String sql, List<T> result, RowMapper<T> rowMapper, SQLiteDatabase db) {
        queryInto(sql, reader, rowMapper, result, db);
    }

    /**
     * 执行查询
     *
     * @param sql       SQL语句
     * @param reader    结果集合读取器
     * @param rowMapper 行数据结构映射处理方法
     * @param result    读取到的结果
     * @param db        数据库对象
     * @param <T>       对象类型
     * @return 读取的行数
     */
    public static <T> int queryInto(String sql, CursorReader reader, RowMapper<T> rowMapper, List<T> result, SQLiteDatabase db) {
        if (TextUtils.isEmpty(sql)) {
            return 0;
        }
        int count = 0;
        Cursor cr = null;
        try {
            cr = db.rawQuery(sql, null);
            if (cr != null) {
                while (cr.moveToNext()) {
                    count++;
                    reader.read(cr, rowMapper, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cr);
        }
        return count;
    }

    /**
     * 关闭cursor
     *
     * @param cur the cursor
     */
    public static void closeQuietly(Cursor cur) {
        if (cur != null && !cur.isClosed()) {
            try {
                cur.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 结果集读取器，迭代读取结果使用
     */
    public interface CursorReader {
        /**
         * 读取cursor当前位置的数据
         *
         * @param cr        数据结果集合
         * @param rowMapper 行数据结构映射处理方法
         * @param result    读取到的结果集
         * @param <T>       对象类型
         * @return 是否成功保存
         */
        <T> boolean read(Cursor cr, RowMapper<T> rowMapper, List<T> result);
    }

    /**
     * 结果集读取器（读到list里面）
     */
    public final class ListCursorReader implements CursorReader {
        @Override
        public <T> boolean read(Cursor cr, RowMapper<T> hr, List<T> result) {
            if (cr != null && result != null) {
                T t = hr.mapRow(cr);
                result.add(t);
                return true;
            }
            return false;
        }
    }

    /**
     * 数据结构转换接口，查询数据的时候进行数据结构转换的时候使用
     *
     */
    public interface RowMapper<T> {
        /**
         * 将cursor当前行转换成对象
         *
         * @param cr cursor
         * @return T 对象
         */
        T mapRow(Cursor cr);
    }
}
