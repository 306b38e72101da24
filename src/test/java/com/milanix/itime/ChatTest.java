/*
 * Drives the chat screens end to end under Robolectric against a local chat server and HTTP server
 * reached through Launcher. Each test first calls users(n), which logs the app in and connects a
 * second account over its own XMPP connection. The test then acts on the app's views and checks
 * three things: what that peer received, what ChatDao stored and what the server kept. Chat
 * messages reaching the peer are queued in inbox by a packet listener, and received drains the
 * queue while it keeps the app's looper running. The helpers find, row, tap, click and drag walk
 * view trees and dispatch input as a finger would, and Rows answers content queries with fixed
 * rows.
 */
package com.milanix.itime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.*;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.baidu.location.*;
import com.baidu.mapapi.map.MapView;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.activity.msg.*;
import com.milanix.itime.model.chat.*;
import com.milanix.lib.database2.ChatDao;
import com.milanix.lib.emojicon.EmojiconGridView;
import com.milanix.lib.util.VoicePlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.jivesoftware.smack.*;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.*;

/** Chat over the real chat server (prosody): the other user talks to the app through Smack. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * The Smack listener added in users fills this queue on its own thread, and received empties
	 * it on the test thread. A blocking queue lets both threads share it and lets received wait
	 * with a timeout.
	 */
	private final LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();
	/**
	 * The other user's own connection to the chat server; closePeer ends it after each test.
	 */
	private XMPPConnection peer;
	/**
	 * The account registered for the other user. Its id serves as the XMPP login name, as the
	 * sender id in messages and, parsed as an int, as the uid ChatDao and ChatSession use.
	 */
	private AccountApi.User other;
	/**
	 * The main screen reached after login; msgTab and the tab tests click through it.
	 */
	private MainActivity main;

	@After
	public void closePeer() {
		// Runs after every test, failed ones included, so the peer connection opened by users does
		// not outlive its test.
		Launcher.end(peer);
	}

	/** The app started logged in as 138000010nn, and the other user 138000010nn+1 on the chat server. */
	private void users(int n) throws Exception {
		// With the odd n each test passes, no two tests share a phone: users(1) logs in as
		// 13800001001 and registers 13800001002, while users(3) uses 13800001003 and 13800001004.
		// Login runs the app for up to 40000 ms until MainActivity shows.
		main = (MainActivity) Launcher.runUntil(Launcher.startLoggedIn(String.valueOf(13800001000L + n), "pw"), MainActivity.class, 40000);
		// The nickname is 对方 followed by n+1, which is why users(3) finds the sender listed as
		// 对方4.
		other = Launcher.server().api(AccountApi.class).register(Launcher.server(), String.valueOf(13800001001L + n), "pw", "对方" + (n + 1), 2);
		// Plain connection to localhost port 5222 with the service name localhost. TLS and SASL
		// are both turned off, so login sends the id and okey the account API returned.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		peer = new XMPPConnection(config);
		peer.connect();
		peer.login(other.id, other.okey);
		// The filter lets only chat-type Message packets through, so the cast to Message holds.
		peer.addPacketListener(p -> inbox.add((Message) p), new MessageTypeFilter(Message.Type.chat));
	}

	/**
	 * Starts ChatActivity the way the app does for a conversation, passing a ChatSession under the
	 * chatUser extra. The uid is parsed from other.id, so that id must be numeric.
	 */
	private ChatActivity openChat() throws Exception {
		ChatSession session = new ChatSession();
		session.setOtherUid(Integer.parseInt(other.id));
		session.setOtherJid(other.id);
		session.setNickName(other.info.getString("NickName"));
		return (ChatActivity) Launcher.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatUser", session));
	}

	/**
	 * The logged-in user's id as the application holds it. It is both the receiver id in messages
	 * and the local part of the JID the peer writes to.
	 */
	private static String me() {
		return ((BaseApplication) RuntimeEnvironment.getApplication()).getUserID();
	}

	/**
	 * Builds a message payload; tests then set further fields on it (thumbnail, voice URL and
	 * duration, location, link) before sending.
	 */
	private static MessageBody body(int infoType, String text) {
		MessageBody body = new MessageBody();
		body.setInfoType(infoType);
		body.setText(text);
		return body;
	}

	/**
	 * Wraps the body in a ChatMessage addressed from the other user to the app user and serialises
	 * it with toString. The XMPP path (peerSends) and the HTTP path (peerPosts) both send this
	 * same string.
	 */
	private String message(MessageBody body, String sendTime) {
		ChatMessage msg = new ChatMessage();
		msg.setMsgType(1);
		msg.setPromptType(2);
		msg.setSendId(other.id);
		msg.setRevId(me());
		msg.setSendTime(sendTime);
		msg.setBody(body);
		return msg.toString();
	}

	private void peerSends(MessageBody body, String sendTime) throws Exception {
		// Opens a chat to the app user's JID at localhost and sends the serialised message as its
		// text. The app must be logged in to the chat server for it to arrive.
		peer.getChatManager().createChat(me() + "@localhost", null).sendMessage(message(body, sendTime));
	}

	/** The other user's app keeps its message on the server (6001); the chat server does not deliver it. */
	private void peerPosts(MessageBody body) throws Exception {
		// The form for command 6001: RevId is the app user and Data the URL-encoded message. A
		// session token newly issued for the other user authenticates the post.
		String form = "cmd=6001&RevId=" + me() + "&Data=" + java.net.URLEncoder.encode(message(body, "2024-05-01 10:00:00"), "UTF-8")
				+ "&Token=" + Launcher.server().newSession(other.id).token;
		java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(Launcher.server().url("api/ChatUrl")).openConnection();
		// Turning on output makes the request a POST. Reading the response completes the exchange,
		// and the JSON must hold State 1 or the test fails here.
		con.setDoOutput(true);
		con.getOutputStream().write(form.getBytes("UTF-8"));
		assertTrue(new String(con.getInputStream().readAllBytes(), "UTF-8").contains("\"State\":\"1\""));
	}

	/** The body of the next message the other user got (the app runs meanwhile). */
	private JSONObject received(Activity activity) throws Exception {
		// Keeps the app's looper turning while it waits, so that work the app posts to its main
		// thread, sending included, actually runs. until fails after 100 rounds if nothing
		// arrives.
		until(activity, () -> !inbox.isEmpty());
		// poll with a timeout, rather than take, turns a missing message into an assertion failure
		// instead of a hang.
		Message got = inbox.poll(10, TimeUnit.SECONDS);
		assertNotNull("the other user got no message", got);
		// A further 500 ms lets the app finish what follows a send, such as updating the stored
		// row, before callers inspect it.
		Launcher.run(activity, 500);
		// The XMPP body is the ChatMessage JSON, and its body field is itself a JSON string, hence
		// the two parses.
		return new JSONObject(new JSONObject(got.getBody()).getString("body"));
	}

	/**
	 * Reads the stored conversation with the other user straight from ChatDao. Page 1 holds the
	 * newest rows, and the history test shows a page holds ten: twelve messages leave two rows on
	 * page 2.
	 */
	private List<ChatSession> rows(int page) {
		return new ChatDao(RuntimeEnvironment.getApplication()).GetChatList(page, Integer.parseInt(other.id));
	}

	/**
	 * Switches MainActivity to the message tab, then returns the embedded activity its
	 * LocalActivityManager keeps under msgIntent.
	 */
	private MsgActivity msgTab() throws Exception {
		main.findViewById(R.id.main_msg_lay).performClick();
		Launcher.run(main, 1000);
		return (MsgActivity) main.getLocalActivityManager().getActivity("msgIntent");
	}

	/**
	 * Flattens all text in the window through Launcher.texts. Assertions match bracketed pieces
	 * such as [七点见] in that output.
	 */
	private static String texts(Activity activity) {
		return Launcher.texts(activity.getWindow().getDecorView());
	}

	/** Runs the app until the condition holds (background work is slow on a busy machine). */
	private static void until(Activity activity, BooleanSupplier condition) throws Exception {
		// At most 100 rounds of 100 ms, about ten seconds of app time, with the condition checked
		// before each round.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Launcher.run(activity, 100);
		}
		// Checked again after the loop, so a condition still false after the last round fails the
		// test.
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Depth-first search that returns the first view of the given type, the starting view
	 * included, or null when none is found. A child that contains a match is searched a second
	 * time to return the match.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		// The loop does not run when view already matches or is not a ViewGroup; the return below
		// then decides.
		for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (find(((ViewGroup) view).getChildAt(i), type) != null) {
				return find(((ViewGroup) view).getChildAt(i), type);
			}
		}
		return type.isInstance(view) ? type.cast(view) : null;
	}

	/**
	 * Returns the first attached child of the list whose text contains the piece. Rows scrolled
	 * out of view are not children, so callers run the app or scroll before calling.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Launcher.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// A missing row fails the test and names the text that was looked for.
		throw new AssertionError(text + " is not shown");
	}

	private static void tap(ListView list, String text) {
		// performItemClick needs the adapter position, so the child's index is shifted by the
		// first visible position: if position 5 is first on screen, child 2 is position 7.
		list.performItemClick(row(list, text), list.getFirstVisiblePosition() + list.indexOfChild(row(list, text)), 0);
	}

	/**
	 * Clicks every TextView in the tree whose whole text equals text, not just the first one, and
	 * keeps descending after a match.
	 */
	private static void click(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			click(((ViewGroup) root).getChildAt(i), text);
		}
	}

	/** A finger drags on the view from (x, y) by (dx, dy) and lifts. */
	private static void drag(View view, float x, float y, float dx, float dy) {
		// Every event shares the down time t. Four moves follow at 20 ms steps, then the up at
		// t+100. For example, drag(list, 100, 5, 0, 600) moves through y 155, 305, 455 and 605,
		// the pull the tests use to refresh a list.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Android hands the finished activity's result to the one that started it. */
	private static void result(Activity from, Activity to, int requestCode) {
		// Calls the protected onActivityResult by reflection with the result code and intent the
		// finished activity set, because nothing else here routes results between activities. The
		// request code must be the one the receiver checks; the picture test uses 10.
		ReflectionHelpers.callInstanceMethod(Activity.class, to, "onActivityResult", ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, shadowOf(from).getResultCode()), ClassParameter.from(Intent.class, shadowOf(from).getResultIntent()));
	}

	/**
	 * Writes a black JPEG of the given size, creating the parent folders first, and returns the
	 * same file so calls can be chained.
	 */
	private static File picture(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** The device's content the run provides (contacts, pictures): rows per authority, sorted as asked. */
	public static class Rows extends ContentProvider {
		/**
		 * Keyed by authority and static, so the provider object Robolectric creates reads what
		 * provide stored. Each authority's rows are Object arrays ordered like its column names.
		 */
		static final Map<String, List<Object[]>> tables = new HashMap<String, List<Object[]>>();
		static final Map<String, List<String>> columns = new HashMap<String, List<String>>();

		/**
		 * Must run before the app queries the authority. A second call for the same authority
		 * replaces its columns and rows.
		 */
		static void provide(String authority, String[] names, Object[]... rows) {
			columns.put(authority, Arrays.asList(names));
			tables.put(authority, Arrays.asList(rows));
			Robolectric.setupContentProvider(Rows.class, authority);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Returns the rows in the asked projection, ordered by the column named by the first
			// word of sortOrder. A null sortOrder throws at the split, so callers must give one.
			List<String> names = columns.get(uri.getAuthority());
			String[] sort = sortOrder.split(" ");
			List<Object[]> table = new ArrayList<Object[]>(tables.get(uri.getAuthority()));
			// Values compare as strings, so 10 sorts before 9. Sorting a copy leaves the stored
			// list in its given order.
			table.sort(Comparator.comparing(r -> String.valueOf(r[names.indexOf(sort[0])])));
			// Any second word, such as DESC, reverses the ascending order.
			if (sort.length > 1) {
				Collections.reverse(table);
			}
			MatrixCursor cursor = new MatrixCursor(projection);
			// Each projection column is looked up by name; a column that provide did not list
			// gives index -1 and throws.
			table.forEach(r -> cursor.addRow(Arrays.stream(projection).map(c -> r[names.indexOf(c)]).toArray()));
			return cursor;
		}

		/**
		 * The app only queries; the other operations change nothing and return empty results.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Text typed with an emoji from the panel is sent, stored, kept on the server and shown in the
	 * chat.
	 */
	@Test
	public void aTextWithAnEmojiReachesTheOtherUserAndTheServer() throws Exception {
		users(1);
		ChatActivity chat = openChat();
		EditText input = (EditText) chat.findViewById(R.id.chat_content);
		input.setText("你好");
		// Puts the cursor after the two characters, so the emoji is inserted at the end.
		input.setSelection(2);
		chat.findViewById(R.id.chat_face_img).performClick();
		// Clicks position 1 of the first emoji grid found under the panel, with no view; the next
		// assertion shows which emoji that position inserts.
		find(chat.findViewById(R.id.chat_select_emojicons), EmojiconGridView.class).performItemClick(null, 1, 1);
		assertEquals("你好😁", input.getText().toString());
		chat.findViewById(R.id.chat_send).performClick();
		assertEquals("你好😁", received(chat).getString("text"));
		assertTrue(rows(1).get(0).getChatBody().contains("你好😁"));
		// UpState 1 marks the stored row as sent. The reconnect test reads 0 after a failed send
		// and 1 after the resend.
		assertEquals(1, rows(1).get(0).getUpState());
		// The server keeps every chat message; its newest entry must carry the emoji text.
		List<ChatApi.Kept> kept = Launcher.server().api(ChatApi.class).messages;
		assertTrue(kept.get(kept.size() - 1).chatbody.contains("你好😁"));
		assertTrue(texts(chat).contains("[你好😁]"));
	}

	/**
	 * Tests a message that arrives while the app sits on the main screen.
	 */
	@Test
	public void aReceivedMessageIsStoredListedBadgedNotifiedAndOpens() throws Exception {
		users(3);
		peerSends(body(1, "晚上一起吃饭"), "2024-05-01 10:00:00");
		// Waits for the unread count next to the message tab.
		until(main, () -> texts(main).contains("[消息] [1]"));
		assertTrue(rows(1).get(0).getChatBody().contains("晚上一起吃饭"));
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("晚上一起吃饭", shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentText());
		// The unknown sender was fetched (2009) and stored: the list shows their name and the unread count.
		ListView list = (ListView) msgTab().findViewById(R.id.msg_list);
		// Row text and unread count sit in the same list row, so the count is checked inside that
		// row.
		assertTrue(Launcher.texts(row(list, "[对方4] [晚上一起吃饭]")).contains("[1]"));
		tap(list, "[对方4]");
		// Tapping the row starts the chat screen; Launcher.run returns the newest activity.
		Activity chat = Launcher.run(main, 1000);
		assertTrue(texts(chat).contains("[晚上一起吃饭]"));
		// Opening the chat marks the stored row as read.
		assertEquals(1, rows(1).get(0).getReadState());
		// A second message sent while the chat is open must show in it directly.
		peerSends(body(1, "七点见"), "2024-05-01 10:01:00");
		until(chat, () -> texts(chat).contains("[七点见]"));
	}

	@Test
	public void afterTheConnectionDropsTheAppReconnectsAndAFailedMessageIsResent() throws Exception {
		users(5);
		ChatActivity chat = openChat();
		((java.net.Socket) ReflectionHelpers.getField(XmppConnectionManager.connection, "socket")).close();
		// Closing the socket underneath the app's connection drops the link; the wait lasts until
		// the connection reports it.
		until(chat, () -> !XmppConnectionManager.connection.isConnected());
		((EditText) chat.findViewById(R.id.chat_content)).setText("在吗");
		chat.findViewById(R.id.chat_send).performClick();
		Launcher.run(chat, 200);
		// The send fails at once while disconnected and shows the retry toast.
		assertEquals("发送失败,请重试", ShadowToast.getTextOfLatestToast());
		// Only the stored row is marked failed: the chat shows the resend icon once opened again.
		assertEquals(0, rows(1).get(0).getUpState());
		// getUser stays null until the reconnected session has logged in again, so both checks are
		// needed before resending.
		until(chat, () -> XmppConnectionManager.connection.isConnected() && XmppConnectionManager.connection.getUser() != null);
		// Leaving and reopening the chat rebuilds the list from stored rows, which brings up the
		// failed row's resend icon.
		chat.findViewById(R.id.appheader_left).performClick();
		ChatActivity again = openChat();
		again.findViewById(R.id.item_chat_tofaile).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("在吗", received(again).getString("text"));
		assertEquals(1, rows(1).get(0).getUpState());
		// The peer's answer shows the reconnected session receives as well as sends.
		peerSends(body(1, "在的"), "2024-05-01 10:00:00");
		until(again, () -> texts(again).contains("[在的]"));
	}

	/**
	 * Sync from the server, plus the swipe actions pin and delete on the recent-chats list.
	 */
	@Test
	public void recentChatsSyncFromTheServerAndArePinnedAndDeleted() throws Exception {
		users(7);
		// Posted over HTTP only, so the app learns of it only when it syncs with the server.
		peerPosts(body(1, "离线时发的"));
		MsgActivity msg = msgTab();
		ListView list = (ListView) msg.findViewById(R.id.msg_list);
		assertFalse(texts(msg).contains("离线时发的"));
		// The pull-down refresh starts the sync.
		drag(list, 100, 5, 0, 600);
		until(main, () -> texts(msg).contains("[对方8] [离线时发的]"));
		// The customer-service robot stays first and cannot be swiped; the chat below it can.
		View robot = row(list, "[爱时间客服] [爱时间客服为您服务]"), conversation = row(list, "[对方8]");
		// Swipes left from 20 px inside the right edge by half the row width. The robot row must
		// not move.
		drag(list, robot.getWidth() - 20, robot.getTop() + robot.getHeight() / 2, -robot.getWidth() / 2, 0);
		assertEquals(0, robot.getScrollX());
		// The same swipe on the conversation row scrolls it to reveal its action buttons.
		drag(list, robot.getWidth() - 20, conversation.getTop() + conversation.getHeight() / 2, -robot.getWidth() / 2, 0);
		assertTrue(conversation.getScrollX() > 0);
		conversation.findViewById(R.id.top_action).performClick();
		Launcher.run(main, 500);
		// The pinned flag shows, and the button now offers to undo the pin.
		assertEquals(View.VISIBLE, row(list, "[对方8]").findViewById(R.id.item_chatuser_topflag).getVisibility());
		assertTrue(Launcher.texts(row(list, "[对方8]")).contains("[取消\n置顶]"));
		row(list, "[对方8]").findViewById(R.id.delete_action).performClick();
		Launcher.run(main, 500);
		assertFalse(texts(msg).contains("对方8"));
		// Deleting clears the stored rows too, not only the list.
		assertTrue(rows(1).isEmpty());
	}

	@Test
	public void aPictureFromTheAlbumIsUploadedAndSentAfterAFailedUploadIsResent() throws Exception {
		// An 800x600 picture in a Camera folder of the app's external files; the folder list names
		// it Camera(1).
		File sea = picture(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera/sea.jpg"), 800, 600);
		// The media provider returns its path and a modification time. The album's query supplies
		// the sort order that Rows.query needs.
		Rows.provide("media", new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED }, new Object[] { sea.getPath(), 2 });
		users(9);
		ChatActivity chat = openChat();
		// The + panel opens; item 0 of its grid leads to the folder list.
		chat.findViewById(R.id.chat_show_select).performClick();
		((GridView) chat.findViewById(R.id.chat_select_btn)).performItemClick(null, 0, 0);
		Activity folders = Launcher.run(chat, 500);
		tap((ListView) folders.findViewById(R.id.img_list), "[Camera(1)]");
		Activity album = Launcher.run(folders, 500);
		GridView grid = (GridView) album.findViewById(R.id.img_grid);
		// Picks the first picture, confirms it in the preview and in the album, then hands the
		// album's result to the folder list with request code 10.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity preview = Launcher.run(album, 500);
		preview.findViewById(R.id.appheader_right).performClick();
		album.findViewById(R.id.appheader_right).performClick();
		result(album, folders, 10);
		// The network drops as the picture is handed to the chat: it is not uploaded.
		ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the failed upload.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		result(folders, chat, 10);
		Launcher.run(chat, 1000);
		// With no active network the picture message is stored but not uploaded, so UpState stays
		// 0.
		assertEquals(0, rows(1).get(0).getUpState());
		shadowOf(cm).setActiveNetworkInfo(wifi);
		chat.findViewById(R.id.appheader_left).performClick();
		ChatActivity again = openChat();
		again.findViewById(R.id.item_chat_tofaile).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		JSONObject sent = received(again);
		// The resent message is InfoType 2. Its thumbnail name, the part after files/, must be on
		// the server, which proves the upload ran.
		assertEquals(2, sent.getInt("InfoType"));
		assertTrue(Launcher.server().files.containsKey(sent.getString("Thubmail").replaceAll(".*files/", "")));
		// The row turns to sent only after upload and send have both finished.
		until(again, () -> rows(1).get(0).getUpState() == 1);
		assertEquals(View.VISIBLE, again.findViewById(R.id.item_chat_toimg).getVisibility());
		// The other user sends it back: it shows on this side too.
		MessageBody back = body(2, null);
		// The peer sends the same thumbnail back as an InfoType 2 message.
		back.setThubmail(sent.getString("Thubmail"));
		peerSends(back, "2024-05-01 10:00:00");
		ListView list = (ListView) again.findViewById(R.id.chat_list);
		// Waits until the list has more than three children and the third one shows an incoming
		// picture.
		until(again, () -> list.getChildCount() > 3 && list.getChildAt(2).findViewById(R.id.item_chat_fromimg).getVisibility() == View.VISIBLE);
	}

	/** Holds the record button for the given time (the microphone gives these bytes), then lifts it higher by lift px. */
	private static void record(ChatActivity chat, long millis, String sound, float lift) throws Exception {
		// Presses at (10, 200) and lifts at 200 minus lift, so a positive lift moves the finger
		// up; the voice test uses 150 px to cancel.
		View button = chat.findViewById(R.id.chat_record);
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		// The system shows the recording popup (Robolectric leaves popups hidden); its endless
		// blinking must not run the clock on by itself.
		ShadowChoreographer.setPaused(true);
		// The root view of recordTimer has the popup's root as its parent; making that root
		// visible by reflection lets the popup's views run.
		Object popupRoot = ((View) ReflectionHelpers.getField(chat, "recordTimer")).getRootView().getParent();
		ReflectionHelpers.callInstanceMethod(popupRoot, "handleAppVisibility", ClassParameter.from(boolean.class, true));
		// Fills the recorder's output file with the given bytes, so the uploaded voice carries
		// known content.
		Files.write(new File(((VoicePlayer) ReflectionHelpers.getField(chat, "recorder")).getmFileName()).toPath(), sound.getBytes());
		// Holds for millis of app time; the up event is stamped t+millis to match.
		Launcher.run(chat, millis);
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10, 200 - lift, 0));
		Launcher.run(chat, 1000);
	}

	/**
	 * The voice test: a received voice is downloaded and played, and several recordings are
	 * checked.
	 */
	@Test
	public void aVoiceMessageIsRecordedAndSentAndAReceivedOneIsDownloadedAndPlayed() throws Exception {
		users(11);
		// A name unique to this run, so the download cannot find an older file already at the
		// local path.
		String name = "voice" + System.nanoTime() + ".amr";
		Launcher.server().files.put(name, "#!AMR\nfrom the other user".getBytes());
		MessageBody voice = body(3, null);
		voice.setVoiceUrl(Launcher.server().url("files/" + name));
		voice.setVoiceDuration(5);
		// Posted over HTTP, so the app only sees it after a sync.
		peerPosts(voice);
		MsgActivity msg = msgTab();
		ListView recent = (ListView) msg.findViewById(R.id.msg_list);
		drag(recent, 100, 5, 0, 600);
		until(main, () -> texts(msg).contains("[对方12] [[语音]]"));
		tap(recent, "[对方12]");
		ChatActivity chat = (ChatActivity) Launcher.run(main, 500);
		// VoiceDownloadTask fetches the sound; a tap plays it.
		File local = new File(com.milanix.itime.cache.StoragePaths.getRecordPath() + name);
		// Once downloaded, the stored body is rewritten to carry the local file name.
		until(chat, () -> rows(1).get(0).getChatBody().contains(local.getName()));
		assertEquals("#!AMR\nfrom the other user", new String(Files.readAllBytes(local.toPath())));
		// Tells the shadow media player that the local file lasts 5000 ms, so playback can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// The row shows the 5-second duration set in the message.
		tap((ListView) chat.findViewById(R.id.chat_list), "[5'']");
		assertTrue(VoicePlayer.isPlayLock());
		// Playing writes voiceState 1 into the stored body.
		assertEquals(1, new JSONObject(rows(1).get(0).getChatBody()).getInt("voiceState"));

		// Recording needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Switches the input bar from text to the record button.
		chat.findViewById(R.id.chat_chang).performClick();
		// A 500 ms press is too short and nothing is sent; an empty file is enough for that case.
		record(chat, 500, "", 0);
		assertEquals("录音时间过短，不能发送", ShadowToast.getTextOfLatestToast());
		// A 3000 ms press lifted 150 px up is cancelled instead of sent.
		record(chat, 3000, "", 150);
		assertEquals("您取消了录音", ShadowToast.getTextOfLatestToast());
		record(chat, 3000, "#!AMR\nmy voice", 0);
		JSONObject sent = received(chat);
		assertEquals(3, sent.getInt("InfoType"));
		// A hold of 3000 ms is sent as voiceDuration 3.
		assertEquals(3, sent.getInt("voiceDuration"));
		// The uploaded file must hold exactly the bytes written into the recorder's file.
		assertEquals("#!AMR\nmy voice", new String(Launcher.server().files.get(sent.getString("voiceUrl").replaceAll(".*files/", ""))));
		// Held past 40 s, the recording is sent by itself.
		record(chat, 42000, "#!AMR\nlong", 0);
		// The recording stops and is sent at 40 s, even though the press lasts 42 s.
		assertEquals(40, received(chat).getInt("voiceDuration"));
		// Three stored rows: the received voice and the two sent ones. The short and the cancelled
		// recordings left none.
		assertEquals(3, rows(1).size());
		// A voice whose download fails is still kept.
		MessageBody lost = body(3, null);
		lost.setVoiceUrl(Launcher.server().url("files/none.amr"));
		peerSends(lost, "2024-05-01 10:02:00");
		// The fourth row is the voice whose download failed.
		until(chat, () -> rows(1).size() == 4);
	}

	@Test
	public void myLocationIsSentAndAReceivedOneOpensOnTheMap() throws Exception {
		users(13);
		// The location the client reports once started; it must be set before start.
		LocationClient.setTestLocation(new BDLocation(39.915, 116.404, "北京市", "北京市", "东城区", "北京市东城区东长安街"));
		((BaseApplication) RuntimeEnvironment.getApplication()).mLocationClient.start();
		ChatActivity chat = openChat();
		chat.findViewById(R.id.chat_show_select).performClick();
		((GridView) chat.findViewById(R.id.chat_select_btn)).performItemClick(null, 2, 2);
		JSONObject sent = received(chat);
		assertEquals(6, sent.getInt("InfoType"));
		assertEquals("北京市东城区东长安街", sent.getString("geolocations"));
		// The location goes as longitude|latitude.
		assertEquals("116.404|39.915", sent.getString("location"));
		MessageBody there = body(6, null);
		there.setGeolocations("上海市黄浦区南京东路");
		there.setLocation("121.48|31.24");
		peerSends(there, "2024-05-01 10:00:00");
		until(chat, () -> texts(chat).contains("[上海市黄浦区南京东路]"));
		tap((ListView) chat.findViewById(R.id.chat_list), "[上海市黄浦区南京东路]");
		Activity map = Launcher.run(chat, 500);
		assertTrue(texts(map).contains("[地理位置] [上海市黄浦区南京东路]"));
		Object center = ReflectionHelpers.getField(((MapView) map.findViewById(R.id.bmapView)).getController(), "center");
		assertEquals(31240000, (int) ReflectionHelpers.getField(center, "latitudeE6"));
		// The map centres on the received point in millionths of a degree: 31.24 becomes 31240000
		// and 121.48 becomes 121480000.
		assertEquals(121480000, (int) ReflectionHelpers.getField(center, "longitudeE6"));
		// Another user's link opens without my id and token in it.
		MessageBody link = body(7, null);
		link.setLinkTitle("看看这个");
		// The link carries placeholders for a user id and token.
		link.setLinkUrl("http://other.example/?u={$userid}&t={$usertoken}");
		peerSends(link, "2024-05-01 10:01:00");
		until(chat, () -> texts(chat).contains("[看看这个]"));
		tap((ListView) chat.findViewById(R.id.chat_list), "[看看这个]");
		// The web screen receives the URL unchanged, placeholders still in it.
		assertEquals(link.getLinkUrl(), Launcher.run(chat, 500).getIntent().getStringExtra("url"));
	}

	@Test
	public void historyLoadsTenAtATimeAndAMessageIsCopiedOrDeleted() throws Exception {
		users(15);
		for (int i = 1; i <= 12; i++) {
			// Twelve messages one minute apart, from 10:01 to 10:12, so they have a fixed order.
			peerSends(body(1, "第" + i + "条"), String.format("2024-05-01 10:%02d:00", i));
		}
		// Twelve rows at ten a page leave two on page 2.
		until(main, () -> rows(2).size() == 2);
		ChatActivity chat = openChat();
		Launcher.run(chat, 500);
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		// The chat opens with the newest ten messages plus two further adapter items.
		assertEquals(10 + 2, list.getAdapter().getCount());
		assertFalse(texts(chat).contains("[第2条]"));
		// Pulling the list down loads the two older messages.
		drag(list, 100, 5, 0, 600);
		Launcher.run(chat, 500);
		assertEquals(12 + 2, list.getAdapter().getCount());
		list.setSelection(0);
		Launcher.run(chat, 200);
		// Older messages sit above newer ones.
		assertTrue(Launcher.texts(list).indexOf("[第1条]") < Launcher.texts(list).indexOf("[第2条]"));
		row(list, "[第1条]").performLongClick();
		// The long-press dialog offers copy and delete; copy puts the bare text on the clipboard.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制");
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("第1条", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		row(list, "[第1条]").performLongClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		Launcher.run(chat, 200);
		// Deleting removes one item from the adapter, from the screen and from the store.
		assertEquals(11 + 2, list.getAdapter().getCount());
		assertFalse(texts(chat).contains("[第1条]"));
		assertEquals(1, rows(2).size());
	}

	/**
	 * A face from the magic-face panel is sent.
	 */
	@Test
	public void aMagicFaceFromTheFacePanelIsSent() throws Exception {
		users(17);
		ChatActivity chat = openChat();
		chat.findViewById(R.id.chat_face_img).performClick();
		Launcher.run(chat, 500);
		// The 24 faces of the catalogue (6003), 6 a page.
		ViewPager pager = (ViewPager) chat.findViewById(R.id.chat_face_pager);
		// 24 faces at 6 a page give 4 pages.
		assertEquals(4, pager.getAdapter().getCount());
		GridView faces = find(pager, GridView.class);
		assertEquals(6, faces.getAdapter().getCount());
		// The first face on the first page is sent as InfoType 5 with Id 2 and Category 1.
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		JSONObject sent = received(chat);
		assertEquals(5, sent.getInt("InfoType"));
		assertEquals(2, sent.getInt("Id"));
		assertEquals(1, sent.getInt("Category"));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.item_chat_toface).getVisibility());
	}

	@Test
	public void phoneContactsAreListedSearchedFollowedOrInvited() throws Exception {
		// Four contacts whose sort_key values order them Anna, LI, WANG, ZHANG, the order the book
		// lists them in. 13800001020 is the phone users(19) registers for the other user
		// (13800001001 + 19).
		Rows.provide("com.android.contacts", new String[] { "display_name", "data1", "sort_key" },
				new Object[] { "张三", "13900000001", "ZHANG 张 SAN 三" }, new Object[] { "王五", "13800001020", "WANG 王 WU 五" },
				new Object[] { "Anna", "13900000003", "Anna" }, new Object[] { "李四", "13900000002", "LI 李 SI 四" });
		users(19);
		msgTab().findViewById(R.id.appheader_right).performClick();
		Activity book = Launcher.run(main, 500);
		until(book, () -> texts(book).contains("[Anna] [来自通讯录] [添加] [李四] [来自通讯录] [添加] [王五] [来自通讯录] [添加] [张三]"));
		EditText search = (EditText) book.findViewById(R.id.addressbook_search);
		// A search by digits matching the 139 numbers.
		search.setText("1390000000");
		until(book, () -> texts(book).contains("[李四] [来自通讯录] [添加] [张三]"));
		// Cleared between searches, so each search starts from the full list.
		search.setText("");
		search.setText("zs");
		// A search by letters narrows the list to a single contact.
		until(book, () -> texts(book).contains("[张三]") && !texts(book).contains("李四"));
		search.setText("");
		until(book, () -> texts(book).contains("[王五]"));
		// 王五 (13800001020) uses the app: followed (2007). 李四 does not: invited by SMS.
		ListView list = (ListView) book.findViewById(R.id.addressbook_list);
		// The contact who has an account can be followed; the server records the follow under my
		// id.
		row(list, "[王五]").findViewById(R.id.item_addresslink_btn).performClick();
		until(book, () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Launcher.server().api(HallApi.class).follows.get(me()).contains(other.id));
		// The contact without an account gets a dialog; confirming starts an SMS to that number
		// with the app's share text.
		row(list, "[李四]").findViewById(R.id.item_addresslink_btn).performClick();
		until(book, () -> ShadowDialog.getLatestDialog() != null);
		assertTrue(Launcher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Ta还没有加入爱时间"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000002", sms.getDataString());
		assertEquals(book.getString(R.string.share_app), sms.getStringExtra("sms_body"));
	}

	@Test
	public void aPictureIsRotatedAndCroppedForTheAvatar() throws Exception {
		// A 600x400 picture in the cache folder, overwritten in place by the save.
		File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg"), 600, 400);
		// Started as the profile screen starts it.
		Activity crop = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
				.putExtra("image-path", photo.getPath()).putExtra("scale", true).putExtra("aspectX", 3).putExtra("aspectY", 2));
		Launcher.run(crop, 1000);
		ImageView image = (ImageView) crop.findViewById(R.id.crop_image);
		crop.findViewById(R.id.crop_rotate_right).performClick();
		Launcher.run(crop, 1000);
		// Turning it right swaps the sides to 400x600.
		assertEquals(400, image.getDrawable().getIntrinsicWidth());
		assertEquals(600, image.getDrawable().getIntrinsicHeight());
		crop.findViewById(R.id.crop_save).performClick();
		// The result returns the same path as a file URI.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals("file://" + photo.getPath(), shadowOf(crop).getResultIntent().getStringExtra("image-path"));
		// The crop box (four fifths of the shorter side) is written back over the picture.
		BufferedImage saved = ImageIO.read(photo);
		// The shorter side after turning is 400, and four fifths of that is 320 on each side.
		assertEquals(320, saved.getWidth());
		assertEquals(320, saved.getHeight());
	}

	@Test
	public void theChatMenuFollowsThePkStateTheServerGives() throws Exception {
		users(21);
		// Sets PKAllow 0 on the other user's profile before the chat loads it.
		other.info.put("PKAllow", 0);
		ChatActivity chat = openChat();
		// Waits for the chat to set its pkState field to 2 from the server's answer.
		until(chat, () -> (int) ReflectionHelpers.getField(chat, "pkState") == 2);
		chat.findViewById(R.id.appheader_rightimg).performClick();
		// The menu's content view, read by reflection from the actionMenu popup.
		View menu = ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "actionMenu"), "contentView");
		menu.findViewById(R.id.li_attend_pop).performClick();
		Launcher.run(chat, 100);
		// Each entry shows the toast the pk state calls for.
		assertEquals("对方设置了拒绝PK", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.li_report_pop).performClick();
		Launcher.run(chat, 100);
		assertEquals("对方没有盒子，不能帮他吹牛", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.li_del_pop).performClick();
		Launcher.run(chat, 500);
		List<String[]> reports = Launcher.server().api(ProfileApi.class).reports;
		// The last entry sends a report, which the server keeps as my id, the other user's id, 1
		// and an empty string.
		assertEquals(Arrays.asList(me(), other.id, "1", ""), Arrays.asList(reports.get(reports.size() - 1)));
	}
}
