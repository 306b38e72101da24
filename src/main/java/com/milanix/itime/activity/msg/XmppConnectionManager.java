/*
 * Keeps one process-wide XMPP connection in static fields and handles connecting, logging in,
 * reconnecting, sending chat messages and counting notifications. getInstance stores the
 * application and, while no manager exists, starts InitConnectionThread; that thread builds the
 * manager, whose constructor connects through linkPrifire, and then logs in. The first caller
 * therefore gets the instance as it stands, which may still be null. login sends an available
 * presence and attaches a fresh IncomingChatListener. ConnectionStateListener connects and logs in
 * again when a reconnect is scheduled. sendMsg sets prompt fields by info type, stores outgoing
 * chats locally, and then either sends or starts a SendRetryThread.
 */
package com.milanix.itime.activity.msg;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.asyn.net.SendMessageTask;
import com.milanix.itime.model.chat.ChatMessage;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.lib.database2.ChatDao;
import com.milanix.lib.database2.ChatUserDao;
import com.milanix.lib.util.DateUtils;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.NotificationHelper;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class XmppConnectionManager {
	/**
	 * Set by getInstance and read by the helper threads in this package; sendMsg and recconnect
	 * fall back to BaseApplication.application when it is null.
	 */
	static BaseApplication application;
	/* 预加载连接所需的类 */
	static {
		try {
			// Loading this class by name runs its static initialiser before any connection is
			// built.
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 连接管理 */
	static XmppConnectionManager instance;
	/**
	 * Shared by every instance and helper thread; closeConnection sets it to null, after which
	 * getConnection builds a new one.
	 */
	public static XMPPConnection connection;
	private ConnectionStateListener connectionListener;// 添加网络监听器做断线重连
	private IncomingChatListener chatListener;

	/**
	 * Returns at once: on the first call instance is still null and is assigned later on
	 * InitConnectionThread, so callers must cope with a null result.
	 */
	public static synchronized XmppConnectionManager getInstance(BaseApplication appl) {
		application = appl;
		if (instance == null) {
			DebugLog.e("xmppConnection==null");
			new InitConnectionThread().start();
		}
		return instance;
	}

	XmppConnectionManager() {
		getConnection();
	}

	// 获取连接
	public XMPPConnection getConnection() {
		// Only a null connection is rebuilt; a non-null but disconnected one is returned as is.
		// The notifier is created only on this path, so showNotification depends on it.
		if (connection == null) {
			notifier = new NotificationHelper(application);
			linkPrifire();
		}
		return connection;
	}

	// 建立连接
	public void linkPrifire() {
		try {
			// An already connected connection is left untouched, so repeated calls do not replace
			// it.
			if (connection == null || !connection.isConnected()) {
				Log.e("chautil", "linkPrifire");
				if (TextUtils.isEmpty(application.getChatHost())) {
					DebugLog.e("linkPrifire getChatHost=null");
				} else {
					DebugLog.e("linkPrifire ChatHost"
							+ application.getChatHost());
				}

				XMPPConnection.DEBUG_ENABLED = false;
				ConnectionConfiguration connectionConfig = new ConnectionConfiguration(
						application.getChatHost(),
						application.getChatPort(), application.getChatDoMain());

				Log.i("当前操作系统版本API Level=",Build.VERSION.SDK_INT + "");
				// API 14 and above use the system certificate store. Older versions use a BKS file
				// named by the trustStore property, or else java.home/etc/security/cacerts.bks.
				if(Build.VERSION.SDK_INT >= 14 ){
					
					connectionConfig.setTruststoreType("AndroidCAStore");
					connectionConfig.setTruststorePassword(null);
					connectionConfig.setTruststorePath(null);
				}else{
					 connectionConfig.setTruststoreType("BKS");						
					 String path = System.getProperty("javax.net.ssl.trustStore");							 
					 if (path == null)  
					 {   path = System.getProperty("java.home") + File.separator + "etc" 
						                        + File.separator + "security" 
						                        + File.separator + "cacerts.bks"; 
					 }							 
					 connectionConfig.setTruststorePath(path); 
				}

				// No presence is sent on connect; login sends an available presence after
				// authenticating.
				connectionConfig.setSendPresence(false);
				connectionConfig.setCompressionEnabled(false);
				connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
				connectionConfig.setSASLAuthenticationEnabled(false);
				connectionConfig.setReconnectionAllowed(true);

				connection = new XMPPConnection(connectionConfig);
				// If connect throws, the catch below keeps the new object in connection without
				// the state listener attached.
				connection.connect();

				// 连接监听
				connectionListener = new ConnectionStateListener();
				// Added only after a successful connect, so reconnect callbacks reach this
				// manager.
				connection.addConnectionListener(connectionListener);

				ServiceDiscoveryManager.setIdentityName("Android_IM");
				ServiceDiscoveryManager.setIdentityType("phone");
				XMPPConnection.DEBUG_ENABLED = false;
				
				if ((connection != null) && (connection.isConnected())) {
					Log.e("chautil", "连接成功");
				} else {
					Log.e("chautil", "连接未成功");
				}

			}
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	// 断线重连
	class ConnectionStateListener implements ConnectionListener {
		@Override
		public void reconnectionSuccessful() {
			DebugLog.e("reconnectionSuccessful");
		}

		@Override
		public void reconnectionFailed(Exception e) {
			DebugLog.e("reconnectionFailed用户以离线请退出重新登录");
		}

		@Override
		public void reconnectingIn(int seconds) {
			DebugLog.e("reconnectingIn");
			DebugLog.e("isConnected="
					+ ((connection == null) ? "null" : connection
							.isConnected()));

			// Each reconnect countdown tick also triggers an immediate manual connect and login.
			recconnect();
		}

		/**
		 * Synchronized on the listener, so overlapping callbacks cannot connect at the same time.
		 * It acts only when the network is up and the connection is down; failures are only
		 * printed.
		 */
		public synchronized void recconnect() {
			if (application == null) {
				DebugLog.e("application==null");
				application = BaseApplication.application;
			}

			if (NetworkUtil2.isHasNetWork(application)
					&& (!connection.isConnected())) {
				try {
					connection.connect();
					login(application.getJID(), application.getOkey());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			DebugLog.e("connectionClosedOnError");
			// Only logs the cause; no cleanup or reconnect is started from here.
			if (e.getMessage().contains("conflict")) {// 被挤掉线
				DebugLog.e("被挤掉线");
			} else if (e.getMessage().contains("Connection timed out")) {
				// 连接超时
				DebugLog.e("Connection timed out");
			}
		}

		@Override
		public void connectionClosed() {
			DebugLog.e("connectionClosed");
		}
	}

	// 聊天新窗口创建监听
	class IncomingChatListener implements ChatManagerListener {
		/**
		 * Exposes the enclosing manager to the XmppMessageListener that receives this object.
		 */
		final XmppConnectionManager manager = XmppConnectionManager.this;

		@Override
		public void chatCreated(Chat chat, boolean createdLocally) {
			// Every chat, whether opened remotely or by createChat in sendMsg, gets its own
			// message listener.
			chat.addMessageListener(new XmppMessageListener(this));
		}
	}

	// 登陆
	public void login(String userName, String password) {
		try {
			// If getConnection had to build a connection, linkPrifire has already connected it
			// before login.
			getConnection();
			connection.login(userName, password);
			DebugLog.i(connection.getUser());

			Presence presence = new Presence(Presence.Type.available);
			connection.sendPacket(presence);
			DebugLog.e(connection.getUser());
			// Registered on every successful login; the previous chat listener is removed first.
			if (chatListener != null) {
				connection.getChatManager().removeChatListener(chatListener);
			}
			chatListener = new IncomingChatListener();
			connection.getChatManager().addChatListener(chatListener);

		} catch (IllegalStateException e) {
			e.printStackTrace();
			if (connection.isConnected()) {
				Presence presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);
				DebugLog.e(connection.getUser());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void closeConnection() {
		if (connection != null) {
			// 关闭监听
			connection.removeConnectionListener(connectionListener);
			// 关闭连接
			if (connection.isConnected())
				connection.disconnect();
			// Nulling lets the next getConnection build a fresh connection and notifier.
			connection = null;
		}
		Log.i("XmppConnection", "關閉連接");
	}

	/**
	 * True only with a network, a live connection and an authenticated user. Otherwise it shows a
	 * retry toast and logs which check failed.
	 */
	public boolean getConnectState() {
		boolean isConnected = false;
		if (NetworkUtil2.isHasNetWork(application)
				&& connection.isConnected() && connection.getUser() != null) {
			isConnected = true;
		} else {
			ToastUtil.toastGolbalMsg(application, "请重试");
			if (!connection.isConnected()) {
				DebugLog.e("connection isConnected +false");
			} else if (connection.getUser() == null) {
				DebugLog.e("connection.getUser()==null");
			}

		}

		return isConnected;
	}

	/**
	 * 发送普通消息
	 * 
	 * @param userName
	 *            为发送对象的JID eg: 1234567890@{HOST}
	 */
	public void sendMsg(String userName, ChatSession txtMsg,
			ChatMessage allbody) {

		// Reads application below, so a null value is replaced from the global application first.
		if (application == null) {
			DebugLog.e("application==null");
			application = BaseApplication.application;
		}
		if (connection == null) {
			DebugLog.e("connection==null");
			return;
		}
		if (!connection.isConnected()) {
			DebugLog.e("connection 没链接");
		}
		try {
			// Three outcomes: network up but disconnected starts a retry thread; network up and
			// connected sends; no network only shows a toast, and nothing is stored.
			if (NetworkUtil2.isHasNetWork(application)
					&& (!connection.isConnected())) {

				// Types 13 and 15 are retried without showing the failure toast.
				if (allbody.getBody().getInfoType() != 13
						&& allbody.getBody().getInfoType() != 15) {
					ToastUtil.toastGolbalMsg(application, "发送失败,请重试");
				}
				// 重试
				new SendRetryThread(this, txtMsg).start();

			} else if (NetworkUtil2.isHasNetWork(application)
					&& (connection.isConnected())) {

				// Types 10, 0, 13 and 15 only set prompt fields and are sent without being stored.
				// Tip 3 and type 18 are sent unchanged, and the rest are stored and also passed to
				// SendMessageTask. Type is checked before tip, so a type 10 message with tip 3
				// ends with tip 1.
				if (allbody.getBody().getInfoType() == 10) {

					allbody.setPromptType(4);
					allbody.setTip(1);
				} else if (allbody.getBody().getInfoType() == 0) {
					allbody.setPromptType(4);
					allbody.setTip(2);
				} else if (allbody.getBody().getInfoType() == 13) {
					allbody.setPromptType(4);
				} else if (allbody.getBody().getInfoType() == 15) {
					allbody.setPromptType(4);
				} else if (allbody.getTip() == 3) {

				} else if (allbody.getBody().getInfoType() == 18) {

				} else {

					if (!new ChatUserDao(application).isExistChatUser(txtMsg
							.getOtherUid())) {
						new ChatUserDao(application)
								.insertChatUser(txtMsg);// 插入user表

					}
					// Types 2, 3 and 4 skip the local chat row but still reach SendMessageTask.
					if (!(allbody.getBody().getInfoType() == 2
							|| (allbody.getBody().getInfoType() == 3) || (allbody
								.getBody().getInfoType() == 4))) {

						// The uid returned by getEsqUid gets a fixed far-future receive time;
						// every other chat gets the current time.
						if (application.getEsqUid() == txtMsg.getOtherUid()) {
							txtMsg.setReceiveTime("3005-12-12 12:12:12");
						} else {
							txtMsg.setReceiveTime(DateUtils.getNowAllFormat());
						}

						txtMsg.setSendTime(DateUtils.getNowAllFormat());

						// 插入本表
						if (!(new ChatDao(application).isExistChat(txtMsg
								.getChatId()))) {
							// A new chat is inserted with upState 1; an existing one, such as one
							// SendRetryThread marked 0, is switched to 1.
							txtMsg.setUpState(1);
							new ChatDao(application).insertChat(txtMsg);
						} else {
							// 更改数据库为成功状态
							new ChatDao(application).updateUpSuss(
									txtMsg.getChatId(), 1);
						}
						if (allbody.getBody().getInfoType() == 17) {
							new ChatDao(application).updatePkState(
									txtMsg.getPkId(), txtMsg.getPkState());
						}
					}
					// SendMessageTask gets the text before promptType and tip become 2 and 0, so
					// the two copies differ in those fields.
					new SendMessageTask(application,allbody.getRevId()).execute(allbody.toString());

					allbody.setPromptType(2);
					allbody.setTip(0);

				}

				// Applied to every connected send, whichever branch ran above.
				allbody.setPlat(0);
				allbody.setMsgType(1);

				// Appends the chat domain when it is missing: with domain d, "123" becomes
				// "123@d", while "123@d" is left as is.
				if (!userName.contains("@" + application.getChatDoMain())) {
					userName += "@" + application.getChatDoMain();
				}
				DebugLog.e("allbody=" + allbody.toString() + "  user="
						+ userName);

				// A new Chat is created for each send, so IncomingChatListener attaches a message
				// listener each time.
				connection.getChatManager().createChat(userName, null)
						.sendMessage(allbody.toString());

			} else {

				ToastUtil.toastGolbalMsg(application, R.string.app_nonetwork);
				DebugLog.e("网络不可用，请检查您的网络环境设置");

			}
		} catch (XMPPException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Non-null only after getConnection has built a connection.
	 */
	NotificationHelper notifier;

	/**
	 * Returns the stored unread count, or 0 when the preference is empty; a non-numeric value
	 * throws NumberFormatException.
	 */
	public int counSize() {
		int size = 0;
		if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensOne(
				"one_notify_msg", application))) {

			size += Integer.parseInt(PreferenceUtil.getSharePreferensOne(
					"one_notify_msg", application));
		}

		return size;
	}

	/**
	 * Increments the stored count and shows it in the title. A stored "2" gives title "[ 3 ]" and
	 * saves "3"; with nothing stored, the title is empty and "1" is saved.
	 */
	final void showNotification(String smsContext) {
		String title = "";

		if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensOne(
				"one_notify_msg", application))) {
			title = "[ "
					+ (1 + Integer.parseInt(PreferenceUtil
							.getSharePreferensOne("one_notify_msg",
									application))) + " ]";
		}

		String size = "1";
		if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensOne(
				"one_notify_msg", application))) {
			size = (1 + Integer.parseInt(PreferenceUtil.getSharePreferensOne(
					"one_notify_msg", application)))
					+ "";
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("one_notify_msg", size);
		PreferenceUtil.saveSharePreferensOne(map, application);

		Intent intent = new Intent(application, MainActivity.class);
		// Required because the activity is started from the application context rather than an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifier.displayNotification(
				application.getResources().getString(R.string.app_name), title
						+ smsContext, intent,1);

	}

}
