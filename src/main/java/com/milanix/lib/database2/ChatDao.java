/*
 * Reads and writes chat messages in the chat table for the logged-in user, whose id is fetched
 * from BaseApplication on every query. Writers stamp ownerId with that user and most readers
 * filter on it, so each account sees only its own rows. readChat maps rows for plain chat queries,
 * and readChatUser maps rows from the contact-list query that joins chatuser, chat and unread
 * counts. Readers catch and print exceptions, return what they gathered so far, and close their
 * cursors in finally.
 */
package com.milanix.lib.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.parse.MessageBodyParser;
import com.milanix.lib.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatDao extends BaseDao {

	/**
	 * Supplies getUserID for the owner filters and getEsqUid for the ordering rules.
	 */
	private BaseApplication app;
	
	private Context ctx;

	public ChatDao(Context context) {
		super(context);
		this.ctx = context;
		app = (BaseApplication)ctx.getApplicationContext();
	}
	
	/**
	 * Maps one chat row to a ChatSession. upsucc values 0 and 2 both become upState 0 and any
	 * other value becomes 1, so upsucc 1 maps to 1 while 2 maps to 0.
	 */
	private ChatSession readChat(Cursor cursor, boolean isContain){
		ChatSession session = new ChatSession();
		session.setChatId(cursor.getInt(cursor.getColumnIndex("chatId")));
		session.setOwnerId(cursor.getInt(cursor.getColumnIndex("ownerId")));
		session.setOtherUid(cursor.getInt(cursor.getColumnIndex("otherid")));
		session.setChatBody(cursor.getString(cursor.getColumnIndex("chat")));
		session.setReadState(cursor.getInt(cursor.getColumnIndex("state")));
		session.setType(cursor.getInt(cursor.getColumnIndex("type")));
		session.setSendTime(cursor.getString(cursor.getColumnIndex("sendtime")));
		session.setReceiveTime(cursor.getString(cursor.getColumnIndex("chattime")));
		session.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
		session.setPkId(cursor.getInt(cursor.getColumnIndex("pkId")));
		session.setPkState(cursor.getInt(cursor.getColumnIndex("pkState")));
		
		if(cursor.getInt(cursor.getColumnIndex("upsucc"))==2 || cursor.getInt(cursor.getColumnIndex("upsucc"))==0){
			session.setUpState(0);
		}else{
			session.setUpState(1);
		}
		
		return session;
	}
	
	/**
	 * Maps one row of getRecentContacts. The contact id comes from chatuser's uid, so it is set
	 * even when the contact has no chat rows.
	 */
	private ChatSession readChatUser(Cursor cursor, boolean isContain){
		ChatSession session = new ChatSession();
		session.setChatId(cursor.getInt(cursor.getColumnIndex("chatId")));
		session.setOwnerId(cursor.getInt(cursor.getColumnIndex("ownerId")));
		session.setOtherUid(cursor.getInt(cursor.getColumnIndex("uid")));
		session.setChatBody(cursor.getString(cursor.getColumnIndex("chat")));
		session.setReadState(cursor.getInt(cursor.getColumnIndex("state")));
		session.setType(cursor.getInt(cursor.getColumnIndex("type")));
		session.setSendTime(cursor.getString(cursor.getColumnIndex("sendtime")));
		session.setReceiveTime(cursor.getString(cursor.getColumnIndex("chattime")));
		session.setLocalPath(cursor.getString(cursor.getColumnIndex("localpath")));
		session.setPkId(cursor.getInt(cursor.getColumnIndex("pkId")));
		session.setPkState(cursor.getInt(cursor.getColumnIndex("pkState")));
		
		if(cursor.getInt(cursor.getColumnIndex("upsucc"))==2 || 
				cursor.getInt(cursor.getColumnIndex("upsucc"))==0){
			session.setUpState(0);
		}else{
			session.setUpState(1);
		}
		
		// Index 18 is wdnum: c contributes six chatuser columns plus the twelve chat columns built
		// by onUpgrade, which fill indexes 0 to 17.
		if(isContain){
			session.setStateNum(cursor.getInt(18));
		}
		
		session.setOtherJid(cursor.getString(cursor.getColumnIndex("jid")));
		session.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
		session.setHeadUrl(cursor.getString(cursor.getColumnIndex("headUrl")));
		session.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
		session.setIsTop(cursor.getInt(cursor.getColumnIndex("isTop")));
		return session;
	}
	
	
	/**
	 * 说明:根据会话的chatId更新消息内容
	 */
	public void updateChatById(ChatSession session,long chatId){
		// Only the body changes, and the row is chosen by the session's own chatId.
		getWritableDb().execSQL("update chat set " +
				"chat = ? " +
				"where chatId = ?", 
				new Object[]{
				session.getChatBody(),
				session.getChatId()
				});
	}
	
	/**
	 * 说明:将与该联系人的消息标记为已读
	 */
	public void updateReadState(ChatSession session){
		// Marks every message between the current user and the session's other user as read, not
		// just one row.
		getWritableDb().execSQL("update chat set " +
				"state = 1 " +
				"where ownerId = ? and otherid = ?",
				new Object[]{
				app.getUserID(),
				session.getOtherUid()
		});
	}
	
	public void updatePkState(int pkId,int pkState){
		// Updates all rows that share the pkId, so several messages with one pkId change together.
		getWritableDb().execSQL("update chat set " +
				"pkState = ? " +
				"where pkId = ?",
				new Object[]{
				pkState,
				pkId
		});
	}
	
	
	/**
	 * 方法说明：插入消息一条
	 */
	public long insertChat(ChatSession session){
		SQLiteDatabase db = getWritableDb();
		
		ContentValues v = new ContentValues();
		// ownerId always comes from the logged-in user, not from the session.
		v.put("ownerId", app.getUserID());
		v.put("otherid", session.getOtherUid());
		v.put("chat", session.getChatBody());
		v.put("state", session.getReadState());
		v.put("type", session.getType());
		v.put("sendtime", session.getSendTime());
		v.put("chattime", session.getReceiveTime());
		v.put("localpath", session.getLocalPath());
		v.put("upsucc", session.getUpState());
		v.put("pkId", session.getPkId());
		v.put("pkState", session.getPkState());
		
		// Returns the new row id, or -1 if SQLiteDatabase.insert fails.
		long id=db.insert("chat", null, v);
		return id;
	}
	
	 /**
	 * 说明：往chat表插入数据
	 */
	
	public void insertChats(List<ChatSession> sessions){
		// Null or empty input returns before any transaction is opened.
		if(sessions == null || sessions.size() == 0) return;
		long id = 0;
		SQLiteDatabase db = getWritableDb();
		
		// All rows go in as one transaction. Any exception, such as a body that is not valid JSON,
		// skips setTransactionSuccessful, so endTransaction rolls the whole batch back.
		db.beginTransaction();  //手动设置开始事务
		try{
			for(ChatSession session : sessions){
				ContentValues v = new ContentValues();
				v.put("ownerId", app.getUserID());
				v.put("otherid", session.getOtherUid());
				v.put("chat", session.getChatBody());
				v.put("state", session.getReadState());
				v.put("type", session.getType());
				v.put("sendtime", session.getSendTime());
				v.put("chattime", session.getReceiveTime());
				v.put("localpath", session.getLocalPath());
				v.put("upsucc", session.getUpState());
				v.put("pkId", session.getPkId());
				v.put("pkState", session.getPkState());
				
				id=db.insert("chat", null, v);
				
				// For bodies parsed with info type 17, the pk state is copied to every stored row
				// with the same pkId, including rows inserted earlier in this batch, inside this
				// transaction.
				if(MessageBodyParser.parseBody(new JSONObject(session.getChatBody()), ctx).getInfoType() == 17){
					updatePkState(session.getPkId(), session.getPkState());
				}
				DebugLog.error("id=" + id);
			}
			
			db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();  //处理完成
		}
		
	}
  
	public void updateUpSuss(long chatId, int upSucc){
		
		// upSucc is stored as given; readChat later folds 0 and 2 to upState 0.
		String sql = "update chat set upsucc = " + upSucc + " where chatId = " + chatId;
		getWritableDb().execSQL(sql);
	}
	
	 /**
     * 方法说明：判断该会话是否存在
     */
    public boolean isExistChat(Long chatId){
    	
    	// A null chatId builds "chatId= null", which matches no row, so the result is false.
    	String sql = "select chatId from chat where chatId= " + chatId;
    	SQLiteDatabase db = getReadableDb();
    	Cursor c = null;
    	
    	boolean isExsit = false;
    	try {
			c = db.rawQuery(sql, null);
			if(c.moveToNext()){
				isExsit = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null){
				c.close();
			}
		}
		return isExsit;
    }
    
    /**
     * 说明：得到不同人的和客服的聊天记录
     */
    public List<ChatSession> GetChatList(int page, int otherUid){
    	// page is 1-based with 10 rows per page: page 3 gives offset 20 and takes rows 21 to 30 of
    	// the newest-first ordering.
    	String sql;
    	// When otherUid equals getEsqUid the history is ordered by insert id; for other contacts
    	// it is ordered by chattime, then sendtime.
    	if(otherUid == app.getEsqUid()){
    		sql = "select * from chat where otherid = " + otherUid + " and  ownerId = " + app.getUserID() +
	        		" order by chatId desc" + " limit " + (page - 1) * 10 + " , 10"; 		
    	}else{
    		sql = "select * from chat where otherid = " + otherUid + " and  ownerId = " + app.getUserID() +
    				" order by chattime desc,sendtime desc" + " limit " + (page - 1) * 10 + " , 10"; 
    	}
    	
        SQLiteDatabase db = getReadableDb();
        List<ChatSession> list = new ArrayList<ChatSession>();
        Cursor c = null;
        try {
        	c = db.rawQuery(sql, null);
        	while (c.moveToNext()) {
        		ChatSession c2 = readChat(c,false);
        		// Rows with an empty body are dropped, so a page can hold fewer than 10 items.
        		if(TextUtils.isEmpty(c2.getChatBody()))continue;
        		DebugLog.error("addTime: " + c2.getReceiveTime() + "  sendtime: " + c2.getSendTime() + "  chat: " + c2.getChatBody());
        		list.add(c2);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
        // Reverses the newest-first page so callers receive it oldest first.
        List<ChatSession> list2 = new ArrayList<ChatSession>();
        for(int i = list.size() - 1;i >= 0;--i){
        	list2.add(list.get(i));
        }
        return list2;
    }
    

	/**
	 * 方法说明：根据ownerId得到最近一条聊天信息的发送时间
	 */
	public String getLastTime(String ownerId) {
		
		// Takes the greatest sendtime in text order and ignores rows holding that fixed sendtime
		// literal; text order matches time order only for values in the same fixed-width date
		// format.
		String sql = "select sendtime from chat where ownerId= ? and sendtime != '3005-12-12 12:12:12' order by sendtime DESC limit 0,1";
		
		SQLiteDatabase db = getReadableDb();
		Cursor c = null;
		
		// Returned when the user has no qualifying rows or the query fails.
		String lastTime = "1900-01-01";
		try {
			c = db.rawQuery(sql, new String[]{ownerId});
			if (c.moveToNext()) {
				lastTime = c.getString(c.getColumnIndex("sendtime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lastTime;
	}
	
 	
 	 /**
 	 * 方法说明：根据otherid删除消息
 	 */
  
	public void delChatByUid(int otherUid){
		String sql = "delete from chat where otherid = " + otherUid + " and ownerId = " + app.getUserID();
		getWritableDb().execSQL(sql);
	}
	
	/**
 	 * 方法说明：根据chatId删除消息
 	 */
 
	public void delChatById(long chatId){
		// chatId is passed as a quoted literal and compared with the integer key.
		String sql = "delete from chat where chatId = '"+chatId+"'";
		getWritableDb().execSQL(sql);
	}
    
	/**
	 * 说明:得到有联系人(最近联系人）聊天列表
	 */
	public List<ChatSession> getRecentContacts(){
		
		// a holds the user's contacts, b holds one chat row per otherid, and d holds the unread
		// count per otherid. The left joins keep contacts that have no messages, and rows sort
		// pinned first, then by chattime.
		String sql = "select c.* , d.wdnum from (                                      " + 
			"select a.*, b.* from (Select uid,jid,nickName,headUrl,sex,isTop from chatuser   " +
			"where ownerId = " + app.getUserID() + ") as a left join            " + 
			"(select * from chat where ownerId = " + app.getUserID() + " group by otherid) as b " + 
			"on a.uid = b.otherid ) as c                                      " + 
			"left join (select otherid , count(*) as wdnum from chat where state = 0  " +
			"and ownerId = " + app.getUserID() + " group by otherid ) as d    " + 
			"on c.otherid = d.otherid order by isTop DESC , chattime DESC    " ; 
		
		SQLiteDatabase db = getReadableDb();
		Cursor c = null;
		
		List<ChatSession> list = new ArrayList<ChatSession>();
		try {
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				ChatSession c2 = readChatUser(c,true);
				// The row whose id equals getEsqUid is moved to the front after sorting; if
				// several rows match, the last one read ends up first.
				if(app.getEsqUid() == c2.getOtherUid()){
					list.add(0, c2);
				}else{
					list.add(c2);
				}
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
 	 * 说明：获取未读消息总数
 	 */
	public int getUnreadCount(){
		// Counts the current user's unread rows; the loop reads the single aggregate row, and 0 is
		// returned if the query fails.
		String sql = "select count(chatId) as a from chat where state = 0 and ownerId = " + app.getUserID();
    	SQLiteDatabase db = getReadableDb();
        Cursor c = null;
        int count = 0;
        try {
        	c = db.rawQuery(sql, null);
        	while (c.moveToNext()) {
        		count = c.getInt(c.getColumnIndex("a"));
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
