/*
 * Stores the current user's contacts in the chatuser table, keyed by the contact's uid plus an
 * ownerId taken from app.getUserID(), so each signed-in user sees only their own rows.
 * insertChatUser and insertChatUsers both ask isExistChatUser whether the uid is already stored,
 * then update or insert. Both stamp updateTime with the current epoch milliseconds, which
 * GetUserUpdateTime reads back. setTop and delChatUserByUid change or remove a single uid's row
 * for the same owner.
 */
package com.milanix.lib.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.model.chat.ChatSession;

import java.util.Date;
import java.util.List;

public class ChatUserDao extends BaseDao {
    private BaseApplication app;
    private Context context2;

    public ChatUserDao(Context context) {
        super(context);
        context2 = context;
        // The cast needs the application context to be a BaseApplication, or construction throws
        // ClassCastException; every query below depends on app for the owner id.
        app = (BaseApplication) context2.getApplicationContext();
    }

    /**
     * cursorToChatUser:(将cursor转换成ChatSession). <br/>
     *
     * @param c
     * @return ChatSession
     */
    private ChatSession cursorToChatUser(Cursor c) {
        // Columns are looked up by name, so the cursor passed in must include jid, ownerId, uid,
        // nickName, headUrl, sex and isTop.
        ChatSession m = new ChatSession();
        m.setOtherJid(c.getString(c.getColumnIndex("jid")));
        m.setOwnerId(c.getInt(c.getColumnIndex("ownerId")));
        m.setOtherUid(c.getInt(c.getColumnIndex("uid")));
        m.setNickName(c.getString(c.getColumnIndex("nickName")));
        m.setHeadUrl(c.getString(c.getColumnIndex("headUrl")));
        m.setSex(c.getInt(c.getColumnIndex("sex")));
        m.setIsTop(c.getInt(c.getColumnIndex("isTop")));
        return m;
    }

    /**
     * insertChatUser:(新增或修改联系人). <br/>
     *
     * @param m
     * @return long
     */
    public long insertChatUser(ChatSession m) {
        // The meaning of the return value depends on the branch: on update it is the number of
        // rows changed (for example 1), on insert it is the new row id, or -1 if the insert
        // failed.
        long id;
        SQLiteDatabase db = getWritableDb();
        ContentValues cv = new ContentValues();
        cv.put("jid", m.getOtherJid());
        cv.put("nickName", m.getNickName());
        cv.put("headUrl", m.getHeadUrl());
        cv.put("sex", m.getSex());
        cv.put("updateTime", new Date().getTime());
        // The update branch leaves uid, ownerId and isTop alone, so a pin set through setTop
        // survives a later refresh of name, avatar or sex; isTop is written only when the row is
        // first created.
        if (isExistChatUser(m.getOtherUid())) {
            //如果存在，修改数据
            String uid = String.valueOf(m.getOtherUid());
            id = db.update("chatuser", cv, "uid=? and ownerId=?",
                    new String[]{uid, String.valueOf(app.getUserID())});
        } else {
            //不存在，新增
            cv.put("uid", m.getOtherUid());
            // The owner id is written only on insert, which ties the new row to the user signed in
            // at that moment.
            cv.put("ownerId", app.getUserID());
            cv.put("isTop", m.getIsTop());
            id = db.insert("chatuser", null, cv);
        }
        return id;
    }


    /**
     * insertChatUsers:(新增联系人). <br/>
     *
     * @param list void
     */
    public void insertChatUsers(List<ChatSession> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDb();
        // All rows are written in one transaction: if any exception reaches the catch,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
        db.beginTransaction();
        try {
            for (ChatSession m : list) {
                ContentValues cv = new ContentValues();
                cv.put("jid", m.getOtherJid());
                cv.put("nickName", m.getNickName());
                cv.put("headUrl", m.getHeadUrl());
                cv.put("sex", m.getSex());
                // updateTime is stamped with the current epoch milliseconds on update and insert.
                cv.put("updateTime", new Date().getTime());

                // Each item runs its own existence query inside the open transaction, so rows
                // inserted earlier in the same list are already visible to it.
                if (isExistChatUser(m.getOtherUid())) {
                    //如果存在，修改数据
                    String uid = String.valueOf(m.getOtherUid());
                    db.update("chatuser", cv, "uid=? and ownerId=?",
                            new String[]{uid, String.valueOf(app.getUserID())});
                } else {
                    //不存在，新增
                    cv.put("uid", m.getOtherUid());
                    cv.put("ownerId", app.getUserID());
                    cv.put("isTop", m.getIsTop());
                    db.insert("chatuser", null, cv);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * GetUserUpdateTime:(获取联系人的更新时间). <br/>
     *
     * @param uid
     * @return long
     */
    public long GetUserUpdateTime(String uid) {
        // Returns 0 when no row exists for this uid and owner, or when the query throws, so
        // callers cannot tell a missing contact from a stored time of 0.
        long updateTime = 0;
        // uid is bound through the ? placeholder, while the owner id is appended to the SQL text.
        String sql = "select updateTime from chatuser where uid= ? and ownerId = "
                + app.getUserID();

        SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{uid});
            if (c.moveToNext()) {
                updateTime = c.getLong(c.getColumnIndex("updateTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return updateTime;
    }

    /**
     * isExistChatUser:(判断该数据在数据库当中是否存在). <br/>
     *
     * @param uid
     * @return boolean
     */
    public boolean isExistChatUser(int uid) {
        boolean result = false;
        String sql = "select uid from chatuser where uid= " + uid + " and ownerId = "
                + app.getUserID();

        SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            // The loop sets result to true when at least one matching row exists; it stays false
            // on no match or on a failed query.
            while (c.moveToNext()) {
                //该记录uid在数据库中已经存在
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * delChatUserByUid:(根据联系人uid删除一条记录). <br/>
     *
     * @param uid
     * @return void
     */
    public void delChatUserByUid(int uid) {
        String sql = "delete from chatuser where uid = " + uid + " and ownerId = "
                + app.getUserID();
        SQLiteDatabase db = getWritableDb();
        // execSQL returns nothing, so callers cannot tell whether a row was actually deleted.
        db.execSQL(sql);
    }

    /**
     * setTop:(设置置顶). <br/>
     *
     * @param isTop 是否置顶，1：置顶；0：取消置顶
     * @param uid   联系人ID
     * @return void
     */
    public void setTop(int isTop, int uid) {
        SQLiteDatabase db = getWritableDb();
        String sql = "update chatuser set isTop = ? where uid = ?" + " and ownerId = ?";
        // The three placeholders are bound in order: isTop, uid, then the current owner id.
        db.execSQL(sql, new Object[]{isTop, uid, app.getUserID()});
    }
}
