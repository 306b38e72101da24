/*
 * Drives the logged-in app against the server from Launcher, seeding that server's state through
 * its API objects before each walk through the screens. Helpers find or register users, add posts,
 * and send encrypted requests in another user's session. UI helpers log in, switch the main
 * ActivityGroup to its "my" tab, tap views and rows, and run the looper for a number of
 * milliseconds. Each test checks both what the screens show and what the server objects recorded,
 * such as follows, likes, replies, visits, feedback and fields of user info. The static main keeps
 * the screen from the latest my() call for tests that later switch tabs.
 */
package com.milanix.itime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.*;

import com.milanix.itime.activity.discover.*;
import com.milanix.itime.activity.discover.game.GameVSActivity;
import com.milanix.itime.activity.main.*;
import com.milanix.itime.activity.msg.ChatActivity;
import com.milanix.itime.activity.my.*;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.dynamic.*;
import com.milanix.itime.view.MySeekBar;
import com.milanix.lib.util.*;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import stubserver.*;

/** Friends, lists and settings: follows, search, visitors, my posts, feedback, settings, more, web pages. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * Returns the existing user for a phone, or registers one with the password "abc123" that my()
	 * logs in with. A repeated phone keeps the user's first name, because the name given later is
	 * ignored.
	 */
	static AccountApi.User user(String phone, String name) throws Exception {
		AccountApi accounts = Launcher.server().api(AccountApi.class);
		AccountApi.User u = accounts.byPhone(phone);
		return u != null ? u : accounts.register(Launcher.server(), phone, "abc123", name, 2);
	}

	/**
	 * Publishes a text post for the user with an empty image list, empty strings and 0 for the
	 * remaining arguments.
	 */
	static DynamicApi.Post post(AccountApi.User u, String info) throws Exception { return Launcher.server().api(DynamicApi.class).post(u.id, info, List.of(), "", 0, ""); }

	/** A request from another user's phone: "code,args" sent in a session of that user. */
	static void as(AccountApi.User u, String request) throws Exception {
		// A new session for the user's id provides the token sent in clear and the key used to
		// encrypt the request.
		StubServer.Session session = Launcher.server().newSession(u.id);
		URLConnection c = new URL(Launcher.server().url("api/AccUrl")).openConnection();
		c.setDoOutput(true);
		// The encrypted request is URL-encoded so that characters of the cipher text such as '+'
		// or '=' survive the form body.
		c.getOutputStream().write(("Token=" + session.token + "&Data=" + URLEncoder.encode(CryptoUtil.encrypt(request, session.newKey), "UTF-8"))
				.getBytes(StandardCharsets.UTF_8));
		// Asking for the input stream sends the request and waits for the response. The body is
		// closed unread.
		c.getInputStream().close();
	}

	/**
	 * Set by every my() call and read by tests that click other tabs of the same main screen.
	 */
	static Activity main;

	/** Logs in; returns the "my" tab. */
	static Activity my(String phone) throws Exception {
		main = Launcher.startLoggedIn(phone, "abc123");
		main.findViewById(R.id.main_my_lay).performClick();
		Launcher.run(main, 300);
		// The tab's activity exists under "myIntent" only after the tab click and the run above
		// it.
		return ((ActivityGroup) main).getLocalActivityManager().getActivity("myIntent");
	}

	/** Taps a view and returns the screen it opens. */
	static Activity open(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// Runs for 1500 ms, which gives a screen that loads from the server time to fill in.
		return Launcher.run(a, 1500);
	}

	/** Taps a MoreLineLay row (settings, more). */
	static Activity tap(Activity a, int row) throws Exception {
		// The row itself is a container, and only its inner control_more_layout takes the click.
		a.findViewById(row).findViewById(R.id.control_more_layout).performClick();
		return Launcher.run(a, 800);
	}

	/**
	 * Tests match this text against runs of bracketed, space-separated texts, such as "[好友11] [1]
	 * [亲密度 0]".
	 */
	static String screen(Activity a) { return Launcher.texts(a.getWindow().getDecorView()); }

	/**
	 * Counts the wrapped adapter, so header and footer views are left out. A list without headers
	 * or footers would not have a HeaderViewListAdapter, and the cast would throw.
	 */
	static int rows(ListView list) { return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); }

	/** Scrolls the list down to its end, loading the pages that come. */
	static void toEnd(ListView list, Activity a) throws Exception {
		// Always 40 scrolls of one list height, each followed by a 100 ms run, with no early stop
		// once the end is reached.
		for (int i = 0; i < 40; i++) {
			list.scrollListBy(list.getHeight());
			Launcher.run(a, 100);
		}
	}

	/** The row of the list whose texts hold the given text, scrolled into view. */
	static View row(ListView list, String text) {
		// Walks adapter positions, headers included. Each position is moved to the top and laid
		// out by idling the looper, so its view sits at child index pos minus the first visible
		// position. The method returns null if no row matches.
		for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
			list.setSelectionFromTop(pos, 0);
			shadowOf(Looper.getMainLooper()).idle();
			View v = list.getChildAt(pos - list.getFirstVisiblePosition());
			if (v != null && Launcher.texts(v).contains(text)) {
				return v;
			}
		}
		return null;
	}

	static void click(ListView list, String text) {
		View row = row(list, text);
		// If no row holds the text, row is null and getPositionForView receives null.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Searches on the search screen; its result list. */
	static ListView search(Activity search, String text) throws Exception {
		((EditText) search.findViewById(R.id.addmainfriend_edt1)).setText(text);
		search.findViewById(R.id.addmainfriend_search).performClick();
		Launcher.run(search, 1000);
		// The search screen reuses this ListView, so a test can keep the returned list and check
		// it again after a later search.
		return search.findViewById(R.id.server_list);
	}

	/** Picks the first platform of the share dialog showing; what the app then tells. */
	static String share() {
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
		shadowOf(Looper.getMainLooper()).idle();
		// Grid children exist only after the idle call above lays out the dialog.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return toast();
	}

	/** The latest toast, once the posted ones have shown. */
	static String toast() {
		// Idling runs the runnables posted to the main looper, so toasts posted from callbacks
		// have been shown.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next activity the app asked for (taken before Launcher.run starts it), checked to be of the given type. */
	static Intent started(Class<?> type) {
		// Each call removes the intent it returns, so the next call sees the following start. If
		// nothing was started, next is null and the test fails with an exception.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Taps an entry of a follow row's option sheet. */
	static void option(ListView list, String name, int entry) {
		row(list, name).findViewById(R.id.item_attend_opt).performClick();
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
	}

	@Test
	public void myFollowsArePagedAndLeadToAFriendsPageHisBoxPkChatAndUnfollow() throws Exception {
		AccountApi.User me = user("13700000001", "我自己");
		HallApi hall = Launcher.server().api(HallApi.class);
		// Registers 11 followed users with phones ending 111 to 121. The first of them,
		// 13700000111, is also the friend fetched below, so the friend is 好友11 and the empty name
		// passed there is not used.
		for (int i = 11; i <= 21; i++) {
			hall.follows.computeIfAbsent(me.id, k -> ConcurrentHashMap.newKeySet()).add(user("137000001" + i, "好友" + i).id);
		}
		AccountApi.User friend = user("13700000111", "");
		as(friend, "8001,101");
		WantApi.Want box = Launcher.server().api(WantApi.class).current(friend.id);
		// With minutes set to half the price, the follow row's seek bar is expected to show a
		// progress of 50.
		box.minutes = box.price / 2;
		Activity attend = open(my(me.phone), R.id.my_rel_friends);
		ListView list = attend.findViewById(R.id.attend_list);
		// The first page shows 10 of the 11 follows, and the 11th arrives only after scrolling to
		// the end.
		assertEquals(10, rows(list));
		toEnd(list, attend);
		assertEquals(11, rows(list));
		assertTrue(Launcher.texts(row(list, "好友11")).contains(box.name));
		assertEquals(50, ((MySeekBar) row(list, "好友11").findViewById(R.id.item_attend_bar)).getProgress());

		click(list, "好友11");
		assertTrue(screen(Launcher.run(attend, 1000)).contains("[好友11] [1] [亲密度 0]"));
		// Option entries 1 to 3 open the friend's box detail, a PK game against him, and a chat.
		// Each start is checked through its intent extra.
		option(list, "好友11", R.id.takephoto_txt1);
		assertEquals(box.id, started(IWantDetailActivity.class).getIntExtra("iwantId", 0));
		option(list, "好友11", R.id.takephoto_txt2);
		assertEquals(Integer.parseInt(friend.id), ((PkGameResult) started(GameVSActivity.class).getSerializableExtra("pkGame")).getOtherUid());
		option(list, "好友11", R.id.takephoto_txt3);
		assertEquals("好友11", ((ChatSession) started(ChatActivity.class).getSerializableExtra("chatUser")).getNickName());

		option(list, "好友11", R.id.takephoto_txt4);
		Launcher.run(attend, 1000);
		assertFalse(hall.follows(me.id).contains(friend.id));
		// After the unfollow the list shows 10 rows again and no longer holds 好友11.
		assertEquals(10, rows(list));
		assertNull(row(list, "好友11"));
		assertEquals(attend.getString(R.string.asyn_delattend_suss), toast());
	}

	@Test
	public void searchUsersByNameAndMyPostsByTextAndOpenTheResult() throws Exception {
		AccountApi.User me = user("13700000002", "搜索者");
		post(me, "周末去冲浪");
		post(me, "今天加班");
		post(user("13700000003", "被搜到的人"), "周日也冲浪");
		Activity my = my(me.phone);
		Activity search = open(open(my, R.id.my_rel_friends), R.id.attend_search);
		// Searching with an empty text box is refused with a toast before any request.
		search.findViewById(R.id.addmainfriend_search).performClick();
		assertEquals(search.getString(R.string.activity_addmainfriend_txt2), toast());
		ListView found = search(search, "被搜");
		assertEquals(1, rows(found));
		click(found, "被搜到的人");
		assertTrue(screen(Launcher.run(search, 1000)).contains("被搜到的人"));
		// I am not among the people found.
		search(search, "搜索者");
		// The same ListView as the first search now has 0 rows, because a search never finds the
		// searcher.
		assertEquals(0, rows(found));
		assertEquals(View.VISIBLE, search.findViewById(R.id.server_nodata).getVisibility());

		// The search row of my posts looks among my posts only.
		Activity posts = open(my, R.id.my_rel_show);
		((ListView) posts.findViewById(R.id.iwantdetail_list)).getChildAt(1).findViewById(R.id.item_dynamic_search).performClick();
		search = Launcher.run(posts, 500);
		found = search(search, "冲浪");
		assertEquals(1, rows(found));
		click(found, "周末去冲浪");
		assertEquals("周末去冲浪", ((DynamicPost) started(DynamicDetailActivity.class).getSerializableExtra("dynamic")).getContent());

		// The search row of the discover feed looks among everyone's posts.
		main.findViewById(R.id.main_discover_lay).performClick();
		Launcher.run(main, 1000);
		Activity feed = open(((ActivityGroup) main).getLocalActivityManager().getActivity("discoverIntent"), R.id.discover_show);
		((ListView) feed.findViewById(R.id.iwantdetail_list)).getChildAt(1).findViewById(R.id.item_dynamic_search).performClick();
		search = Launcher.run(feed, 500);
		// Both posts containing "冲浪" are found: the searcher's own post and the other user's.
		assertEquals(2, rows(search(search, "冲浪")));
	}

	@Test
	public void myVisitorsCountEachVisitorOnceAndOpeningTheirPageIsAVisit() throws Exception {
		AccountApi.User me = user("13700000004", "主人");
		AccountApi.User guest = user("13700000005", "访客甲");
		as(guest, "12014," + me.id);
		// The same request is sent twice, yet the list below counts the guest once.
		as(guest, "12014," + me.id);
		Activity visitors = open(open(my(me.phone), R.id.img_my_head), R.id.personal_rl_visitor);
		assertTrue(visitors instanceof MyVisitorListActivity);
		assertTrue(screen(visitors), screen(visitors).contains("[访客：1人] [今日：1人] [下拉刷新] [今天] [访客甲]"));
		click(visitors.findViewById(R.id.visitor_list), "访客甲");
		assertTrue(screen(Launcher.run(visitors, 1000)).contains("访客甲"));
		List<ProfileApi.Visit> visits = Launcher.server().api(ProfileApi.class).visits;
		// Opening the guest's page adds a visit whose host is the guest and whose visitor is the
		// logged-in user.
		assertEquals(guest.id, visits.get(visits.size() - 1).host);
		assertEquals(me.id, visits.get(visits.size() - 1).visitor);
	}

	@Test
	public void myPostsArePagedLikedRepliedOpenedLeadToATopicAndANewPhotoPostHeadsThem() throws Exception {
		AccountApi.User me = user("13700000006", "秀场主");
		for (int i = 0; i < 11; i++) {
			post(me, "我的第" + i + "条");
		}
		DynamicApi.Post newest = post(me, "最新一条 #攀岩日记#");
		post(user("13700000007", "邻居"), "邻居的 #攀岩日记#");
		DynamicApi dynamics = Launcher.server().api(DynamicApi.class);
		Activity posts = open(my(me.phone), R.id.my_rel_show);
		assertTrue(Launcher.texts(posts.findViewById(R.id.appheader_lefttxt)).contains("我的秀场"));
		ListView list = posts.findViewById(R.id.iwantdetail_list);
		// Twelve posts exist. The first page shows 11 rows, and the row count is 13 after
		// scrolling to the end.
		assertEquals(11, rows(list));
		toEnd(list, posts);
		assertEquals(13, rows(list));

		row(list, "最新一条").findViewById(R.id.img_zan).performClick();
		Launcher.run(posts, 1000);
		// The like is stored on the server post as a set that holds only the liker's id.
		assertEquals(Collections.singleton(me.id), newest.likes);
		assertTrue(Launcher.texts(row(list, "最新一条")).contains("赞 1"));
		row(list, "最新一条").findViewById(R.id.img_comment).performClick();
		((EditText) posts.findViewById(R.id.edit_reply)).setText("自己顶");
		posts.findViewById(R.id.btn_reply).performClick();
		Launcher.run(posts, 1000);
		assertEquals("自己顶", dynamics.replies.get(dynamics.replies.size() - 1).body);
		assertTrue(Launcher.texts(row(list, "最新一条")).contains("自己顶"));
		click(list, "我的第0条");
		assertEquals("我的第0条", ((DynamicPost) started(DynamicDetailActivity.class).getSerializableExtra("dynamic")).getContent());

		// The topic in a post opens the topic's posts, everyone's.
		TextView content = row(list, "最新一条").findViewById(R.id.item_content_txt);
		Spanned text = (Spanned) content.getText();
		// Fires the first clickable span of the post text, which here is the #攀岩日记# topic.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
		Activity topic = Launcher.run(posts, 1500);
		assertTrue(Launcher.texts(topic.findViewById(R.id.appheader_lefttxt)).contains("#攀岩日记#"));
		// The topic list counts 3 rows, and it includes the neighbour's post as well as the user's
		// own.
		assertEquals(3, rows(topic.findViewById(R.id.iwantdetail_list)));
		assertTrue(row(topic.findViewById(R.id.iwantdetail_list), "邻居的") != null);

		// A photo taken here goes to the publish screen; the published post heads the list.
		posts.findViewById(R.id.appheader_rightimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_txt1).performClick();
		// The camera intent is only recorded, not run. The test writes a JPEG to its EXTRA_OUTPUT
		// path and then delivers RESULT_OK to the screen as the camera's result.
		Intent camera = shadowOf(posts).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(posts).receiveResult(camera, Activity.RESULT_OK, null);
		// Runs the posts screen until a DynamicFabuActivity opens, for up to 10000 ms.
		Activity fabu = Launcher.runUntil(posts, DynamicFabuActivity.class, 10000);
		((EditText) fabu.findViewById(R.id.edit_content)).setText("刚拍的");
		fabu.findViewById(R.id.appheader_right).performClick();
		// Polls up to 50 times for 200 ms each until the unwrapped adapter's item 2, which counts
		// header views, is the new post.
		for (int i = 0; i < 50 && !"刚拍的".equals(((DynamicPost) list.getAdapter().getItem(2)).getContent()); i++) {
			Launcher.run(fabu, 200);
		}
		assertEquals("刚拍的", dynamics.posts.values().iterator().next().info);
		assertEquals("刚拍的", ((DynamicPost) list.getAdapter().getItem(2)).getContent());
	}

	@Test
	public void settingsBindQqWeChatAndSinaThroughTheSignInAndShareTheApp() throws Exception {
		AccountApi.User me = user("13700000008", "绑定者");
		Activity set = open(my(me.phone), R.id.li_set);
		tap(set, R.id.set_bindqq);
		assertEquals("绑定成功", toast());
		tap(set, R.id.set_bindwx);
		tap(set, R.id.set_bindsina);
		// Binding writes a fixed open id for each of the three platforms into the user's info.
		assertEquals("qq_uid weixin_uid sina_uid", me.info.getString("QQOpenId") + " " + me.info.getString("WxOpenID") + " " + me.info.getString("SinaOpenID"));
		for (int row : new int[] { R.id.set_bindqq, R.id.set_bindwx, R.id.set_bindsina }) {
			assertTrue(Launcher.texts(set.findViewById(row)).contains("已绑定"));
		}
		tap(set, R.id.set_share);
		assertEquals("分享成功", share());
	}

	@Test
	public void notificationSwitchesKeepMessagesLocallyAndPkInvitesOnTheServer() throws Exception {
		AccountApi.User me = user("13700000009", "提醒");
		Activity notify = tap(open(my(me.phone), R.id.li_set), R.id.set_notify);
		notify.findViewById(R.id.notifyset_msg).performClick();
		notify.findViewById(R.id.notifyset_dynamic).performClick();
		notify.findViewById(R.id.notifyset_dynamic).performClick();
		// Tapping messages once stores "0". Tapping posts twice brings the stored value back to
		// "1".
		assertEquals("0", PreferenceUtil.getSharePreferensApp(me.id + "app_msg", notify));
		assertEquals("1", PreferenceUtil.getSharePreferensApp(me.id + "app_dynamic", notify));

		View pk = notify.findViewById(R.id.notifyset_rightimg4);
		open(notify, R.id.notifyset_pk);
		assertEquals(0, me.info.getInt("PKAllow"));
		assertEquals("设置成功", toast());
		// The switch image keeps its state in a private field named on, which is read by
		// reflection.
		assertEquals(false, ReflectionHelpers.getField(pk, "on"));
		open(notify, R.id.notifyset_pk);
		assertEquals(1, me.info.getInt("PKAllow"));
		assertEquals(true, ReflectionHelpers.getField(pk, "on"));
		// The second tap allows PK invites again on the server and also stores "1" locally under
		// the user's id.
		assertEquals("1", PreferenceUtil.getSharePreferensApp(me.id + "app_pkSet", notify));
	}

	@Test
	public void moreShowsTheVersionChecksForUpdatesAndDialsTheServicePhone() throws Exception {
		Activity more = tap(open(my(user("13700000010", "关于").phone), R.id.li_set), R.id.set_more);
		assertTrue(Launcher.texts(more.findViewById(R.id.more_txt_version)).contains("Version 1.0"));
		tap(more, R.id.more_update);
		assertTrue(Launcher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前已是最新版本"));

		more.findViewById(R.id.more_txt_phone).performClick();
		assertTrue(Launcher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("400-000-0000"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:400-000-0000", call.getAction() + " " + call.getDataString());
	}

	@Test
	public void feedbackGoesToTheChosenDeveloperAndEmptyTextIsRefused() throws Exception {
		AccountApi.User me = user("13700000012", "吐槽者");
		SocialApi social = Launcher.server().api(SocialApi.class);
		Activity feedback = tap(open(my(me.phone), R.id.li_set), R.id.set_feedback);
		GridView developers = feedback.findViewById(R.id.feedback_grid);
		// The grid offers 4 developers to choose from.
		assertEquals(4, developers.getAdapter().getCount());
		feedback.findViewById(R.id.appheader_right).performClick();
		assertEquals("反馈内容不能为空", toast());

		developers.performItemClick(developers.getChildAt(2), 2, 0);
		EditText text = feedback.findViewById(R.id.feedback_content);
		assertEquals("@设计师", text.getHint().toString());
		text.setText(new String(new char[150]).replace('\0', '好'));
		// 150 characters are typed, but the counter shows 140/140.
		assertEquals("140/140", ((TextView) feedback.findViewById(R.id.feedback_monitor)).getText().toString());
		feedback.findViewById(R.id.appheader_right).performClick();
		Launcher.run(feedback, 1000);
		assertEquals("反馈成功", toast());
		assertTrue(feedback.isFinishing());
		String[] sent = social.feedback.get(social.feedback.size() - 1);
		// The stored feedback joins to the user id, the chosen grid index 2, and the text the
		// field kept.
		assertEquals(me.id + ",2," + text.getText(), String.join(",", sent));
	}

	/** The page the WebView of a web screen loaded, as the stand-in server serves it. */
	static String page(Activity web) throws Exception {
		// Fetches the URL the WebView last loaded over HTTP and decodes it as UTF-8.
		try (InputStream in = new URL(shadowOf((WebView) web.findViewById(R.id.today_event_webview)).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the page's first "slkj.name(...)" call on the object the app gave the WebView, as its JavaScript would. */
	static void js(Activity web, String html, String name) throws Exception {
		// The argument group stops at the first ')', so calls with nested parentheses are not
		// matched.
		Matcher call = Pattern.compile("slkj\\." + name + "\\(([^)]*)\\)").matcher(html);
		assertTrue(html, call.find());
		Object bridge = shadowOf((WebView) web.findViewById(R.id.today_event_webview)).getJavascriptInterface("slkj");
		List<Object> args = new ArrayList<Object>();
		for (String a : call.group(1).isEmpty() ? new String[0] : call.group(1).split(",")) {
			// Quoted arguments become strings with the quotes removed, and all other arguments are
			// parsed as Integer. For example, 'a',3 gives "a" and 3. Spaces around a comma would
			// make the parse throw.
			args.add(a.startsWith("'") ? a.substring(1, a.length() - 1) : (Object) Integer.valueOf(a));
		}
		// The lookup signature maps Integer to int and everything else to String, so the bridge
		// method must declare exactly those parameter types.
		Method m = bridge.getClass().getMethod(name, args.stream().map(a -> a instanceof Integer ? int.class : String.class).toArray(Class[]::new));
		// WebView exposes to JavaScript only methods annotated with @JavascriptInterface, so an
		// unannotated method would be unreachable from the page.
		assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
		m.invoke(bridge, args.toArray());
	}

	@Test
	public void webPagesAreServedAndTheirJavaScriptReachesTheApp() throws Exception {
		AccountApi.User me = user("13700000013", "页面");
		AccountApi.User star = user("13700000014", "吹牛大王");
		star.info.put("Lv", 99);
		as(star, "8001,102");
		Activity my = my(me.phone);
		Activity web = open(my, R.id.txt_my_level);
		assertEquals(Launcher.server().url("api/PagesUrl") + "?action=10015&Uid=" + me.id,
				shadowOf((WebView) web.findViewById(R.id.today_event_webview)).getLastLoadedUrl());
		String page = page(web);
		// The user with Lv 99 appears on the page before the logged-in user.
		assertTrue(page, page.indexOf("吹牛大王") < page.indexOf("页面"));
		js(web, page, "goPersonalHome");
		assertEquals(star.id, started(PersonalHomeActivity.class).getStringExtra("uid"));
		js(web, page, "goWantDetail");
		assertEquals(Launcher.server().api(WantApi.class).current(star.id).id, started(IWantDetailActivity.class).getIntExtra("iwantId", 0));
		js(web, page, "releaseWant");
		started(FabuWantActivity.class);

		// The invite page is a second web screen, opened from the same "my" tab.
		web = open(my, R.id.li_invite);
		js(web, page(web), "shareGameResult");
		assertEquals("分享成功", share());
	}
}
