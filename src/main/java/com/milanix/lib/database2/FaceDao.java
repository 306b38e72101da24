/*
 * Stores face entries as Album objects in the face table, grouped by pid. insertChats bulk-loads
 * rows in one transaction. GetList and GetListPage fetch the entries under one pid, either all at
 * once or six at a time. GetCount and GetCategoryCount return row counts, and the category count
 * is the number of rows with pid 0. Query errors are printed and give an empty list, null or 0.
 */
package com.milanix.lib.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milanix.itime.model.chat.Album;

import java.util.ArrayList;
import java.util.List;

public class FaceDao extends BaseDao {
    public FaceDao(Context context) {
        super(context);
    }

    /**
     * Reads id, pid, name, coverPath and imgPath by column name; sort is not copied onto the
     * Album.
     */
    private Album cursorToFace(Cursor c) {
        Album m = new Album();
        m.setId(c.getInt(c.getColumnIndex("id")));
        m.setPid(c.getInt(c.getColumnIndex("pid")));
        m.setName(c.getString(c.getColumnIndex("name")));
        m.setCoverPath(c.getString(c.getColumnIndex("coverPath")));
        m.setImgPath(c.getString(c.getColumnIndex("imgPath")));
        return m;
    }

    /**
     * insertChats:(新增表情). <br/>
     *
     * @param list void
     */
    public void insertChats(List<Album> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDb();
        // The inserts share one transaction, so a thrown exception rolls back the whole list
        // rather than leaving part of it stored.
        db.beginTransaction();
        try {
            for (Album m : list) {
                ContentValues cv = new ContentValues();
                cv.put("id", m.getId());
                cv.put("pid", m.getPid());
                cv.put("name", m.getName());
                cv.put("coverPath", m.getCoverPath());
                cv.put("imgPath", m.getImgPath());
                // sort is stored, but no query in this class reads it or orders by it.
                cv.put("sort", m.getSort());
                db.insert("face", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public Album getFace(int id) {
        Album m = null;
        String sql = "select * from face where id = " + id;
        SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            // Returns the last row with this id, or null when none exists or the query fails.
            while (c.moveToNext()) {
                m = cursorToFace(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return m;
    }

    /**
     * GetList:(获取子区域表情). <br/>
     *
     * @param pid
     * @return List<Album>
     */
    public List<Album> GetList(int pid) {
        // Has no ORDER BY, so the order of the returned entries is whatever SQLite returns.
        String sql = "select * from face where pid = " + pid;
        SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        List<Album> list = new ArrayList<Album>();
        try {
            c = db.rawQuery(sql, null);
            // 列表
            while (c.moveToNext()) {
                list.add(cursorToFace(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * GetListPage:(分页获取子区域表情，每页6个). <br/>
     *
     * @param page
     * @param pid
     * @return List<Album>
     */
    public List<Album> GetListPage(int page, int pid) {
        // The offset is page * 6 with a fixed limit of 6: page 0 gives rows 0 to 5, and page 2
        // gives "limit 12,6", rows 12 to 17. Pages rely on SQLite returning rows in the same order
        // on each call, since there is no ORDER BY.
        String sql = "select * from face where pid = " + pid + " limit " + page * 6 + ",6";
        SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        List<Album> list = new ArrayList<Album>();
        try {
            c = db.rawQuery(sql, null);
            // 列表
            while (c.moveToNext()) {
                list.add(cursorToFace(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * GetCount:(获取子区域表情数量). <br/>
     *
     * @param pid
     * @return int
     */
    public int GetCount(int pid) {
        // count(*) always returns exactly one row, so an unknown pid gives 0; with GetListPage, 14
        // entries make pages 0, 1 and 2, the last holding 2 entries.
        String sql = "select count(*) as count from face where pid = " + pid;
        SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        int count = 0;
        try {
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                count = c.getInt(c.getColumnIndex("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * GetCategoryCount:(获取表情分类数量). <br/>
     *
     * @return int
     */
    public int GetCategoryCount() {
        // Counts the rows with pid 0, which the doc comment treats as the number of categories.
        String sql = "select count(*) as count from face where pid = 0";
        SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        int count = 0;
        try {
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                count = c.getInt(c.getColumnIndex("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }
}
