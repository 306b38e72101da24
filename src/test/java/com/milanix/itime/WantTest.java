/*
 * Robolectric tests of the box ("want") features: picking goods, blowing into the microphone to
 * add minutes, giving a box up, blowing for a friend, comments and replies, collecting, sharing
 * and reporting, and the address for a finished box. Setup from other users goes through call(),
 * which hands requests straight to the server's WantApi with a fresh session. The app under test
 * is driven by clicks and Launcher.run pumps, with the local helpers tap, ok, menu and back. The
 * Microphone shadow replaces MediaRecorder.getMaxAmplitude so a test can set the breath level the
 * blow screen reads. phone() yields a new number on each call, so tests make their own users and
 * do not share state.
 */
package com.milanix.itime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milanix.itime.activity.discover.game.PKExchangActivity;
import com.milanix.itime.activity.main.BlowActivity;
import com.milanix.itime.activity.main.FabuWantActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.activity.main.RedPacketActiviy;
import com.milanix.itime.activity.main.SureAddressActivity;
import com.milanix.itime.activity.msg.XmppConnectionManager;
import com.milanix.itime.activity.my.MyHelpListActivity;
import com.milanix.itime.activity.my.MyIwantListActivity;
import com.milanix.itime.activity.my.MyWalletActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.activity.my.WebViewtActivity;
import com.milanix.itime.model.shop.UserProfile;
import com.milanix.itime.view.ControlDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;
import stubserver.HallApi;
import stubserver.ProfileApi;
import stubserver.StubServer;
import stubserver.WantApi;

/** Wants: picking a box, giving it up, blowing for a friend, the want's detail, addresses, my boxes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WantTest.Microphone.class)
public class WantTest {

	/** The microphone: the loudest level MediaRecorder heard since the last reading, as the test sets it. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Volatile so a level written by the test thread is seen by whichever thread polls the
		 * recorder.
		 */
		static volatile int level;

		@Implementation
		protected int getMaxAmplitude() {
			// Returns the level as set, on every call. Tests use 20000 for a strong breath, 100
			// for a weak one and 0 for silence.
			return level;
		}
	}

	/**
	 * Appended to each number so calls within the same second differ.
	 */
	static int phones;

	static String phone() {
		// Seconds mod 10,000,000, times 100, plus the counter, padded to nine digits: 1234567 s
		// with counter 3 gives "16123456703".
		return "16" + String.format("%09d", (System.currentTimeMillis() / 1000 % 10000000) * 100 + phones++);
	}

	static WantApi wants() throws Exception {
		return Launcher.server().api(WantApi.class);
	}

	static AccountApi.User user(String phone) throws Exception {
		AccountApi accounts = Launcher.server().api(AccountApi.class);
		// Reuses the account if the phone is already registered; otherwise it registers one with
		// password "secret", which login() also uses.
		return accounts.byPhone(phone) != null ? accounts.byPhone(phone) : accounts.register(Launcher.server(), phone, "secret", "用户" + phone.substring(7), 1);
	}

	/** A request the user makes on another phone, straight to the stand-in server; returns the reply's Body. */
	static JSONObject call(AccountApi.User u, Object... args) throws Exception {
		StubServer.Request r = new StubServer.Request();
		// Every argument is turned into text, so a null argument arrives as "null". The first
		// argument also serves as the request code.
		r.args = Arrays.stream(args).map(String::valueOf).toArray(String[]::new);
		r.code = r.args[0];
		r.session = Launcher.server().newSession(u.id);
		JSONObject reply = (JSONObject) wants().handle(Launcher.server(), r);
		// Fails with the server's Msg as the message unless State is "1".
		assertEquals(reply.optString("Msg"), "1", reply.getString("State"));
		return reply.getJSONObject("Body");
	}

	static int publish(AccountApi.User u, int goods) throws Exception {
		// Request 8001 publishes a box for the goods id; the reply carries the new WantId.
		return call(u, "8001", goods).getInt("WantId");
	}

	/** The friend buys a big ticket, blows for the want at full power and sends a note. */
	static void blowFor(AccountApi.User friend, int want) throws Exception {
		// Adds a big ticket first, so the server does not refuse the blow for lack of tickets.
		friend.info.put("BlowTime", friend.info.optInt("BlowTime") + 1);
		// Request 8003 starts the blow. Its reply's Minutes and NSession are passed on to 8008,
		// which records the blow together with the note.
		JSONObject blow = call(friend, "8003", want, 90, 2);
		call(friend, "8008", want, blow.get("Minutes"), "加油", 0, blow.get("NSession"), 0);
	}

	/** A friend with a box, just seen online (so near the top of the hall). */
	static AccountApi.User friendWithBox(int goods) throws Exception {
		AccountApi.User friend = user(phone());
		publish(friend, goods);
		// Marking the friend as seen now lets friendsBox find them in the hall.
		Launcher.server().api(HallApi.class).lastSeen.put(friend.id, System.currentTimeMillis());
		return friend;
	}

	/** Starts the app logged in (a new process: no chat connection left) and waits for its chat login. */
	static MainActivity login(String phone) throws Exception {
		user(phone);
		MainActivity main = (MainActivity) Launcher.runUntil(Launcher.startLoggedIn(phone, "secret"), MainActivity.class, 20000);
		// Polls the static chat connection up to 100 times (100 ms pump plus 50 ms sleep, about 15
		// s) until it is authenticated. It goes on without failing if that never happens.
		for (int i = 0; i < 100 && (XmppConnectionManager.connection == null || !XmppConnectionManager.connection.isAuthenticated()); i++) {
			Launcher.run(main, 100);
			Thread.sleep(50);
		}
		return main;
	}

	static Activity tab(MainActivity main, int button, String id) throws Exception {
		tap(main, button);
		// The tab's screen is a child of the main ActivityGroup, looked up by its id, such as
		// "myIntent" or "discoverIntent".
		return main.getLocalActivityManager().getActivity(id);
	}

	/** Taps the view and runs the app; returns the screen it leads to (or the same one). */
	static Activity tap(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return Launcher.run(a, 1500);
	}

	static Dialog dialog() {
		// This may be an older dialog that is already dismissed; callers check isShowing where
		// that matters.
		return ShadowDialog.getLatestDialog();
	}

	static Activity ok(Activity a, int button) throws Exception {
		dialog().findViewById(button).performClick();
		return Launcher.run(a, 1500);
	}

	/** Opens the "more" menu at the header; returns its rows. */
	static View menu(Activity a) throws Exception {
		tap(a, R.id.appheader_rightimg);
		// The menu is a popup window, reached through the application shadow's latest popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static Activity menu(Activity a, int row) throws Exception {
		menu(a).findViewById(row).performClick();
		return Launcher.run(a, 1500);
	}

	/** The child screen finishes: its result goes back to the screen that asked for it. */
	static void back(Activity parent, Activity child) throws Exception {
		assertTrue(child.isFinishing());
		// Hands the child's result code and data to the parent's onActivityResult through the
		// shadow, matched by the child's start intent, then lets the parent react.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Launcher.run(parent, 1500);
	}

	static String texts(Activity a) {
		return Launcher.texts(a.getWindow().getDecorView());
	}

	/** The texts of a list row as its list shows it. */
	static String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so this reflects current data
		// even for rows off screen.
		return all(list.getAdapter().getView(position, null, list));
	}

	static String all(View view) {
		// Each TextView's text goes in brackets followed by a space, depth first. A view that is
		// not VISIBLE is skipped along with its subtree. A row with title "A" and a hidden badge
		// gives "[A] ".
		StringBuilder out = new StringBuilder(view instanceof TextView ? "[" + ((TextView) view).getText() + "] " : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE ? all(((ViewGroup) view).getChildAt(i)) : "");
		}
		return out.toString();
	}

	/** The first view (depth first) that matches. */
	static View find(View view, Predicate<View> match) {
		View found = match.test(view) ? view : null;
		// Preorder search that stops at the first match; null when nothing matches.
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = find(((ViewGroup) view).getChildAt(i), match);
		}
		return found;
	}

	/** The goods grid (a page of the pager) that shows the goods. */
	static GridView goods(Activity fabu, String title) {
		// Each pager page holds its own grid, so the grid is picked by a goods title it shows.
		return (GridView) find(fabu.getWindow().getDecorView(), v -> v instanceof GridView && all(v).contains("[" + title + "]"));
	}

	/** From the hall: the friend's home page, its box tab, the box's detail. */
	static IWantDetailActivity friendsBox(MainActivity main, AccountApi.User friend) throws Exception {
		ListView hall = (ListView) main.getLocalActivityManager().getActivity("timeIntent").findViewById(R.id.iwant_list);
		Activity home = main;
		// Up to 30 rounds: each scan clicks the hall row whose UserProfile uid matches the friend,
		// then runs 500 ms. The loop stops once the run lands on another screen.
		for (int t = 0; t < 30 && home == main; t++) {
			for (int i = 0; i < hall.getAdapter().getCount(); i++) {
				// Hall rows that are not UserProfile items are skipped; the uid is compared as
				// text.
				if (hall.getAdapter().getItem(i) instanceof UserProfile && friend.id.equals(((UserProfile) hall.getAdapter().getItem(i)).getUid() + "")) {
					hall.performItemClick(null, i, 0);
				}
			}
			home = Launcher.run(main, 500);
		}
		assertTrue(home instanceof PersonalHomeActivity);
		tap(home, R.id.personal_txt_divide_want);
		// The box tab first, then the in-progress box on it.
		return (IWantDetailActivity) tap(home, R.id.personal_rl_want_ing);
	}

	/** The cow's distance from the top of the blow screen. */
	static int cow(Activity blow) {
		// The margin shrinks as the cow rises, so a smaller value means higher up.
		return ((ViewGroup.MarginLayoutParams) blow.findViewById(R.id.img_cow).getLayoutParams()).topMargin;
	}

	/** Blows into the microphone from the start button until the cow reaches the top and a dialog shows. */
	static Dialog blow(Activity blow) throws Exception {
		Microphone.level = 20000;
		blow.findViewById(R.id.btn_begin_blow).performClick();
		// At most 60 rounds of 200 ms (about 12 s) until a showing ControlDialog appears.
		for (int i = 0; i < 60 && !(dialog() instanceof ControlDialog && dialog().isShowing()); i++) {
			Launcher.run(blow, 200);
		}
		// Reset so any later blow starts from silence.
		Microphone.level = 0;
		return dialog();
	}

	@Test
	public void afterRegisteringPickABoxOnItsPageBlowAndShareThenGiveItUpAndPickAnother() throws Exception {
		String phone = phone();
		MainActivity main = login(phone);
		// Starts the red packet screen directly; its get button leads to the goods picker with
		// type 1.
		FabuWantActivity fabu = (FabuWantActivity) tap(Launcher.start(new Intent(main, RedPacketActiviy.class)), R.id.btn_get);
		assertEquals(1, fabu.type);
		assertTrue(texts(fabu).contains("[数码] [美妆] [零食]"));
		((LinearLayout) fabu.findViewById(R.id.fabu_want_btnlay)).getChildAt(2).performClick();
		Launcher.run(fabu, 1000);
		assertEquals(2, ((ViewPager) fabu.findViewById(R.id.goods_viewPager)).getCurrentItem());
		goods(fabu, "坚果礼盒").performItemClick(null, 0, 0);
		Activity page = Launcher.run(fabu, 1000);
		// Opening goods 301 loads the goods page with action 10010 and that id.
		assertTrue(page instanceof WebViewtActivity
				&& shadowOf((WebView) page.findViewById(R.id.today_event_webview)).getLastLoadedUrl().endsWith("?action=10010&id=301"));
		assertTrue(SocialTest.page(page).contains("<p>坚果礼盒</p><p>[零食] 需吹牛30分钟</p>"));
		Activity blow = tap(page, R.id.btn_want_it);
		// The blow screen receives isRegist 1 from this path.
		assertEquals(1, blow.getIntent().getIntExtra("isRegist", 0));
		WantApi.Want want = wants().current(user(phone).id);
		// Picking the box already records it on the server: 3 minutes done and WantState 1.
		assertEquals("坚果礼盒 3 1", want.name + " " + want.minutes + " " + user(phone).info.getInt("WantState"));
		// Blown up a little, the cow sinks back toward its start once the breath is weak.
		Microphone.level = 20000;
		blow.findViewById(R.id.btn_begin_blow).performClick();
		int start = cow(blow);
		// Strong breath until the cow is a quarter higher: a start margin of 400 stops at 300 or
		// less.
		for (int i = 0; i < 100 && cow(blow) > start * 3 / 4; i++) {
			Launcher.run(blow, 100);
		}
		Microphone.level = 100;
		int risen = cow(blow);
		// Weak breath until the margin grows again, meaning the cow sinks.
		for (int i = 0; i < 100 && cow(blow) <= risen; i++) {
			Launcher.run(blow, 100);
		}
		assertTrue(risen + " -> " + cow(blow), cow(blow) > risen);
		String result = Launcher.texts(blow(blow).getWindow().getDecorView());
		// The assert expects 3 minutes done and 27 left of the 30 the goods page listed.
		assertTrue(result, result.contains("成功吹了 3 分钟") && result.contains("还差 27 分钟"));
		ok(blow, R.id.dialog_ok);
		((GridView) dialog().findViewById(R.id.share_grid)).performItemClick(null, 0, 0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Waits 1.6 s of wall time before the run, which is expected to land back on MainActivity.
		Thread.sleep(1600);
		main = (MainActivity) Launcher.run(blow, 300);

		fabu = (FabuWantActivity) tap(tab(main, R.id.main_discover_lay, "discoverIntent"), R.id.discover_wantshow);
		assertTrue(texts(fabu).contains("您领取的 坚果礼盒 还剩余27分钟"));
		// While a box is current, the goods checkboxes are hidden.
		assertEquals(View.GONE, goods(fabu, "蓝牙耳机").getChildAt(1).findViewById(R.id.item_goods_cb).getVisibility());
		tap(fabu, R.id.current_want_btn);
		ok(fabu, R.id.dialog_ok);
		assertEquals("已放弃", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, fabu.findViewById(R.id.current_want_rl).getVisibility());
		// Giving up sets the want's state to -2 and the user's WantState to 0.
		assertEquals("-2 0", want.state + " " + user(phone).info.getInt("WantState"));
		goods(fabu, "蓝牙耳机").getChildAt(1).findViewById(R.id.item_goods_cb).performClick();
		// Checking a goods item shows its name, minutes and the confirm button.
		assertTrue(texts(fabu).contains("[移动电源] [需吹牛60分钟] [确定]"));
		assertTrue(tap(fabu, R.id.fabu_want_sure) instanceof BlowActivity);
		// Confirming makes the new goods the server's current box for the user.
		assertEquals("移动电源", wants().current(user(phone).id).name);
	}

	@Test
	public void blowForAFriendsBoxFromTheHallAndLeaveANote() throws Exception {
		AccountApi.User friend = friendWithBox(301);
		String phone = phone();
		IWantDetailActivity detail = friendsBox(login(phone), friend);
		// A new box already counts 3 minutes, as after picking one in the test above.
		assertTrue(texts(detail).contains("[已吹牛3分钟] [" + friend.info.getString("NickName") + "] [1] [坚果礼盒]"));
		Activity blow = tap(detail, R.id.btn_support);
		Dialog note = blow(blow);
		// The full-strength blow in blow() yields 8 minutes for the friend.
		assertTrue(Launcher.texts(note.getWindow().getDecorView()).contains("帮他吹了 8 分钟的牛"));
		((EditText) note.findViewById(R.id.dialog_multiline_edit)).setText("冲呀");
		ok(blow, R.id.dialog_ok);
		back(detail, blow);
		assertTrue(texts(detail).contains("(吹了8分钟牛)] [回复]"));
		assertTrue(texts(detail).contains("[冲呀]"));
		WantApi.Want w = wants().current(friend.id);
		// 3 minutes at publishing plus 8 from this blow gives 11.
		assertEquals(11, w.minutes);
		assertTrue(w.supporters.contains(user(phone).id));
		// One small ticket is used: 9 left, one under the 10 asserted for an unspent user in the
		// last test.
		assertEquals(9, user(phone).info.getInt("SysGiveTime"));
		// The application's cached small ticket count matches the server.
		assertEquals(9, ((BaseApplication) RuntimeEnvironment.getApplication()).getSmallTicket());
	}

	@Test
	public void theDetailPagesCommentsAndTakesRepliesWhichTheirAuthorCanCopyOrDelete() throws Exception {
		String phone = phone();
		AccountApi.User owner = user(phone), friend = user(phone());
		int want = publish(owner, 101);
		for (int i = 1; i <= 11; i++) {
			// Eleven comments from the friend, each with 0 minutes, addressed to the owner, and a
			// null session that is sent as "null".
			call(friend, "8008", want, 0, "评论" + i, owner.id, null, 0);
		}
		Activity boxes = tap(tab(login(phone), R.id.main_my_lay, "myIntent"), R.id.my_rel_box);
		IWantDetailActivity detail = (IWantDetailActivity) tap(boxes, R.id.myiwant_rl_want_ing);
		ListView list = (ListView) detail.findViewById(R.id.iwantdetail_list);
		// Headers, footers and one more non-comment row; the remaining rows are comments, 10 on
		// the first page.
		int rows = list.getHeaderViewsCount() + list.getFooterViewsCount() + 1;
		assertEquals(10, list.getAdapter().getCount() - rows);
		// Selecting near the end makes the list load the next page, bringing the count to 11.
		list.setSelection(list.getCount() - 2);
		Launcher.run(detail, 1500);
		assertEquals(11, list.getAdapter().getCount() - rows);
		// Comments are listed newest first: row 2 is the eleventh comment and row 12 the first.
		assertTrue(row(list, 12).contains("[评论1]"));
		// Replies to the newest comment, the server's floor 0.
		list.getAdapter().getView(2, null, list).findViewById(R.id.comment_replay).performClick();
		((EditText) detail.findViewById(R.id.edit_reply)).setText("谢谢");
		tap(detail, R.id.btn_reply);
		assertEquals("成功回复", ShadowToast.getTextOfLatestToast());
		ListView replies = (ListView) list.getAdapter().getView(2, null, list).findViewById(R.id.comment_list);
		// A reply row reads owner name, the reply marker, the commenter name, a full-width colon,
		// then the text.
		assertEquals("[" + owner.info.getString("NickName") + "回复" + friend.info.getString("NickName") + "：谢谢] ", row(replies, 0));
		WantApi.Floor floor = wants().floors.get(0);
		assertEquals("评论11 谢谢", floor.body + " " + floor.replies.get(0).body);
		// Long-pressing the same reply twice: first to copy it, then to delete it. Each time the
		// dialog offers the same two actions.
		for (String action : new String[] { "复制", "删除" }) {
			replies.getAdapter().getView(0, null, replies).findViewById(R.id.txt).performLongClick();
			assertEquals("[复制] [删除] ", Launcher.texts(dialog().getWindow().getDecorView()));
			find(dialog().getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(action)).performClick();
			Launcher.run(detail, 1500);
		}
		assertEquals("谢谢", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(floor.replies.isEmpty());
		assertEquals(0, ((ListView) list.getAdapter().getView(2, null, list).findViewById(R.id.comment_list)).getAdapter().getCount());
		// A global reply posts a new top-level comment from the owner, which becomes row 2 and the
		// server's floor 0.
		list.getAdapter().getView(1, null, list).findViewById(R.id.txt_global_reply).performClick();
		((EditText) detail.findViewById(R.id.edit_reply)).setText("欢迎大家");
		tap(detail, R.id.btn_reply);
		assertTrue(row(list, 2).contains("[欢迎大家]"));
		assertEquals(owner.id + " 欢迎大家", wants().floors.get(0).uid + " " + wants().floors.get(0).body);
		// On the owner's own box the report row, once confirmed, finishes the screen and ends the
		// box with state -2.
		menu(detail, R.id.li_report_pop);
		ok(detail, R.id.dialog_ok);
		assertTrue(detail.isFinishing());
		assertEquals(-2, wants().wants.get(want).state);
	}

	@Test
	public void theBoxesIBlewForLeadToCollectingSharingAndReportingOne() throws Exception {
		AccountApi.User friend = user(phone());
		int want = publish(friend, 102);
		String phone = phone();
		blowFor(user(phone), want);
		MyHelpListActivity helps = (MyHelpListActivity) tap(tab(login(phone), R.id.main_my_lay, "myIntent"), R.id.li_join);
		ListView list = (ListView) helps.findViewById(R.id.visitor_list);
		// Row 1 of the help list shows the box the user blew for, with its 27 minutes.
		assertTrue(row(list, 1).contains("[帮他吹了27分钟牛] [" + friend.info.getString("NickName") + "] [1] [移动电源]"));
		list.performItemClick(null, 1, 0);
		IWantDetailActivity detail = (IWantDetailActivity) Launcher.run(helps, 1500);
		assertTrue(all(menu(detail)).contains("[举报] [收藏]"));
		// The same menu row toggles collecting: first collect, then the menu offers and performs
		// the cancel.
		menu(detail, R.id.li_attend_pop);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(wants().wants.get(want).collectors.contains(user(phone).id));
		assertTrue(all(menu(detail)).contains("[取消收藏]"));
		menu(detail, R.id.li_attend_pop);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(wants().wants.get(want).collectors.isEmpty());
		tap(detail, R.id.btn_share);
		((GridView) dialog().findViewById(R.id.share_grid)).performItemClick(null, 1, 0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		menu(detail, R.id.li_report_pop);
		ok(detail, R.id.dialog_ok);
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		List<String[]> reports = Launcher.server().api(ProfileApi.class).reports;
		// The last report joins to user id, want id, 3 and an empty final field, hence the
		// trailing comma.
		assertEquals(user(phone).id + "," + want + ",3,", String.join(",", reports.get(reports.size() - 1)));
	}

	@Test
	public void myBoxesShowTheCurrentFinishedAndGivenUpOnesAndAFinishedOneGetsAnAddress() throws Exception {
		String phone = phone();
		AccountApi.User me = user(phone), friend = user(phone());
		// Request 8007 gives up the first box, which then belongs on the given-up page.
		call(me, "8007", publish(me, 201));
		int done = publish(me, 302);
		// The friend's blow completes this box, which then belongs on the finished page.
		blowFor(friend, done);
		int want = publish(me, 101);
		blowFor(friend, want);
		MyIwantListActivity boxes = (MyIwantListActivity) tap(tab(login(phone), R.id.main_my_lay, "myIntent"), R.id.my_rel_box);
		// The current box shows 39 done and 81 left, 120 in total, along with one finished and one
		// unfinished count.
		assertTrue(texts(boxes).contains("[蓝牙耳机] [已吹39分钟,还差81分钟] [1] [已完成  1] [未完成 1]"));
		tap(boxes, R.id.myiwant_giveuplay);
		assertTrue(row((ListView) boxes.giveupIwant.getView().findViewById(R.id.visitor_list), 1).contains("[口红]"));
		ListView finished = (ListView) boxes.overIwant.getView().findViewById(R.id.visitor_list);
		assertTrue(row(finished, 1).contains("[巧克力]"));
		finished.performItemClick(null, 1, 0);
		IWantDetailActivity detail = (IWantDetailActivity) Launcher.run(boxes, 1500);
		menu(detail, R.id.li_report_pop);
		// A finished box refuses the report-row action with a toast and stays open.
		assertEquals("盒子已经完成,不能再更换盒子", ShadowToast.getTextOfLatestToast());
		SureAddressActivity sure = (SureAddressActivity) tap(detail, R.id.btn_exchang);
		tap(sure, R.id.sureaddress_sure);
		// Confirming with no address saved only asks for a new address.
		assertEquals("请新建收货地址", ShadowToast.getTextOfLatestToast());
		ListView addresses = (ListView) sure.findViewById(R.id.sureaddress_list);
		// The last row of the address list opens the form for a new address.
		addresses.performItemClick(null, addresses.getCount() - 1, 0);
		Activity modify = Launcher.run(sure, 1000);
		((EditText) modify.findViewById(R.id.modifyaddress_name)).setText("张三");
		((EditText) modify.findViewById(R.id.modifyaddress_address)).setText("北京路1号");
		((EditText) modify.findViewById(R.id.modifyaddress_phone)).setText("13800000000");
		tap(modify, R.id.modifyaddress__btn);
		back(sure, modify);
		assertTrue(row(addresses, 0).contains("北京路1号"));
		tap(sure, R.id.sureaddress_sure);
		back(detail, sure);
		assertEquals("兑换成功，我们会尽快为您发货", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_exchang).getVisibility());
		assertTrue(texts(detail).contains("[分享]"));
		// The finished want ends in state 101, with the address stored as name, phone and address
		// joined by spaces.
		assertEquals("101 张三 13800000000 北京路1号", wants().wants.get(done).state + " " + wants().wants.get(done).address);
		tap(boxes, R.id.appheader_right);
		// The header's right button, once confirmed, gives up the current box and opens the goods
		// picker.
		assertTrue(ok(boxes, R.id.dialog_ok) instanceof FabuWantActivity);
		assertEquals(-2, wants().wants.get(want).state);
		assertNull(wants().current(me.id));
	}

	@Test
	public void aBoxFilledMeanwhileRefusesTheBlowAndWithoutTicketsTheBlowLeadsToTheWalletOrTheScoreExchange() throws Exception {
		AccountApi.User filled = friendWithBox(302), friend = friendWithBox(101);
		String phone = phone();
		MainActivity main = login(phone);
		IWantDetailActivity detail = friendsBox(main, filled);
		// Another user fills the box after its detail page was opened, so the page still offers
		// support.
		blowFor(user(phone()), wants().current(filled.id).id);
		blow((Activity) tap(detail, R.id.btn_support));
		assertEquals("盒子已经结束了", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog() instanceof ControlDialog && dialog().isShowing());
		// The refused blow uses no small ticket; the user keeps 10.
		assertEquals(10, user(phone).info.getInt("SysGiveTime"));
		detail = friendsBox(main, friend);
		BlowActivity blow = (BlowActivity) tap(detail, R.id.btn_support);
		// The big-ticket button is chosen with no big tickets held, so starting the blow opens the
		// out-of-tickets dialog.
		tap(blow, R.id.img_btn_big);
		tap(blow, R.id.btn_begin_blow);
		Dialog tickets = dialog();
		assertTrue(Launcher.texts(tickets.getWindow().getDecorView()).contains("您的吹牛大票已用完"));
		// The same dialog serves both checks: its OK button leads to the wallet, its cancel button
		// to the score exchange.
		tickets.findViewById(R.id.dialog_ok).performClick();
		assertTrue(Launcher.run(blow, 1500) instanceof MyWalletActivity);
		tickets.findViewById(R.id.dialog_cancle).performClick();
		assertTrue(Launcher.run(blow, 1500) instanceof PKExchangActivity);
		tap(blow, R.id.img_btn_small);
		// Switched to a small ticket, the blow goes through.
		blow(blow);
		ok(blow, R.id.dialog_ok);
		back(detail, blow);
		tap(detail, R.id.btn_support);
		// A second free blow for the same friend on the same day is refused; the dialog's long
		// button leads to the wallet.
		assertTrue(Launcher.texts(dialog().getWindow().getDecorView()).contains("您今天已经帮他免费吹过一次"));
		assertTrue(ok(detail, R.id.dialog_button_long) instanceof MyWalletActivity);
	}
}
