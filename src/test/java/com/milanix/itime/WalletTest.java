/*
 * Robolectric tests drive the wallet screens against the in-process server from Launcher.server(),
 * then check what the screen shows and what the server recorded. Each test registers its own users
 * by phone through user() and opens the wallet through wallet() or open(). Each step clicks a
 * view, then pumps the app with Launcher.run, runUntil or the local until() poll before asserting
 * on texts, toasts, dialogs, server orders and user info. A test sets its pay outcome through
 * a_2.setTestResult and WXAPIFactory.setTestErrCode. unpaidAgain puts both back and ends the
 * friend's chat connection after every test.
 */
package com.milanix.itime;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.widget.*;

import com.alipay.android.app.sdk.a_2;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.activity.my.*;
import com.milanix.itime.wxapi.WXPayEntryActivity;
import com.milanix.lib.util.PreferenceUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Collections;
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

import stubserver.*;

/** The wallet: balance, recharge through the pay stand-ins, transfer to a friend, details page. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	private XMPPConnection friendChat;

	/**
	 * JUnit runs this after every test, failed or not. A test that switched a pay result to
	 * success therefore cannot leak that into a later test's recharge.
	 */
	@After
	public void unpaidAgain() {
		a_2.setTestResult(null);
		// -2 is the value the first half of the WeChat test relies on.
		WXAPIFactory.setTestErrCode(-2);
		Launcher.end(friendChat);
	}

	@Test
	public void walletShowsMyTicketsAndOpensTheDetailsPage() throws Exception {
		// 5 big tickets (BlowTime) and 2 small ones (SysGiveTime); joining both views with a space
		// lets one assert check "5 2".
		MyWalletActivity wallet = wallet(user("13913000001", 5, 2));
		assertEquals("5 2", text(wallet, R.id.mywallet_balance) + " " + text(wallet, R.id.wallet_freetimes));
		// The grid holds two packages, which recharge() reaches at indexes 0 and 1.
		assertEquals(2, ((GridView) wallet.findViewById(R.id.mywallet_grid)).getAdapter().getCount());
		wallet.findViewById(R.id.wallet_list).performClick();
		Activity page = Launcher.runUntil(wallet, WebViewtActivity.class, 3000);
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The expected URL is the application's page URL with action 10001 and the application's
		// current token appended.
		assertEquals(app.getPageUrl() + "?action=10001&t=" + app.getToken(), page.getIntent().getStringExtra("url"));
	}

	@Test
	public void alipayOrderIsMadeAndUnpaidAddsNothingWhilePaidRunsTheAppsPaidPath() throws Exception {
		AccountApi.User me = user("13913000002", 5, 2);
		MyWalletActivity wallet = wallet(me);
		// Package 0 through method 0, with the a_2 result still null from the @After reset.
		recharge(wallet, 0, 0);
		until(wallet, () -> dialogText().contains("用户中途取消"));
		assertTrue(dialogText().contains("支付宝提示"));
		JSONObject order = lastOrder();
		// The order is recorded on the server before paying: Type 1 for this method, Money 6 for
		// package 0, not paid.
		assertEquals(me.id + " 1 6 false", order.get("Uid") + " " + order.get("Type") + " " + order.get("Money") + " " + order.get("Paid"));
		// An unpaid order changes neither the shown balance nor the server's BlowTime.
		assertEquals("5", text(wallet, R.id.mywallet_balance));
		assertEquals(5, me.info.getInt("BlowTime"));

		// A result string with status 9000 sends the app down its paid path.
		a_2.setTestResult("resultStatus={9000};memo={};result={}");
		recharge(wallet, 1, 0);
		until(wallet, () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
		// The shown balance goes from 5 to 365 after the 30 package.
		assertEquals("365", text(wallet, R.id.mywallet_balance));
		assertEquals("30", lastOrder().get("Money"));
		// The server's records of both orders still read as unpaid; only the shown balance moved.
		assertTrue(details(wallet).contains("<p>充值 6元 支付宝 未支付</p><p>充值 30元 支付宝 未支付</p>"));
	}

	@Test
	public void weChatOrderIsSentToWeChatAndItsAnswerIsShown() throws Exception {
		AccountApi.User me = user("13913000003", 5, 2);
		MyWalletActivity wallet = wallet(me);
		// Cleared so that index 0 below is this test's request.
		WXAPIFactory.sentReqs.clear();
		recharge(wallet, 0, 1);
		Activity result = Launcher.runUntil(wallet, WXPayEntryActivity.class, 20000);
		assertEquals("操作已取消!", text(result, R.id.dialog_msg));
		JSONObject order = lastOrder();
		// Type 2 for this method, Money 6 for package 0.
		assertEquals(me.id + " 2 6", order.get("Uid") + " " + order.get("Type") + " " + order.get("Money"));
		// The prepayId sent to WeChat is the server's order Id, which ties the request to the
		// recorded order.
		assertEquals(order.get("Id"), ((PayReq) WXAPIFactory.sentReqs.get(0)).prepayId);
		assertEquals(5, me.info.getInt("BlowTime"));
		// Finished so the second runUntil can only return a new result screen, which assertNotSame
		// checks.
		result.finish();

		// Error code 0 switches the WeChat answer from the cancel text to the success text.
		WXAPIFactory.setTestErrCode(0);
		recharge(wallet, 0, 1);
		Activity paid = Launcher.runUntil(wallet, WXPayEntryActivity.class, 20000);
		assertNotSame(result, paid);
		assertEquals("支付成功!", text(paid, R.id.dialog_msg));
	}

	@Test
	public void bigTicketsGoToAFollowedFriendAtMostMyBalanceWithAChatMessage() throws Exception {
		AccountApi.User me = user("13913000004", 5, 2), friend = user("13913000005", 1, 0);
		// Makes me follow the friend, so the friend is offered on the select screen.
		// computeIfAbsent creates my concurrent follow set on first use.
		Launcher.server().api(HallApi.class).follows.computeIfAbsent(me.id, k -> ConcurrentHashMap.newKeySet()).add(friend.id);
		// Listening starts before the transfer, so the chat message it sends is not missed.
		List<String> chat = listen(friend);
		MyWalletActivity wallet = wallet(me);
		wallet.findViewById(R.id.wallet_my).performClick();
		Activity select = Launcher.runUntil(wallet, WalletSelectActivity.class, 3000);
		ListView list = (ListView) select.findViewById(R.id.visitor_list);
		// Waits until the list holds data rows beyond its header and footer views.
		until(select, () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.performItemClick(null, 1, 0);
		WalletTransferorActivity transfer = (WalletTransferorActivity) Launcher.runUntil(select, WalletTransferorActivity.class, 3000);
		// user() names users "用户" plus phone.substring(7): "13913000005" gives "0005".
		assertEquals("用户0005", text(transfer, R.id.wallet_transfer_name));
		EditText value = (EditText) transfer.findViewById(R.id.wallet_transfer_value);
		value.setText("6");
		transfer.findViewById(R.id.wallet_transfer_sure).performClick();
		// 6 exceeds the shown balance of 5, so the screen refuses with a dialog before any
		// request.
		assertTrue(dialogText().contains("您的吹牛票不足"));
		ShadowDialog.getLatestDialog().dismiss();

		// Spent elsewhere meanwhile: the server refuses more than the balance it holds, the screen stays.
		me.info.put("BlowTime", 2);
		// The server now holds 2 while the screen still reckons 5, so only the server's check can
		// refuse 3.
		confirm(transfer, "3");
		until(transfer, () -> "您的吹牛票不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(transfer.isFinishing());
		// Nothing moved: me 2, friend 1.
		assertEquals("2 1", me.info.getInt("BlowTime") + " " + friend.info.getInt("BlowTime"));

		me.info.put("BlowTime", 5);
		confirm(transfer, "3");
		until(transfer, () -> transfer.isFinishing());
		assertEquals("转让成功", ShadowToast.getTextOfLatestToast());
		// 5 - 3 = 2 for me, 1 + 3 = 4 for the friend.
		assertEquals("2 4", me.info.getInt("BlowTime") + " " + friend.info.getInt("BlowTime"));
		assertTrue(details(wallet).contains("<p>转给 用户0005 3张吹牛票</p>"));
		until(transfer, () -> !chat.isEmpty());
		// The chat body is a JSON string whose body field is itself JSON text, so it is parsed
		// twice.
		JSONObject body = new JSONObject(new JSONObject(chat.get(0)).getString("body"));
		assertEquals(18, body.getInt("InfoType"));
		assertTrue(body.toString().contains("给你转让3张吹牛票"));
	}

	/** 明细: the wallet's details page, as the stand-in server serves it. */
	static String details(MyWalletActivity wallet) throws Exception {
		// Each click opens a new details WebView, so the page read reflects the server's records
		// at that moment.
		wallet.findViewById(R.id.wallet_list).performClick();
		return SocialTest.page(Launcher.runUntil(wallet, WebViewtActivity.class, 3000));
	}

	@Test
	public void transferOpensOnlyWhenTheConfigAllowsItAndTicketsAreHeld() throws Exception {
		// No big tickets, so the transfer button must not open a screen.
		AccountApi.User me = user("13913000006", 0, 2);
		Activity main = Launcher.runUntil(Launcher.startLoggedIn(me.phone, "pw"), MainActivity.class, 30000);
		MyWalletActivity none = open(main, me);
		none.findViewById(R.id.wallet_my).performClick();
		// run returns the same activity when the click opened no screen.
		assertSame(none, Launcher.run(none, 500));
		none.finish();

		me.info.put("BlowTime", 5);
		// Sets the app preference app_transforEnable to "0", which keeps transfer closed even with
		// 5 tickets held.
		PreferenceUtil.saveSharePreferensApp(Collections.singletonMap("app_transforEnable", "0"), RuntimeEnvironment.getApplication());
		MyWalletActivity off = open(main, me);
		assertEquals("5", text(off, R.id.mywallet_balance));
		off.findViewById(R.id.wallet_my).performClick();
		assertSame(off, Launcher.run(off, 500));
	}

	private static AccountApi.User user(String phone, int big, int small) throws Exception {
		// Registers with password "pw", the one every login here uses, and the display name "用户"
		// plus the last four digits.
		AccountApi.User u = Launcher.server().api(AccountApi.class).register(Launcher.server(), phone, "pw", "用户" + phone.substring(7), 1);
		// Chained puts set big tickets as BlowTime and small ones as SysGiveTime on the server's
		// user info.
		u.info.put("BlowTime", big).put("SysGiveTime", small);
		return u;
	}

	/** The app logged in as the user, in the wallet opened from the my tab, its balance read. */
	private static MyWalletActivity wallet(AccountApi.User me) throws Exception {
		Activity main = Launcher.runUntil(Launcher.startLoggedIn(me.phone, "pw"), MainActivity.class, 30000);
		return open(main, me);
	}

	private static MyWalletActivity open(Activity main, AccountApi.User me) throws Exception {
		main.findViewById(R.id.main_my_lay).performClick();
		// Gives the my tab time to create its child activity "myIntent" before it is looked up.
		Launcher.run(main, 1000);
		((ActivityGroup) main).getLocalActivityManager().getActivity("myIntent").findViewById(R.id.li_wallet).performClick();
		MyWalletActivity wallet = (MyWalletActivity) Launcher.runUntil(main, MyWalletActivity.class, 3000);
		// Waits until the balance view equals the server's BlowTime; optInt gives 0 when the key
		// is missing.
		until(wallet, () -> text(wallet, R.id.mywallet_balance).equals(me.info.optInt("BlowTime") + ""));
		return wallet;
	}

	/** Taps a package of the grid, then a pay method (0 Alipay, 1 WeChat) in the method dialog. */
	private static void recharge(MyWalletActivity wallet, int pack, int method) throws Exception {
		((GridView) wallet.findViewById(R.id.mywallet_grid)).performItemClick(null, pack, pack);
		// The grid click opened the pay method dialog, so the latest dialog is that one.
		Dialog methods = ShadowDialog.getLatestDialog();
		((ListView) methods.findViewById(R.id.spinner_long_list)).performItemClick(null, method, method);
	}

	private static void confirm(WalletTransferorActivity transfer, String count) throws Exception {
		((EditText) transfer.findViewById(R.id.wallet_transfer_value)).setText(count);
		transfer.findViewById(R.id.wallet_transfer_sure).performClick();
		// The confirm dialog must be up before its OK button is found.
		assertTrue(dialogText().contains("确认转让牛票么"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
	}

	private static JSONObject lastOrder() throws Exception {
		List<JSONObject> orders = Launcher.server().api(WalletApi.class).orders;
		// The most recent order; it throws if none was made.
		return orders.get(orders.size() - 1);
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Empty when no dialog exists or the latest one is dismissed, so contains checks stay
		// false until a dialog shows.
		return d == null || !d.isShowing() ? "" : Launcher.texts(d.getWindow().getDecorView());
	}

	private static void until(Activity a, BooleanSupplier done) throws Exception {
		// At most 300 rounds of 100 ms (about 30 s). It returns quietly on timeout, so callers
		// assert afterwards.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Launcher.run(a, 100);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The messages the user's chat client (a second device) receives from now on. */
	private List<String> listen(AccountApi.User u) throws Exception {
		// Connects over loopback to the server's chat port, using "localhost" as the service name.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", Launcher.server().chatPort, "localhost");
		// No TLS and no SASL, matching a plain local chat server.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		friendChat = new XMPPConnection(config);
		friendChat.connect();
		// Logs in as the user's id with its okey, under resource "test".
		friendChat.login(u.id, u.okey, "test");
		// A copy-on-write list, because packets are added on the connection's thread while the
		// test thread reads.
		List<String> got = new CopyOnWriteArrayList<String>();
		// The filter passes only Message packets, so the cast in the listener holds.
		friendChat.addPacketListener(p -> got.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));
		return got;
	}
}
