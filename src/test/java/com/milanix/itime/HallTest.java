/*
 * Drives the app's main screen end to end under Robolectric against an in-process server. Each
 * test seeds the server's API objects with accounts, posts, PK games, follows or last-seen times.
 * It then logs in through Launcher, which starts a fresh app and runs its looper, and checks
 * views, toasts, preferences and server state. Launcher.server() creates the server only once and
 * then reuses it, so users registered by one test can remain for later ones. That is why counts
 * are compared with accounts().users rather than fixed numbers. The helpers uids, row and at
 * translate server ids into list positions and row views.
 */
package com.milanix.itime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.milanix.itime.activity.discover.game.GameVSActivity;
import com.milanix.itime.activity.login.LoginActivity;
import com.milanix.itime.activity.login.Regist1Activity;
import com.milanix.itime.activity.main.FilterActivity;
import com.milanix.itime.activity.main.IWantActivity;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.activity.main.NearActivity;
import com.milanix.itime.activity.main.RecommendActivity;
import com.milanix.itime.activity.msg.XmppConnectionManager;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.model.shop.UserProfile;
import com.milanix.lib.database2.ChatDao;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.AccountApi;
import stubserver.DynamicApi;
import stubserver.GameApi;
import stubserver.HallApi;
import stubserver.StubServer;
import stubserver.WantApi;

/** The main screen: tabs, badges, and the hall with its filter, nearby and recommended users. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

	/**
	 * Only phone() increments this, so each number it hands out differs from the ones before it in
	 * the same run.
	 */
	static int phones;

	/** A new phone number for each user these tests register on the in-process server. */
	static String phone() {
		// The first call returns "17600000000", the next "17600000001", and so on.
		return String.valueOf(17600000000L + phones++);
	}

	static AccountApi accounts() throws Exception {
		// Starts the server on first use, then returns its account API object.
		return Launcher.server().api(AccountApi.class);
	}

	static AccountApi.User user(String name) throws Exception {
		// Registers with password "pw" and a fixed last argument of 1. The tests only list these
		// users and never log in as them.
		return accounts().register(Launcher.server(), phone(), "pw", name, 1);
	}

	/** Starts the app logged in (Launcher makes each start a new process); returns MainActivity. */
	static MainActivity login(String phone) throws Exception {
		// runUntil returns at once if startLoggedIn already reached MainActivity. The 1500 ms run
		// lets the tabs' first requests finish. If MainActivity never started within 30 s, the
		// cast fails.
		return (MainActivity) Launcher.run(Launcher.runUntil(Launcher.startLoggedIn(phone, "secret"), MainActivity.class, 30000), 1500);
	}

	static IWantActivity hall(MainActivity main) {
		// The hall is the tab host's child activity with the id "timeIntent".
		return (IWantActivity) main.getLocalActivityManager().getActivity("timeIntent");
	}

	/** The uids of the hall rows, in order (the recommendation placeholder left out). */
	static List<String> uids(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Rows come from either of two UserProfile classes, and each gives a uid. Any other
			// item gives 0 and is dropped.
			int uid = item instanceof UserProfile ? ((UserProfile) item).getUid()
					: item instanceof com.milanix.itime.model.profile.UserProfile ? ((com.milanix.itime.model.profile.UserProfile) item).getUid() : 0;
			if (uid != 0) {
				out.add(uid + "");
			}
		}
		return out;
	}

	/** Scrolls the list to the row of the given uid and returns its view. */
	static View row(Activity a, ListView list, String uid) throws Exception {
		// Turns an index among the user rows into a ListView position by adding the header views,
		// plus one in the hall for the row that uids skips. For example, index 2 with one header
		// in the hall gives position 4.
		return at(a, list, uids(list).indexOf(uid) + list.getHeaderViewsCount() + (a instanceof IWantActivity ? 1 : 0));
	}

	static View at(Activity a, ListView list, int pos) throws Exception {
		// Selecting the position makes the list lay it out; the 300 ms run lets that layout
		// happen.
		list.setSelection(pos);
		Launcher.run(a, 300);
		// A ListView keeps views only for visible rows, so the child index is the position minus
		// the first visible one.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static void scrollToEnd(Activity a, ListView list) throws Exception {
		// Brings the last rows on screen, which the list uses to fetch its next page. The 1500 ms
		// run gives that request time to return.
		list.setSelection(list.getCount() - 2);
		Launcher.run(a, 1500);
	}

	@Test
	public void tabsShowTheirScreensAndTheIndexExtraPicksTheFirst() throws Exception {
		MainActivity main = login(phone());
		LocalActivityManager tabs = main.getLocalActivityManager();
		ViewGroup frame = main.findViewById(R.id.father_mian_layout);
		// Buttons and tab ids are paired by index. The time tab comes last, so the loop leaves the
		// hall showing.
		int[] buttons = { R.id.main_msg_lay, R.id.main_discover_lay, R.id.main_my_lay, R.id.main_time_lay };
		String[] ids = { "msgIntent", "discoverIntent", "myIntent", "timeIntent" };
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			Launcher.run(main, 300);
			assertEquals(ids[i], tabs.getCurrentId());
			// Exactly one child shows that the previous tab's view was removed, not stacked under
			// the new one.
			assertEquals(1, frame.getChildCount());
			assertSame(tabs.getActivity(ids[i]).getWindow().getDecorView(), frame.getChildAt(0));
		}
		// The "index" extra 3 selects the discover tab, even though its button is second in the
		// bar.
		MainActivity third = (MainActivity) Launcher.start(new Intent(main, MainActivity.class).putExtra("index", 3));
		assertEquals("discoverIntent", third.getLocalActivityManager().getCurrentId());
		assertSame(third.getLocalActivityManager().getActivity("discoverIntent").getWindow().getDecorView(),
				((ViewGroup) third.findViewById(R.id.father_mian_layout)).getChildAt(0));
	}

	@Test
	public void loggedOutOverlayOpensLoginAndRegister() throws Exception {
		// Starts the server and sets the HTTP proxy before the launch, even though nobody logs in.
		Launcher.server();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Saves the same app-version preference as startLoggedIn but no user, so MainActivity
		// opens with the logged-out overlay.
		PreferenceUtil.saveSharePreferensApp(Collections.singletonMap("appVersion", NetworkUtil2.getVersion(app)), app);
		MainActivity main = (MainActivity) Launcher.runUntil(Launcher.launch(), MainActivity.class, 30000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_noaccount).getVisibility());
		main.findViewById(R.id.main_login).performClick();
		Activity login = Launcher.run(main, 300);
		assertTrue(login instanceof LoginActivity);
		// These extras, "from" 1 and "type" 1, are what the overlay buttons pass to the login and
		// register screens.
		assertEquals(1, login.getIntent().getIntExtra("from", 0));
		main.findViewById(R.id.main_regist).performClick();
		Activity regist = Launcher.run(main, 300);
		assertTrue(regist instanceof Regist1Activity);
		assertEquals(1, regist.getIntent().getIntExtra("type", 0));
	}

	/** What XmppMessageListener does for incoming chats: unread rows, the flag, the broadcast. */
	static void receive(BaseApplication app, int count) {
		// MainActivity's badge counts these unread chat rows; the preference flag and the
		// broadcast make it recount.
		for (int i = 0; i < count; i++) {
			ChatSession chat = new ChatSession();
			chat.setOtherUid(1);
			new ChatDao(app).insertChat(chat);
		}
		PreferenceUtil.saveSharePreferensUser(Collections.singletonMap("uu_bord_msg", "1"), app);
		app.sendBroadcast(new Intent("all_boredcase"));
	}

	@Test
	public void unreadChatsRaiseTheMessageBadgeAndADynamicNoticeTheDiscoverDot() throws Exception {
		MainActivity main = login(phone());
		BaseApplication app = (BaseApplication) main.getApplication();
		TextView badge = main.findViewById(R.id.main_msg_point);
		receive(app, 2);
		Launcher.run(main, 1500);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Two rows show "2". Another 98 make 100, which the badge caps as "99+".
		assertEquals("2", badge.getText().toString());
		receive(app, 98);
		Launcher.run(main, 1500);
		assertEquals("99+", badge.getText().toString());

		main.findViewById(R.id.main_msg_lay).performClick();
		Launcher.run(main, 300);
		assertEquals(View.GONE, badge.getVisibility());
		// Opening the message tab resets the flag to an empty string and hides the badge.
		assertEquals("", PreferenceUtil.getSharePreferensUser("uu_bord_msg", app));
		// With the message tab showing, a new message raises no badge.
		receive(app, 1);
		Launcher.run(main, 1500);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("", PreferenceUtil.getSharePreferensUser("uu_bord_msg", app));

		// The discover dot follows the preference "one_notify_dynamic", read when this broadcast
		// arrives.
		PreferenceUtil.saveSharePreferensUser(Collections.singletonMap("one_notify_dynamic", "1"), app);
		app.sendBroadcast(new Intent("dynamic_opt_boredcase"));
		Launcher.run(main, 300);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_discover_point).getVisibility());
		main.findViewById(R.id.main_discover_lay).performClick();
		Launcher.run(main, 300);
		assertEquals(View.GONE, main.findViewById(R.id.main_discover_point).getVisibility());
	}

	/** Registers users until the server holds a multiple of ten, at least twenty. */
	static void fillToTens() throws Exception {
		// For example, 23 users leads to 7 more registrations to reach 30, and 5 users leads to 15
		// to reach 20. Pages of ten then fill exactly.
		while (accounts().users.size() < 20 || accounts().users.size() % 10 != 0) {
			user("路人");
		}
	}

	/** A finished PK game that the winner played against the other. */
	static void played(AccountApi.User winner, AccountApi.User other) throws Exception {
		// The winner is both the sender and the winner; state 1 marks the game finished.
		GameApi.Pk pk = new GameApi.Pk();
		pk.from = pk.winner = winner.id;
		pk.to = other.id;
		pk.state = 1;
		GameApi game = Launcher.server().api(GameApi.class);
		// The id is taken from the list size under the same lock as the add, so two callers cannot
		// take the same id.
		synchronized (game) {
			pk.id = game.pks.size() + 1;
			game.pks.add(pk);
		}
	}

	@Test
	public void hallListsUsersWithTheirPanelsPagesToTheEndAndRefreshes() throws Exception {
		String phone = phone();
		AccountApi.User me = accounts().register(Launcher.server(), phone, "secret", "阿明", 2);
		AccountApi.User rival = user("对手");
		// Gives my row a post to show next to my PK win.
		Launcher.server().api(DynamicApi.class).post(me.id, "周末去爬山", new ArrayList<String>(), "", 0, "");
		played(me, rival);
		// My want, published as the app's 8001 would.
		StubServer.Request publish = new StubServer.Request();
		publish.args = new String[] { publish.code = "8001", "101" };
		publish.session = Launcher.server().newSession(me.id);
		Launcher.server().api(WantApi.class).handle(Launcher.server(), publish);
		// Keeps the total at a multiple of ten, so the final page request comes back empty.
		fillToTens();
		MainActivity main = login(phone);
		IWantActivity hall = hall(main);
		ListView list = hall.findViewById(R.id.iwant_list);
		// Page 1: ten users, the one seen last (me) first, with my post and my PK win.
		assertEquals(10, uids(list).size());
		assertEquals(me.id, uids(list).get(0));
		String mine = Launcher.texts(row(hall, list, me.id));
		assertTrue(mine, mine.contains("[阿明]") && mine.contains("[周末去爬山]") && mine.contains("赛场战胜了") && mine.contains("[对手]"));
		assertTrue(mine, mine.contains("[蓝牙耳机]") && mine.contains("[已吹12分钟]"));
		// Scrolling to the end loads the next pages until an empty one ends loading.
		for (int pages = 1; ReflectionHelpers.<Boolean>getField(list, "canLoadMore") && pages < 20; pages++) {
			scrollToEnd(hall, list);
		}
		assertFalse(ReflectionHelpers.<Boolean>getField(list, "canLoadMore"));
		// Equal sets together with equal sizes show that every user appears exactly once across
		// all pages.
		assertEquals(accounts().users.keySet(), new HashSet<String>(uids(list)));
		assertEquals(accounts().users.size(), uids(list).size());
		// Pull to refresh: page 1 again, as the server has it now.
		me.info.put("NickName", "阿明明");
		// The pull gesture is checked at the top, so scroll back to the first row, trying at most
		// 100 times.
		for (int i = 0; i < 100 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-list.getHeight());
		}
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 10 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_UP, 400 } }) {
			// Down at y 0, then moves to 10 and 400 and lets go: a 400 px drag at x 10, all
			// stamped with the same time.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
		Launcher.run(hall, 1500);
		// A refresh replaces the list with a single ten-user page rather than appending to it.
		assertEquals(10, uids(list).size());
		assertTrue(Launcher.texts(row(hall, list, me.id)).contains("[阿明明]"));
	}

	/** Hands a finished screen's result to the tab that asked for it, as the system does for an ActivityGroup. */
	static void deliver(MainActivity main, String tab, int requestCode, Activity done) {
		// Calls Activity's hidden dispatchActivityResult with the tab id as the target. It passes
		// no ComponentCaller and "result" as the reason, so the tab's onActivityResult receives
		// the filter's result code and intent.
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult", ClassParameter.from(String.class, tab),
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, shadowOf(done).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(done).getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
	}

	/**
	 * The select view's second child holds the options; the option index picks which one to click.
	 */
	static void choose(Activity a, int select, int option) {
		((ViewGroup) ((ViewGroup) a.findViewById(select)).getChildAt(1)).getChildAt(option).performClick();
	}

	@Test
	public void filterNarrowsTheHallToMatchingUsers() throws Exception {
		String phone = phone();
		AccountApi.User me = accounts().register(Launcher.server(), phone, "secret", "阿芳", 1);
		AccountApi.User man = user("男士"), young = user("年轻"), married = user("已婚"), away = user("不在线");
		for (AccountApi.User u : new AccountApi.User[] { me, man, young, married, away }) {
			// Every user starts at age 40 and Affective 1; each user below then differs in exactly
			// one field.
			u.info.put("Old", 40).put("Affective", 1);
		}
		man.info.put("Sex", 2);
		young.info.put("Old", 30);
		married.info.put("Affective", 3);
		HallApi hallApi = Launcher.server().api(HallApi.class);
		for (AccountApi.User u : new AccountApi.User[] { man, young, married }) {
			hallApi.lastSeen.put(u.id, System.currentTimeMillis());
		}
		// Two hours ago lies outside the within-the-hour time filter.
		hallApi.lastSeen.put(away.id, System.currentTimeMillis() - 2 * 3600000L);
		MainActivity main = login(phone);
		IWantActivity hall = hall(main);
		hall.findViewById(R.id.appheader_right).performClick();
		Activity filter = Launcher.run(main, 300);
		assertTrue(filter instanceof FilterActivity);
		choose(filter, R.id.fileter_sex, 1);
		choose(filter, R.id.fileter_age, 4);
		choose(filter, R.id.fileter_situation, 1);
		choose(filter, R.id.fileter_time, 1);
		filter.findViewById(R.id.btn_sure).performClick();
		assertTrue(filter.isFinishing());
		// Request code 100 goes to the hall tab, because the filter's finish alone returns nothing
		// here.
		deliver(main, "timeIntent", 100, filter);
		Launcher.run(main, 1500);
		// Female, over 35, single, seen within the hour: of these five only me.
		assertEquals(Collections.singletonList(me.id), uids(hall.<ListView>findViewById(R.id.iwant_list)));
	}

	@Test
	public void nearbyListsTheSameAreaFirstThenTheSameCityThenTheSameProvince() throws Exception {
		String phone = phone();
		AccountApi.User me = accounts().register(Launcher.server(), phone, "secret", "阿强", 2);
		AccountApi.User province = user("同省"), area = user("同区"), city = user("同城");
		province.info.put("Province", "广东省").put("City", "深圳市").put("Area", "南山区");
		area.info.put("Province", "广东省").put("City", "广州市").put("Area", "天河区");
		city.info.put("Province", "广东省").put("City", "广州市").put("Area", "越秀区");
		// The app reports where I am after login.
		LocationClient.setTestLocation(new BDLocation(23.13, 113.33, "广东省", "广州市", "天河区", "广东省广州市天河区"));
		((BaseApplication) RuntimeEnvironment.getApplication()).mLocationClient.start();
		MainActivity main = login(phone);
		LocationClient.setTestLocation(null);
		// Waits up to 100 runs of 100 ms for the server to store my area.
		for (int i = 0; i < 100 && !me.info.has("Area"); i++) {
			Launcher.run(main, 100);
		}
		hall(main).findViewById(R.id.appheader_left).performClick();
		Activity nearby = Launcher.run(main, 1500);
		assertTrue(nearby instanceof NearActivity);
		List<String> shown = uids(nearby.<ListView>findViewById(R.id.visitor_list));
		// Both me and the same-area user are in the same district, so their order is not fixed and
		// they are compared as a set. Next come the same-city user, then the same-province one.
		assertEquals(new HashSet<String>(Arrays.asList(me.id, area.id)), new HashSet<String>(shown.subList(0, 2)));
		assertEquals(Arrays.asList(city.id, province.id), shown.subList(2, 4));
		assertTrue(Launcher.texts(nearby.getWindow().getDecorView()).contains("[附近的人]"));
	}

	@Test
	public void aHallRowChallengesToPkUnlessTheUserTurnedPkOff() throws Exception {
		AccountApi.User refuses = user("不玩"), allows = user("来战");
		refuses.info.put("PKAllow", 0);
		played(refuses, allows);
		MainActivity main = login(phone());
		IWantActivity hall = hall(main);
		ListView list = hall.findViewById(R.id.iwant_list);
		// Loads pages until both users are listed, for at most 20 pages.
		for (int i = 0; i < 20 && !uids(list).containsAll(Arrays.asList(refuses.id, allows.id)); i++) {
			scrollToEnd(hall, list);
		}
		for (AccountApi.User u : new AccountApi.User[] { refuses, allows }) {
			View row = row(hall, list, u.id);
			// Opens the row's menu, then presses its PK button.
			row.findViewById(R.id.pk_btn_right).performClick();
			row.findViewById(R.id.li_btn_pk).performClick();
		}
		// The latest toast is the refusal, so pressing PK on the allowing user showed no toast.
		assertEquals("对方拒绝接收PK邀请", ShadowToast.getTextOfLatestToast());
		Activity vs = Launcher.run(main, 500);
		assertTrue(vs instanceof GameVSActivity);
		// The server id is a string, while the intent carries the uid as an int.
		assertEquals(Integer.parseInt(allows.id), ((PkGameResult) vs.getIntent().getSerializableExtra("pkGame")).getOtherUid());
	}

	@Test
	public void recommendationsChangePageAndFollow() throws Exception {
		String phone = phone();
		AccountApi.User me = accounts().register(Launcher.server(), phone, "secret", "阿东", 2);
		AccountApi.User a = user("甲"), b = user("乙"), close = user("同好");
		HallApi hallApi = Launcher.server().api(HallApi.class);
		for (AccountApi.User u : new AccountApi.User[] { me, close }) {
			// Both me and close follow a and b, so close shares two follows with me. That gives
			// the closeness of 2 checked below.
			hallApi.follows.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet()).addAll(Arrays.asList(a.id, b.id));
		}
		fillToTens();
		MainActivity main = login(phone);
		IWantActivity hall = hall(main);
		// Position 1 holds the recommendation row.
		View header = at(hall, hall.<ListView>findViewById(R.id.iwant_list), 1);
		// The user who follows the most of the ones I follow comes first.
		assertEquals("同好", ((TextView) header.findViewById(R.id.item_top_name)).getText().toString());
		assertEquals("与你的亲密度：2", ((TextView) header.findViewById(R.id.item_top_relation)).getText().toString());
		header.findViewById(R.id.item_top_btn_change).performClick();
		Launcher.run(main, 1000);
		assertNotEquals("同好", ((TextView) header.findViewById(R.id.item_top_name)).getText().toString());

		header.findViewById(R.id.item_top_more).performClick();
		Activity more = Launcher.run(main, 1500);
		assertTrue(more instanceof RecommendActivity);
		ListView list = more.findViewById(R.id.visitor_list);
		assertEquals(10, uids(list).size());
		scrollToEnd(more, list);
		// Excludes me, a and b. With 30 users, for example, 27 are others, and one page plus one
		// more after scrolling shows min(20, 27) = 20 distinct users.
		int others = accounts().users.size() - 3;
		assertEquals(Math.min(20, others), new HashSet<String>(uids(list)).size());
		assertFalse(uids(list).contains(a.id) || uids(list).contains(me.id));

		String first = uids(list).get(0);
		Button follow = row(more, list, first).findViewById(R.id.item_top_btn_attend);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		Launcher.run(more, 1000);
		assertEquals("取消", follow.getText().toString());
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(hallApi.follows(me.id).contains(first));
		follow.performClick();
		Launcher.run(more, 1000);
		assertEquals("关注", follow.getText().toString());
		// Following and then unfollowing leaves exactly the two follows seeded above.
		assertEquals(new HashSet<String>(Arrays.asList(a.id, b.id)), hallApi.follows(me.id));
	}

	@Test
	public void hallRowLikesAPostAndOpensTheUsersHome() throws Exception {
		AccountApi.User author = user("作者");
		DynamicApi.Post post = Launcher.server().api(DynamicApi.class).post(author.id, "今天天气好", new ArrayList<String>(), "", 0, "");
		MainActivity main = login(phone());
		IWantActivity hall = hall(main);
		ListView list = hall.findViewById(R.id.iwant_list);
		for (int i = 0; i < 20 && !uids(list).contains(author.id); i++) {
			scrollToEnd(hall, list);
		}
		// Likes notify the post's owner on the chat server: wait for the app's chat login.
		for (int i = 0; i < 100 && !(XmppConnectionManager.connection != null && XmppConnectionManager.connection.isAuthenticated()); i++) {
			Launcher.run(main, 100);
		}
		View row = row(hall, list, author.id);
		TextView zan = row.findViewById(R.id.txt_zan_num);
		assertEquals("赞(0)", zan.getText().toString());
		// Opens the row's menu, then presses like.
		row.findViewById(R.id.dynamic_btn_right).performClick();
		row.findViewById(R.id.li_btn_zan).performClick();
		Launcher.run(main, 1000);
		assertEquals("取消赞(1)", zan.getText().toString());
		// The post's likes must hold only the logged-in user's id.
		assertEquals(Collections.singleton(((BaseApplication) main.getApplication()).getUserID()), post.likes);
		row.findViewById(R.id.dynamic_btn_right).performClick();
		row.findViewById(R.id.li_btn_zan).performClick();
		Launcher.run(main, 1000);
		assertEquals("赞(0)", zan.getText().toString());
		assertTrue(post.likes.isEmpty());

		int pos = list.getPositionForView(row);
		// Uses the row's position as both the position and the id of the click.
		list.performItemClick(row, pos, pos);
		Activity home = Launcher.run(main, 500);
		assertTrue(home instanceof PersonalHomeActivity);
		assertEquals(author.id, home.getIntent().getStringExtra("uid"));
	}
}
