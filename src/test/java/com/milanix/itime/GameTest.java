/*
 * Robolectric tests that drive the PK game screens end to end against a stub server. Each test
 * registers users through AccountApi with a chosen PKScore, logs one of them in, walks from the
 * discover tab into the hall and clicks through the hall, VS, records and exchange screens. Server
 * state is then read back from GameApi (pks, aiScores, nextAiThrow) and from each user's info
 * JSON. Chat notifications are checked through a second XMPP connection opened by listen and ended
 * after each test. The until helper advances the app's clock in 100 ms steps, so every wait is
 * bounded rather than fixed.
 */
package com.milanix.itime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.*;

import com.milanix.itime.activity.discover.game.*;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.activity.my.MyWalletActivity;
import com.milanix.itime.model.dynamic.PkGameResult;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.*;

/** PK games: the hall, strangers and friends, rock-paper-scissors, records and exchange. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Holds every connection listen opens, so closeChats can end each one after the test, even
	 * when an assertion failed halfway.
	 */
	private final List<XMPPConnection> friendChats = new CopyOnWriteArrayList<XMPPConnection>();

	@After
	public void closeChats() {
		// JUnit runs @After methods after passing and failing tests alike, so no chat login
		// outlives its test.
		friendChats.forEach(Launcher::end);
	}

	@Test
	public void hallShowsMyScoreAndLeadsToRecordsExchangeAndANewPk() throws Exception {
		// Each click below is followed by Launcher.run(hall, 500), whose returned activity is
		// asserted to be the screen that button starts; all three clicks reuse the same hall.
		Activity hall = hall(user("13900009001", 1200));
		assertEquals("我的可用积分：1200", text(hall, R.id.pk_hall_myscore));
		hall.findViewById(R.id.appheader_rightimg).performClick();
		assertTrue(Launcher.run(hall, 500) instanceof GameMyPKRecordActivity);
		hall.findViewById(R.id.pk_hall_exchang).performClick();
		assertTrue(Launcher.run(hall, 500) instanceof PKExchangActivity);
		hall.findViewById(R.id.pk_hall_pk).performClick();
		assertTrue(Launcher.run(hall, 500) instanceof PKBeginActivity);
	}

	@Test
	public void aStrangerIsShownBesideMeAndEachRoundIsDecidedByTheRules() throws Exception {
		AccountApi.User me = user("13900009003", 1000);
		GameVSActivity vs = stranger(hall(me));
		// The opponent's uid is read from the VS screen's own game state, and the stub's aiScores
		// map keyed by that uid gives the score the other panel must show.
		int aiUid = currentAi(vs), aiScore = game().aiScores.get(aiUid);
		assertEquals("[用户9003] [1000积分]", Launcher.texts(vs.findViewById(R.id.my_info_rl)).trim());
		assertEquals("[神秘人] [" + aiScore + "积分]", Launcher.texts(vs.findViewById(R.id.other_info_rl)).trim());
		// The entrance animation ended on the prepare panel.
		assertTrue(vs.findViewById(R.id.bottom_prepare_li).isShown() && vs.findViewById(R.id.btn_change_player).isShown());
		begin(vs, R.id.btn_begin_game);
		// The countdown ran 3, 2, 1 and its overlay is gone.
		assertEquals(R.drawable.img_game_1, shadowOf(((ImageView) vs.findViewById(R.id.img_count_down)).getDrawable()).getCreatedFromResId());
		// Rock beats scissors: stake 300, prize 500.
		game().nextAiThrow = 2;
		// Setting nextAiThrow before the click fixes the server's throw; from these three rounds,
		// 1 is rock, 2 is scissors and 3 is paper, matching the hand numbers passed to challenge.
		play(vs, R.id.img_bottom_shitou);
		assertEquals("恭喜您获得500积分", text(vs, R.id.txt_game_result));
		// 1000 minus the 300 stake plus the 500 prize gives the 1200 shown.
		assertEquals("[用户9003] [1200积分]", Launcher.texts(vs.findViewById(R.id.my_info_rl)).trim());
		// Scissors lose to rock; paper against paper is a draw that gives the stake back.
		begin(vs, R.id.btn_again);
		game().nextAiThrow = 1;
		play(vs, R.id.img_bottom_jianzi);
		// A loss leaves the result text empty and shows only the lose background.
		assertEquals("", text(vs, R.id.txt_game_result));
		assertEquals(R.drawable.game_result_lose, shadowOf(vs.findViewById(R.id.txt_game_result).getBackground()).getCreatedFromResId());
		begin(vs, R.id.btn_again);
		game().nextAiThrow = 3;
		play(vs, R.id.img_bottom_bu);
		assertEquals("系统返还您300积分", text(vs, R.id.txt_game_result));
	}

	@Test
	public void challengingAFriendSendsMyThrowAndTellsThemByChat() throws Exception {
		AccountApi.User me = user("13900009004", 1000);
		AccountApi.User busy = user("13900009005", 1000), friend = user("13900009006", 1000);
		// Both users go into my follow set so the friend list offers them; the busy one already
		// has a pending challenge to me from the next line.
		Launcher.server().api(HallApi.class).follows.computeIfAbsent(me.id, k -> ConcurrentHashMap.newKeySet()).addAll(List.of(busy.id, friend.id));
		challenge(busy, me, 1);
		List<String> chat = listen(friend);
		Activity hall = hall(me);
		hall.findViewById(R.id.pk_hall_pk).performClick();
		Activity begin = Launcher.run(hall, 500);
		begin.findViewById(R.id.pk_begin_friend).performClick();
		Activity select = Launcher.runUntil(begin, FriendSelectActivity.class, 5000);
		ListView list = select.findViewById(R.id.pkselect_friend_list);
		// The adapter holds two rows that are not friends, one of them at position 0, so the two
		// friends sit at positions 1 and 2 and count minus 2 is the friend count.
		until(select, () -> list.getAdapter().getCount() > 2);
		assertEquals(2, list.getAdapter().getCount() - 2);
		View busyRow = list.getAdapter().getView(1, null, list), friendRow = list.getAdapter().getView(2, null, list);
		assertEquals("已发送PK邀请", text(busyRow, R.id.item_select_state));
		assertEquals(View.GONE, busyRow.findViewById(R.id.item_select_check).getVisibility());
		// Confirming with nobody checked must leave the selection screen open.
		select.findViewById(R.id.pkselect_friend_sure).performClick();
		assertFalse(select.isFinishing());
		friendRow.findViewById(R.id.item_select_check).performClick();
		select.findViewById(R.id.pkselect_friend_sure).performClick();
		GameVSActivity vs = vs(select);
		assertTrue(Launcher.texts(vs.findViewById(R.id.other_info_rl)).contains("[用户9006] [1000积分]"));
		begin(vs, R.id.btn_begin_game);
		play(vs, R.id.img_bottom_bu);
		assertEquals(View.VISIBLE, vs.findViewById(R.id.bottom_wait_li).getVisibility());
		// The newest entry in pks is the one this throw created; state 0 is the waiting state and
		// fromThrow 3 is paper.
		GameApi.Pk pk = game().pks.get(game().pks.size() - 1);
		assertEquals(me.id + ">" + friend.id + " 3 waiting", pk.from + ">" + pk.to + " " + pk.fromThrow + (pk.state == 0 ? " waiting" : ""));
		// The 300 stake is taken when the challenge is sent: 1000 becomes 700.
		assertEquals(700, score(me));
		// The friend's client receives method 1 carrying my throw (3) and my remaining score
		// (700).
		assertEquals("17 1 " + pk.id + " 3 700", pkMessage(vs, chat, "otherresult", "score"));
	}

	@Test
	public void answeringAReceivedInviteFromMyRecordsSettlesItAndTellsTheChallenger() throws Exception {
		AccountApi.User me = user("13900009007", 1000), friend = user("13900009008", 1000);
		// The friend throws scissors and pays the 300 stake up front, which is why the received
		// row shows 700.
		GameApi.Pk pk = challenge(friend, me, 2);
		List<String> chat = listen(friend);
		GameMyPKRecordActivity records = records(hall(me));
		records.findViewById(R.id.pk_txt_get_invite).performClick();
		ListView received = list(records.accept);
		assertEquals(1, received.getAdapter().getCount() - 2);
		View row = received.getAdapter().getView(1, null, received);
		assertEquals("用户9008 1 积分：700 拒绝", rowTexts(row));
		// Clicking a received row opens the VS screen with that opponent fixed, so the
		// change-player button is hidden.
		received.performItemClick(row, 1, 0);
		GameVSActivity vs = vs(records);
		assertEquals(View.VISIBLE, vs.findViewById(R.id.bottom_prepare_li).getVisibility());
		assertEquals(View.GONE, vs.findViewById(R.id.btn_change_player).getVisibility());
		begin(vs, R.id.btn_begin_game);
		play(vs, R.id.img_bottom_shitou);
		assertEquals("恭喜您获得500积分", text(vs, R.id.txt_game_result));
		assertEquals(me.id, pk.winner);
		assertEquals(1200, score(me));
		assertEquals(700, score(friend));
		assertEquals("17 4 " + pk.id + " 你赢的了和用户9007的PK", pkMessage(vs, chat, "text"));
	}

	@Test
	public void changingTheOpponentCostsFiftyAndGivingUpAWaitingPkRefundsIt() throws Exception {
		AccountApi.User me = user("13900009009", 1000), friend = user("13900009010", 1000);
		Activity hall = hall(me);
		GameVSActivity vs = stranger(hall);
		int first = currentAi(vs);
		// Changing the opponent takes 50 points: 1000 becomes 950, and a different AI uid must be
		// loaded.
		vs.findViewById(R.id.btn_change_player).performClick();
		until(vs, () -> Launcher.texts(vs.findViewById(R.id.my_info_rl)).contains("950"));
		assertEquals(950, score(me));
		assertNotEquals(first, currentAi(vs));
		assertEquals("[用户9009] [950积分]", Launcher.texts(vs.findViewById(R.id.my_info_rl)).trim());
		vs.finish();
		// This challenge takes the 300 stake (950 to 650); giving it up later must return the
		// score to 950.
		GameApi.Pk pk = challenge(me, friend, 3);
		List<String> chat = listen(friend);
		GameMyPKRecordActivity records = records(hall);
		ListView sent = list(records.send);
		sent.performItemClick(sent.getAdapter().getView(1, null, sent), 1, 0);
		GameVSActivity waiting = vs(records);
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.bottom_wait_li).getVisibility());
		waiting.findViewById(R.id.btn_giveup_game).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		until(waiting, waiting::isFinishing);
		// Giving up sets state 2 and the friend gets a method 2 message.
		assertEquals(2, pk.state);
		assertEquals(950, score(me));
		assertEquals("17 2 " + pk.id + " 用户9009放弃了和你的PK", pkMessage(records, chat, "text"));
	}

	@Test
	public void myRecordsCancelASentInviteAndRefuseAReceivedOne() throws Exception {
		AccountApi.User me = user("13900009011", 1000), friend = user("13900009012", 1000), other = user("13900009015", 1000);
		GameApi.Pk sent = challenge(me, friend, 1), got = challenge(other, me, 2);
		List<String> chat = listen(friend), otherChat = listen(other);
		GameMyPKRecordActivity records = records(hall(me));
		ListView sentList = list(records.send);
		View row = sentList.getAdapter().getView(1, null, sentList);
		assertEquals("用户9012 1 积分：1000 放弃", rowTexts(row));
		row.findViewById(R.id.item_pk_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Count 2 means only the two non-invite rows remain, so the cancelled invite has left the
		// sent list.
		until(records, () -> sentList.getAdapter().getCount() == 2);
		assertEquals(2, sent.state);
		assertEquals("17 2 " + sent.id + " 用户9011取消了这次PK", pkMessage(records, chat, "text"));
		ListView gotList = list(records.accept);
		gotList.getAdapter().getView(1, null, gotList).findViewById(R.id.item_pk_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		until(records, () -> gotList.getAdapter().getCount() == 2);
		// Refusing sets state 3 and refunds the challenger's stake, bringing them from 700 back to
		// 1000.
		assertEquals(3, got.state);
		assertEquals(1000, score(other));
		assertEquals("17 3 " + got.id + " 用户9011拒绝了你的邀请", pkMessage(records, otherChat, "text"));
	}

	@Test
	public void exchangeTicketsForPointsAndBackAndTooFewTicketsLeadsToTheWallet() throws Exception {
		AccountApi.User me = user("13900009013", 1000);
		Activity hall = hall(me);
		hall.findViewById(R.id.pk_hall_exchang).performClick();
		PKExchangActivity ex = (PKExchangActivity) Launcher.runUntil(hall, PKExchangActivity.class, 3000);
		// The second option's count starts at 1, and the first exchange runs with these defaults.
		assertEquals("1", ((EditText) ex.findViewById(R.id.pk_exchang_opt2_value)).getText().toString());
		exchange(ex);
		// After the first exchange the server holds 2000 points, SysGiveTime 9 and BlowTime 0.
		assertEquals("2000 9 0", score(me) + " " + me.info.getInt("SysGiveTime") + " " + me.info.getInt("BlowTime"));
		assertEquals("我的积分：2000 9", text(ex, R.id.pk_exchang_myscore) + " " + text(ex, R.id.pk_exchang_small));
		// The money button switches the direction and the add button raises the count to 2 before
		// the second exchange.
		ex.findViewById(R.id.pk_exchang_money).performClick();
		ex.findViewById(R.id.pk_exchang_opt2_add).performClick();
		exchange(ex);
		assertEquals("900 10", score(me) + " " + me.info.getInt("SysGiveTime"));
		assertEquals("我的积分：900 10", text(ex, R.id.pk_exchang_myscore) + " " + text(ex, R.id.pk_exchang_small));
		ex.findViewById(R.id.pk_exchang_score).performClick();
		((EditText) ex.findViewById(R.id.pk_exchang_opt1_value)).setText("");
		// An empty count is refused with a toast before any request is made.
		ex.findViewById(R.id.pk_exchang_sure).performClick();
		assertEquals("请至少确定兑换一种吹牛票", SocialTest.toast());
		((EditText) ex.findViewById(R.id.pk_exchang_opt1_value)).setText("1");
		ex.findViewById(R.id.pk_exchang_sure).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Launcher.texts(dialog.getWindow().getDecorView()).contains("您的吹牛大票不足"));
		// The dialog's long button leads to the wallet, and the score stays at 900 because nothing
		// was exchanged.
		dialog.findViewById(R.id.dialog_button_long).performClick();
		assertTrue(Launcher.run(ex, 500) instanceof MyWalletActivity);
		assertEquals(900, score(me));
	}

	@Test
	public void tooFewPointsToPlayGivesADailyGiftAndTooFewToChangeIsRefused() throws Exception {
		AccountApi.User me = user("13900009014", 30);
		GameVSActivity vs = stranger(hall(me));
		vs.findViewById(R.id.btn_change_player).performClick();
		// With only 30 points the change is refused by toast and nothing is deducted.
		until(vs, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
		assertEquals(30, score(me));
		// The shuffle animation has to finish before the change button becomes clickable again.
		until(vs, () -> vs.findViewById(R.id.other_header_outside).getVisibility() == View.INVISIBLE); // the shuffle ends
		assertTrue(vs.findViewById(R.id.btn_change_player).isClickable());
		vs.findViewById(R.id.btn_begin_game).performClick();
		assertTrue(gameDialog(vs).contains("系统送您积分"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, vs.findViewById(R.id.bottom_ing_li).getVisibility());
		dialog.findViewById(R.id.img_score_center).performClick();
		// The daily gift adds 500, 600 or 700 to the 30 left, and the application's cached score
		// must match the server's value.
		assertTrue(score(me) == 530 || score(me) == 630 || score(me) == 730);
		assertEquals(score(me), ((BaseApplication) RuntimeEnvironment.getApplication()).getScore());
		// One gift a day: after losing it all again, starting is only refused.
		me.info.put("PKScore", 30);
		vs.findViewById(R.id.btn_begin_game).performClick();
		assertTrue(gameDialog(vs).contains("明天再来吧"));
		assertEquals(30, score(me));
	}

	private static GameApi game() throws Exception {
		// The shared stub server's GameApi; tests read and set its public fields directly.
		return Launcher.server().api(GameApi.class);
	}

	private static int score(AccountApi.User u) {
		// optInt gives 0 when PKScore is missing.
		return u.info.optInt("PKScore");
	}

	private static AccountApi.User user(String phone, int score) throws Exception {
		// The nickname is "用户" plus the phone digits from index 7, so 13900009003 becomes 用户9003,
		// the name asserted on screen; PKScore is then overwritten.
		AccountApi.User u = Launcher.server().api(AccountApi.class).register(Launcher.server(), phone, "pw", "用户" + phone.substring(7), 1);
		u.info.put("PKScore", score);
		return u;
	}

	/** The challenger's own request (9001 from the challenger's session), as their phone sends it. */
	private static GameApi.Pk challenge(AccountApi.User from, AccountApi.User to, int hand) throws Exception {
		// Builds the same request code 9001 with arguments (code, target id, hand) that a phone
		// would send, under a new session for the challenger.
		StubServer.Request r = new StubServer.Request();
		r.args = new String[] { "9001", to.id, String.valueOf(hand) };
		r.code = "9001";
		r.session = Launcher.server().newSession(from.id);
		// State "1" means the server accepted it; the new PK is assumed to be the last one
		// appended to pks.
		assertEquals("1", ((JSONObject) game().handle(Launcher.server(), r)).getString("State"));
		return game().pks.get(game().pks.size() - 1);
	}

	/** The app logged in as the user, in the PK hall reached from the discover tab. */
	private static Activity hall(AccountApi.User me) throws Exception {
		// Login and startup may take up to 30 s of app time; the 300 ms run lets the discover
		// tab's embedded activity exist before it is looked up by "discoverIntent".
		Activity main = Launcher.runUntil(Launcher.startLoggedIn(me.phone, "pw"), MainActivity.class, 30000);
		main.findViewById(R.id.main_discover_lay).performClick();
		Launcher.run(main, 300);
		((MainActivity) main).getLocalActivityManager().getActivity("discoverIntent").findViewById(R.id.discover_pkshow).performClick();
		Activity hall = Launcher.runUntil(main, PKHallActivity.class, 3000);
		// An empty score label means the hall's score request has not answered yet.
		until(hall, () -> text(hall, R.id.pk_hall_myscore).length() > 0);
		return hall;
	}

	private static GameVSActivity stranger(Activity hall) throws Exception {
		hall.findViewById(R.id.pk_hall_pk).performClick();
		// The begin screen needs 500 ms to open before its stranger button is clicked.
		Launcher.run(hall, 500).findViewById(R.id.pk_begin_stranger).performClick();
		return vs(hall);
	}

	/** The VS screen the app opens, once its entrance animation has shown a bottom panel. */
	private static GameVSActivity vs(Activity from) throws Exception {
		GameVSActivity vs = (GameVSActivity) Launcher.runUntil(from, GameVSActivity.class, 10000);
		// The entrance animation ends on the prepare panel for a new game, or on the wait panel
		// when my throw is already in.
		until(vs, () -> vs.findViewById(R.id.bottom_prepare_li).isShown() || vs.findViewById(R.id.bottom_wait_li).isShown());
		return vs;
	}

	/** The records screen, once both tabs have their lists. */
	private static GameMyPKRecordActivity records(Activity hall) throws Exception {
		hall.findViewById(R.id.appheader_rightimg).performClick();
		GameMyPKRecordActivity records = (GameMyPKRecordActivity) Launcher.runUntil(hall, GameMyPKRecordActivity.class, 5000);
		// Both tabs load on their own; the wait lasts until neither tab still shows its loading
		// view.
		until(records, () -> records.send.getView().findViewById(R.id.li_loading).getVisibility() != View.VISIBLE
				&& records.accept.getView().findViewById(R.id.li_loading).getVisibility() != View.VISIBLE);
		return records;
	}

	private static ListView list(android.support.v4.app.Fragment tab) {
		// Both tabs share one layout, so the list has the same id in each.
		return tab.getView().findViewById(R.id.visitor_list);
	}

	private static void exchange(PKExchangActivity ex) throws Exception {
		// The exchange is taken as done once the score label changes; if it never changes, until
		// simply runs its full 20 s.
		String before = text(ex, R.id.pk_exchang_myscore);
		ex.findViewById(R.id.pk_exchang_sure).performClick();
		until(ex, () -> !text(ex, R.id.pk_exchang_myscore).equals(before));
	}

	/** The message of the next dialog the begin button brings. */
	private static String gameDialog(GameVSActivity vs) throws Exception {
		// The dialog shown before the click is remembered so an older dialog is not mistaken for
		// the new one.
		Dialog before = ShadowDialog.getLatestDialog();
		until(vs, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.txt_game_dialog_msg) != null);
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_game_dialog_msg);
	}

	private static int currentAi(GameVSActivity vs) {
		// Reads the VS screen's private pkGame field to get the opponent uid the server assigned.
		return ReflectionHelpers.<PkGameResult>getField(vs, "pkGame").getOtherUid();
	}

	/** Begin or play again: the server lets the round start and the 3-2-1 countdown runs out. */
	private static void begin(GameVSActivity vs, int button) throws Exception {
		vs.findViewById(button).performClick();
		// The round is running once the playing panel shows and the countdown overlay has gone.
		until(vs, () -> vs.findViewById(R.id.bottom_ing_li).isShown() && !vs.findViewById(R.id.rl_count_down).isShown());
	}

	/** A throw, until the result or the waiting panel shows. */
	private static void play(GameVSActivity vs, int hand) throws Exception {
		vs.findViewById(hand).performClick();
		until(vs, () -> vs.findViewById(R.id.rl_game_result).isShown() || vs.findViewById(R.id.bottom_wait_li).isShown());
	}

	/** Runs the app until done (at most 20 s of its clock): replies and animations take their time. */
	private static void until(Activity a, BooleanSupplier done) throws Exception {
		// At most 200 steps of 100 ms, 20 s of app time; a timeout does not fail by itself, so the
		// caller's next assertion reports it.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Launcher.run(a, 100);
		}
	}

	/** The messages the user's chat client (a second device) receives from now on. */
	private List<String> listen(AccountApi.User u) throws Exception {
		// Connects to the stub's chat port on loopback with security and SASL turned off, logging
		// in with the user's id and okey.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", Launcher.server().chatPort, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection chat = new XMPPConnection(config);
		friendChats.add(chat);
		chat.connect();
		chat.login(u.id, u.okey, "test");
		List<String> got = new CopyOnWriteArrayList<String>();
		// The listener is added before returning, so only messages arriving after this call are
		// collected; the list is copy-on-write because the connection's thread appends while the
		// test reads.
		chat.addPacketListener(p -> got.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));
		return got;
	}

	/** The PK message (infoType 17) the other player's chat client got: type, method, PK id and the given fields. */
	private static String pkMessage(Activity a, List<String> chat, String... fields) throws Exception {
		until(a, () -> !chat.isEmpty());
		// Only the first message is read; its JSON wraps the PK payload as a string in "body",
		// which is parsed a second time.
		JSONObject body = new JSONObject(new JSONObject(chat.get(0)).getString("body"));
		// The result begins with InfoType, Method and Id, followed by each requested field
		// separated by spaces.
		StringBuilder out = new StringBuilder(body.getInt("InfoType") + " " + body.getInt("Method") + " " + body.getInt("Id"));
		for (String f : fields) out.append(' ').append(body.get(f));
		return out.toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A record row's name, level, score and button. */
	private static String rowTexts(View row) {
		// The four texts are joined by single spaces, in the order the assertions expect.
		return text(row, R.id.item_pk_nickname) + " " + text(row, R.id.item_pk_level) + " " + text(row, R.id.item_pk_integration) + " " + text(row, R.id.item_pk_btn);
	}
}
