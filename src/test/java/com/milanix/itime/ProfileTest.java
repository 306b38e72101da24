/*
 * Exercises the my tab, home pages and profile editing screens against the StubServer, seeding
 * data directly through its command groups, such as HallApi, WantApi and ProfileApi, and then
 * checking both screen texts and the server's stored records. user registers a phone only once and
 * gives it a head picture, while call builds a StubServer.Request in the app's own format and
 * hands it to a group's handle. Navigation helpers click views and advance the app with
 * Launcher.run. back delivers a finished screen's result to the screen that started it and then
 * resumes that parent, which the edit checks rely on to see refreshed pages.
 */
package com.milanix.itime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.*;
import android.widget.*;


import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.milanix.itime.activity.discover.game.*;
import com.milanix.itime.activity.login.LoginActivity;
import com.milanix.itime.activity.main.*;
import com.milanix.itime.activity.msg.*;
import com.milanix.itime.activity.my.*;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.itime.view.MoreLineLay;
import com.milanix.itime.view.wheelview.WheelView;
import com.milanix.lib.util.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.*;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import stubserver.*;

/** The my tab and profiles: summary, home pages, edits, pictures, tags, password, addresses, QR card, albums. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** A registered user (registering takes a head picture). */
	static AccountApi.User user(String phone, String name) throws Exception {
		// An already registered phone returns the existing user, so calling this twice for one
		// phone gives the same account.
		AccountApi.User u = api(AccountApi.class).byPhone(phone);
		if (u == null) {
			// Every new user gets the password "abc123", which start() uses to log in.
			u = api(AccountApi.class).register(Launcher.server(), phone, "abc123", name, 1);
			// The picture is stored under "head" plus the user id, and HeadPic points to that file
			// on the server.
			Launcher.server().files.put("head" + u.id, picture());
			u.info.put("HeadPic", Launcher.server().url("files/head" + u.id));
		}
		return u;
	}

	static byte[] picture() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 300×200 PNG is enough for every upload and crop in these tests.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** A request of the user's own to a command group of the server, as their app sends it. */
	static JSONObject call(AccountApi.User u, Class<? extends StubServer.Api> group, String text) throws Exception {
		StubServer.Request r = new StubServer.Request();
		// Splitting with limit -1 keeps trailing empty fields: "2007,5,1" gives args
		// {"2007","5","1"} with code "2007", and "a," gives {"a",""}.
		r.args = text.split(",", -1);
		r.code = r.args[0];
		// A new server session is made for the user each time, so a request acts as that user
		// without the app's own login.
		r.session = Launcher.server().newSession(u.id);
		r.fields = new HashMap<String, String>();
		r.files = new HashMap<String, byte[]>();
		return (JSONObject) api(group).handle(Launcher.server(), r);
	}

	static <T extends StubServer.Api> T api(Class<T> group) throws Exception { return Launcher.server().api(group); }
	static BaseApplication app() { return (BaseApplication) RuntimeEnvironment.getApplication(); }
	/**
	 * Throws for an empty list.
	 */
	static <T> T last(List<T> list) { return list.get(list.size() - 1); }
	/**
	 * Allows 30000 ms, since starting logged in can include building the app's database.
	 */
	static Activity start(String phone) throws Exception { return Launcher.runUntil(Launcher.startLoggedIn(phone, "abc123"), MainActivity.class, 30000); }

	static Activity my(Activity main) throws Exception {
		main.findViewById(R.id.main_my_lay).performClick();
		// Runs 1000 ms so the my tab's activity is created and has loaded before it is fetched
		// under "myIntent".
		Launcher.run(main, 1000);
		return ((ActivityGroup) main).getLocalActivityManager().getActivity("myIntent");
	}

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	static void type(Object screen, int id, String text) {
		((EditText) (screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id))).setText(text);
	}

	static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// The 1500 ms run gives a server request started by the click time to answer.
		Launcher.run(a, 1500);
	}

	static String toast(Activity a) throws Exception {
		// Runs 300 ms first, so a toast posted after a request answers is shown before it is read.
		Launcher.run(a, 300);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and runs the app until it opens a screen of the given type. */
	static <T extends Activity> T open(Activity from, View view, Class<T> type) throws Exception {
		view.performClick();
		Activity next = Launcher.runUntil(from, type, 3000);
		// On failure, the message names the expected screen and the activity actually reached
		// within 3000 ms.
		assertTrue(type.getSimpleName() + " expected, got " + next, type.isInstance(next));
		// Runs another 1500 ms so the new screen can load its data.
		Launcher.run(next, 1500);
		return type.cast(next);
	}

	/** Leaves the screen by its back button: its result goes to the screen that started it, which resumes. */
	static void back(Activity child, Activity parent) throws Exception {
		// A screen that already finished itself, for example after saving, is not clicked again.
		if (!child.isFinishing()) {
			child.findViewById(R.id.appheader_left).performClick();
		}
		// The child's own intent stands for the request, and its result code and data go to the
		// parent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(parent);
		Launcher.run(parent, 300);
	}

	static Activity myPage(Activity main) throws Exception { return open(main, my(main).findViewById(R.id.img_my_head), PersonalHomeActivity.class); }
	static Activity edit(Activity page) throws Exception { return open(page, page.findViewById(R.id.personal_top_btn_modify), ModifyInfoActivity.class); }

	/** A friend's home page from my follows (my tab → 好友 → the friend). */
	static Activity friendPage(Activity main, AccountApi.User me, AccountApi.User friend) throws Exception {
		// Seeds the follow on the server, so that the friend shows up in the follows list.
		call(me, HallApi.class, "2007," + friend.id + ",1");
		Activity attend = open(main, my(main).findViewById(R.id.my_rel_friends), AttendActivity.class);
		ListView list = attend.findViewById(R.id.attend_list);
		// Clicks the list entry at position 1 and expects the friend's page to open.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity home = Launcher.runUntil(attend, PersonalHomeActivity.class, 3000);
		Launcher.run(home, 1500);
		// The page must belong to the friend, as shown by its "uid" extra.
		assertEquals(friend.id, home.getIntent().getStringExtra("uid"));
		return home;
	}

	/** Opens the row's editor: an input dialog gets the text, a list dialog has the row picked. */
	static void editRow(Activity a, int row, Object value) throws Exception {
		click(a, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A String is typed into the single-line input dialog and confirmed; an Integer picks that
		// list position in a list dialog, and any other value fails the Integer cast.
		if (value instanceof String) {
			type(dialog, R.id.dialog_single_edit, (String) value);
			dialog.findViewById(R.id.dialog_ok).performClick();
		} else {
			ListView list = dialog.findViewById(R.id.dialogsimple_list);
			list.performItemClick(list.getChildAt((Integer) value), (Integer) value, 0);
		}
		Launcher.run(a, 1500);
	}

	/** Turns the birthday wheels to January 1st of the year and confirms. */
	static void birthday(Activity a, int year) throws Exception {
		a.findViewById(R.id.modifyperson_birth).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1900);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(0);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(0);
		dialog.findViewById(R.id.btn_datetime_sure).performClick();
		Launcher.run(a, 1500);
	}

	@Test
	public void myTabShowsMySummaryEachRowOpensItsScreenAndMyQrCardDecodesToMyPage() throws Exception {
		AccountApi.User me = user("13911000001", "阿明"), red = user("13911000002", "小红");
		call(me, HallApi.class, "2007," + red.id + ",1");
		api(DynamicApi.class).post(me.id, "今天去爬山", Collections.emptyList(), "", 0, "");
		call(me, WantApi.class, "8001,101");
		GameApi.Pk pk = new GameApi.Pk(); // a PK I won
		pk.from = pk.winner = me.id;
		pk.to = red.id;
		pk.state = 1;
		// The PK list is changed while holding the GameApi instance's lock.
		synchronized (api(GameApi.class)) {
			api(GameApi.class).pks.add(pk);
		}
		WantApi.Want want = api(WantApi.class).current(me.id);
		Activity main = start("13911000001");
		Activity my = my(main);
		assertEquals("阿明", text(my, R.id.txt_my_name));
		// Level, posts, PK record, boxes and friends each show 1 from the data seeded above.
		for (int count : new int[] { R.id.txt_my_level, R.id.my_txt_show, R.id.my_txt_arena, R.id.my_txt_box, R.id.my_friends_txt }) {
			assertEquals("1", text(my, count));
		}
		assertEquals("蓝牙耳机", text(my, R.id.txt_my_iwantdetail_goods_name));
		// The remaining time is the price minus the minutes already blown: with a price of 10 and
		// 3 minutes, the label would read 已吹3分钟，还差7分钟.
		assertEquals("已吹" + want.minutes + "分钟，还差" + (want.price - want.minutes) + "分钟", text(my, R.id.txt_iwantdetail_have_time));

		// rows and screens are parallel arrays, so each row at index i must open the screen at the
		// same index.
		int[] rows = { R.id.img_my_head, R.id.layout_my_qrcode, R.id.my_rel_show, R.id.my_rel_arena, R.id.my_rel_box,
				R.id.my_rel_friends, R.id.my_rel_box_detail, R.id.li_join, R.id.li_wallet, R.id.li_set, R.id.my_layout_medal };
		Class<?>[] screens = { PersonalHomeActivity.class, MyQrCodeActivity.class, MyDynamicListActivity.class,
				GameMyPKRecordActivity.class, MyIwantListActivity.class, AttendActivity.class, IWantDetailActivity.class,
				MyHelpListActivity.class, MyWalletActivity.class, MySetActivity.class, ModifyInfoActivity.class };
		for (int i = 0; i < rows.length; i++) {
			Activity screen = open(main, my.findViewById(rows[i]), screens[i].asSubclass(Activity.class));
			// Each opened screen is finished right away, so the next row is again clicked from the
			// my tab.
			screen.finish();
			if (screen instanceof IWantDetailActivity) {
				assertEquals(want.id, screen.getIntent().getIntExtra("iwantId", 0));
			} else if (screen instanceof MyQrCodeActivity) {
				Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();
				// Reads every pixel of the shown bitmap so that zxing can decode it.
				int w = qr.getWidth(), h = qr.getHeight(), pixels[] = new int[w * h];
				qr.getPixels(pixels, 0, w, 0, 0, w, h);
				Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
				// The card encodes the app's page address with action 10006 and the user's id.
				assertEquals(app().getPageUrl() + "?action=10006&ID=" + me.id, read.getText());
			}
		}
	}

	@Test
	public void loggedOutTheMyTabRowsLeadToLogin() throws Exception {
		Launcher.server();
		// Saving the current version as "appVersion" skips the welcome screen, and with no saved
		// login the app starts logged out.
		PreferenceUtil.saveSharePreferensApp(Collections.singletonMap("appVersion", NetworkUtil2.getVersion(app())), app());
		Activity main = Launcher.runUntil(Launcher.launch(), MainActivity.class, 30000);
		Activity my = my(main);
		// Logged out, the name field shows the 个人主页 placeholder.
		assertEquals("个人主页", text(my, R.id.txt_my_name));
		for (int row : new int[] { R.id.img_my_head, R.id.layout_my_qrcode, R.id.li_join, R.id.li_wallet, R.id.li_set }) {
			open(main, my.findViewById(row), LoginActivity.class).finish();
		}
	}

	@Test
	public void myVisitorIsFollowedUnfollowedReportedAndAskedForMorePhotos() throws Exception {
		AccountApi.User me = user("13911000011", "阿明"), red = user("13911000012", "小红");
		// Records 小红 as a visitor to my page and gives her a photo, so both the visitor grid and
		// her album have one entry each.
		call(red, ProfileApi.class, "12014," + me.id);
		api(ProfileApi.class).uploaded(Launcher.server(), red.id, "2", "9001", Launcher.server().url("files/head" + red.id));
		// 小红 logs in to the chat server with encryption and SASL turned off, and the listener
		// queues the body of every chat message she receives.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection redChat = new XMPPConnection(config); // 小红 on the chat server
		redChat.connect();
		redChat.login(red.id, red.okey);
		LinkedBlockingQueue<String> inbox = new LinkedBlockingQueue<String>();
		redChat.addPacketListener(p -> inbox.add(((Message) p).getBody()), new MessageTypeFilter(Message.Type.chat));

		Activity main = start("13911000011"), mine = myPage(main);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.personal_top_btn_modify).getVisibility());
		assertEquals("1人", text(mine, R.id.txt_visitor_title));
		GridView visitors = mine.findViewById(R.id.grid_visitor);
		Activity home = open(main, visitors.getChildAt(0).findViewById(R.id.img_visitor), PersonalHomeActivity.class);
		assertEquals("小红", text(home, R.id.txt_personal_top_name));
		assertEquals(View.GONE, home.findViewById(R.id.personal_top_btn_modify).getVisibility());
		// Opening the visitor's page records a visit with her as host and me as visitor.
		assertEquals(red.id + "<-" + me.id, last(api(ProfileApi.class).visits).host + "<-" + last(api(ProfileApi.class).visits).visitor);

		// Each tap on the follow button toggles the follow on the server and switches the label.
		click(home, R.id.personal_top_btn_attend);
		assertTrue(api(HallApi.class).follows(me.id).contains(red.id));
		assertEquals("取消关注", text(home, R.id.personal_top_txt_attend));
		click(home, R.id.personal_top_btn_attend);
		assertFalse(api(HallApi.class).follows(me.id).contains(red.id));
		assertEquals("收为关注", text(home, R.id.personal_top_txt_attend));

		home.findViewById(R.id.appheader_rightimg).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.li_report_pop).performClick();
		assertEquals("举报成功，我们会尽快处理", toast(home));
		// The report holds me, her, "1" and an empty text.
		assertEquals(Arrays.asList(me.id, red.id, "1", ""), Arrays.asList(last(api(ProfileApi.class).reports)));

		GridView album = home.findViewById(R.id.personal_grid_album);
		album.performItemClick(album.getChildAt(0), 0, 0);
		Activity photos = Launcher.runUntil(home, ImgAlbumActivity.class, 3000);
		assertEquals("1/1", text(photos, R.id.txt_pic_num));
		photos.findViewById(R.id.txt_yaoqing).performClick();
		assertEquals("邀请成功", toast(photos));
		// Waits up to 10 s for the invitation to reach 小红's chat; the message body is JSON whose
		// "body" field holds more JSON carrying InfoType 13.
		String invite = inbox.poll(10, TimeUnit.SECONDS);
		Launcher.end(redChat);
		assertEquals(13, new JSONObject(new JSONObject(invite).getString("body")).getInt("InfoType"));
	}

	@Test
	public void aFriendsPageShowsPostsToLikeAndReplyTheirBoxAndOpensChatBlowAndPk() throws Exception {
		AccountApi.User me = user("13911000021", "阿明"), red = user("13911000022", "小红");
		// Ten older posts and one newer post make eleven in total, one more than the first page
		// holds.
		for (int i = 0; i < 10; i++) {
			api(DynamicApi.class).post(red.id, "旧帖" + i, Collections.emptyList(), "", 0, "");
		}
		DynamicApi.Post post = api(DynamicApi.class).post(red.id, "周末去看海", Collections.emptyList(), "", 0, "");
		call(red, WantApi.class, "8001,302");
		Activity home = friendPage(start("13911000021"), me, red);

		click(home, R.id.personal_txt_divide_dynamic);
		ListView posts = home.findViewById(R.id.personal_list_dynamic);
		// A count of 12 means 10 posts plus a header and a footer row.
		assertEquals(12, posts.getCount()); // the first page of 10, between header and footer
		// The user scrolls to the end of the list: the next page comes.
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(posts, "mOnScrollListener")).onScroll(posts, 1, 11, 12);
		Launcher.run(home, 1500);
		// The second page adds the one remaining post, bringing the count to 13.
		assertEquals(13, posts.getCount());
		assertTrue(Launcher.texts(posts.getChildAt(1)).contains("[周末去看海]"));
		posts.getChildAt(1).findViewById(R.id.img_zan).performClick();
		Launcher.run(home, 1500);
		// The like reaches the server, and the row's counter shows 1.
		assertTrue(post.likes.contains(me.id));
		assertTrue(Launcher.texts(posts.getChildAt(1)).contains("[赞 1]"));
		posts.getChildAt(1).findViewById(R.id.img_comment).performClick();
		type(home, R.id.edit_reply, "真好看");
		click(home, R.id.btn_reply);
		DynamicApi.Reply reply = last(api(DynamicApi.class).replies);
		// The reply is stored with the post's id, my id and the text.
		assertEquals(post.id + "," + me.id + ",真好看", reply.postId + "," + reply.uid + "," + reply.body);
		assertTrue(Launcher.texts(posts.getChildAt(1)).contains("[评论 1]"));

		click(home, R.id.personal_txt_divide_want);
		assertEquals("巧克力", text(home, R.id.txt_want_ing_goodsname));
		Activity chat = open(home, home.findViewById(R.id.txt_personal_top_talk), ChatActivity.class);
		// The chat screen is given a ChatSession with the friend's id as the other uid.
		assertEquals(Integer.parseInt(red.id), ((ChatSession) chat.getIntent().getSerializableExtra("chatUser")).getOtherUid());
		chat.finish();
		Activity blow = open(home, home.findViewById(R.id.txt_personal_top_blow), BlowActivity.class);
		// The blow screen receives the friend's current want.
		assertEquals(api(WantApi.class).current(red.id).id, ((WishDetail) blow.getIntent().getSerializableExtra("iWant")).getIwantId());
		blow.finish();
		Activity pk = open(home, home.findViewById(R.id.personal_top_btn_pk), GameVSActivity.class);
		assertEquals(Integer.parseInt(red.id), ((PkGameResult) pk.getIntent().getSerializableExtra("pkGame")).getOtherUid());
	}

	@Test
	public void aFriendWhoRefusesPkOrHasNoBoxAndMeWithoutTicketsAreTold() throws Exception {
		AccountApi.User me = user("13911000031", "阿明"), red = user("13911000032", "小红");
		// Command 2024 set by 小红 makes PK invitations to her refused.
		call(red, SocialApi.class, "2024,5,0");
		Activity main = start("13911000031");
		Activity home = friendPage(main, me, red);
		home.findViewById(R.id.personal_top_btn_pk).performClick();
		assertEquals("对方拒绝接收PK邀请", toast(home));
		home.findViewById(R.id.txt_personal_top_blow).performClick();
		assertEquals("对方没有正在进行的盒子", toast(home));
		call(red, WantApi.class, "8001,302");
		// Setting SysGiveTime to 0 leaves me with nothing to blow with, so the dialog appears once
		// she has a box.
		me.info.put("SysGiveTime", 0);
		// The page is reopened so it loads the box she has just created.
		home.finish();
		home = friendPage(main, me, red);
		click(home, R.id.txt_personal_top_blow);
		assertTrue(Launcher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的吹牛资本没有了"));
	}

	@Test
	public void myInfoEditsAreStoredOneByOneAndMyPageShowsThem() throws Exception {
		AccountApi.User me = user("13911000041", "阿明");
		Activity mine = myPage(start("13911000041"));
		Activity edit = edit(mine);
		editRow(edit, R.id.modifyperson_name, "明明");
		editRow(edit, R.id.modifyperson_scool, "西湖边");
		// Picking list position 1 for sex, relationship and work is stored as Sex "2", Affective
		// "102" and Job "202".
		editRow(edit, R.id.modifyperson_sex, 1);
		editRow(edit, R.id.modifyperson_affective, 1);
		editRow(edit, R.id.modifyperson_work, 1);
		birthday(edit, 1995);
		// With a January 1st birthday, the age is simply the current year minus 1995.
		int age = LocalDate.now().getYear() - 1995;
		assertEquals("明明,西湖边,2,102,202,1995-01-01," + age, String.join(",", me.info.getString("NickName"),
				me.info.getString("ActivityPlace"), me.info.getString("Sex"), me.info.getString("Affective"),
				me.info.getString("Job"), me.info.getString("Birthday"), me.info.getString("Old")));
		// The row shows the name of the picked relationship status.
		assertEquals("恋爱中", ((MoreLineLay) edit.findViewById(R.id.modifyperson_affective)).GetRightTxt());
		// Going back delivers the result to my page, which then shows the new values.
		back(edit, mine);
		String page = Launcher.texts(mine.getWindow().getDecorView());
		for (String shown : new String[] { "[明明]", "[男]", "[西湖边]", "[" + age + "]", "[恋爱中，IT/互联网]" }) {
			assertTrue(shown + " in " + page, page.contains(shown));
		}
	}

	@Test
	public void myHeadPictureAndAnAlbumPhotoAreUploadedAndThePhotoViewedAndDeleted() throws Exception {
		AccountApi.User me = user("13911000051", "阿明");
		Activity mine = myPage(start("13911000051"));
		Activity edit = edit(mine);
		edit.findViewById(R.id.modifyperson_hederlay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_txt4).performClick(); // from the gallery
		File picked = new File(app().getCacheDir(), "picked.png");
		Files.write(picked.toPath(), picture());
		// Delivers a pick result carrying the PNG's file URI, as the gallery would.
		shadowOf(edit).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		Activity crop = Launcher.runUntil(edit, CropImageActivity.class, 3000);
		Launcher.run(crop, 1000);
		crop.findViewById(R.id.crop_save).performClick();
		// back hands the crop result to the edit screen, and the following run lets the upload
		// finish.
		back(crop, edit);
		Launcher.run(edit, 2000);
		assertTrue(me.info.getString("HeadPic").startsWith(Launcher.server().url("files/")));
		// The app's stored head image becomes the server's new address.
		assertEquals(me.info.getString("HeadPic"), app().getHeadImage());

		GridView album = edit.findViewById(R.id.modifyperson_grid_album);
		album.performItemClick(album.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_txt1).performClick(); // the camera
		ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		// The camera intent's "output" extra tells where the picture must be written.
		Uri output = camera.intent.getParcelableExtra("output");
		// The camera writes to the output: a file, or the app's own provider (its files dir).
		File shot = "file".equals(output.getScheme()) ? new File(output.getPath()) : new File(app().getFilesDir(), "user_photo.jpg");
		Files.write(shot.toPath(), picture());
		// The result carries no data, because the picture is already at the output location.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Launcher.run(edit, 2000);
		JSONObject photo = api(ProfileApi.class).photos.get(me.id).get(0);
		// The album's first item carries the PhotoID the server assigned.
		assertEquals(photo.getInt("PhotoID"), ((PicInfo) album.getAdapter().getItem(0)).getPicId());
		album.performItemClick(album.getChildAt(0), 0, 0);
		Activity browse = Launcher.runUntil(edit, ImgBrowseActivity.class, 3000);
		// The browse screen receives the photo's address as its first "pics" entry.
		assertEquals(photo.getString("Photo"), browse.getIntent().getStringArrayExtra("pics")[0]);
		assertEquals("1/1", text(browse, R.id.txt_pic_num));
		browse.finish();

		// A long press asks to delete the photo, and dialog_ok confirms it.
		album.getOnItemLongClickListener().onItemLongClick(album, album.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Launcher.run(edit, 1500);
		assertTrue(api(ProfileApi.class).photos.get(me.id).isEmpty());
		// After the deletion, the grid keeps a single item, and so does the album grid on my page.
		assertEquals(1, album.getAdapter().getCount());
		back(edit, mine);
		assertEquals(1, ((GridView) mine.findViewById(R.id.personal_grid_album)).getAdapter().getCount());
	}

	@Test
	public void myTagsArePickedUnpickedAddedAndSaved() throws Exception {
		AccountApi.User me = user("13911000061", "阿明");
		Activity mine = myPage(start("13911000061"));
		Activity edit = edit(mine);
		Activity tags = open(edit, edit.findViewById(R.id.modifyperson_iconlay), ModifyTagActivity.class);
		GridView grid = tags.findViewById(R.id.modifytag_grid);
		ViewGroup chosen = tags.findViewById(R.id.modifytag_select);
		// Clicks positions 0, 4, 1 and 1 in turn, so position 1 is picked and then unpicked again.
		for (int i : new int[] { 0, 4, 1, 1 }) { // 吃货, 旅行, 宅 picked and unpicked again
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		chosen.getChildAt(0).performClick(); // 吃货's chip removed
		tags.findViewById(R.id.modifytag_add).performClick();
		type(tags, R.id.modifytag_edit, "爬山");
		tags.findViewById(R.id.modifytag_btn).performClick();
		// Only 旅行 from the grid and the newly added 爬山 stay chosen.
		assertEquals("[旅行] [爬山] ", Launcher.texts(chosen));
		click(tags, R.id.appheader_right);
		assertTrue(tags.isFinishing());
		List<JSONObject> saved = api(ProfileApi.class).tags.get(me.id);
		// Tags picked from the grid are saved with TagType 0 and added tags with TagType 1, in the
		// order shown.
		assertEquals("旅行,0,爬山,1", saved.get(0).get("TagName") + "," + saved.get(0).get("TagType") + ","
				+ saved.get(1).get("TagName") + "," + saved.get(1).get("TagType"));
		back(tags, edit);
		back(edit, mine);
		// My page joins the tag names with "，".
		assertEquals("旅行，爬山", text(mine, R.id.person_txt_personality));
	}

	@Test
	public void myPasswordChangesOnlyWhenConfirmedAndTheOldOneStopsWorking() throws Exception {
		AccountApi.User me = user("13911000071", "阿明");
		Activity main = start("13911000071");
		Activity set = open(main, my(main).findViewById(R.id.li_set), MySetActivity.class);
		Activity pwd = open(set, ((ViewGroup) set.findViewById(R.id.set_psw)).getChildAt(0), ModifyPwdActivity.class);
		type(pwd, R.id.modify_pwd_phone, "abc123");
		type(pwd, R.id.modify_pwd_psw, "xyz789");
		type(pwd, R.id.modify_pwd_repsw, "xyz788");
		click(pwd, R.id.appheader_right);
		// A mismatched repeat is caught on the device with a field error.
		assertEquals("新密码两次输入不一致", ((EditText) pwd.findViewById(R.id.modify_pwd_repsw)).getError().toString());
		type(pwd, R.id.modify_pwd_phone, "abc124");
		type(pwd, R.id.modify_pwd_repsw, "xyz789");
		click(pwd, R.id.appheader_right);
		// A wrong current password is refused by the server, and the stored password does not
		// change.
		assertEquals("当前密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("abc123", me.password);
		type(pwd, R.id.modify_pwd_phone, "abc123");
		click(pwd, R.id.appheader_right);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pwd.isFinishing());
		// After the change, the app stores the new password encrypted with AesUtil.
		assertEquals("xyz789", AesUtil.getInstance().decrypt("YOUR_AES_KEY_16B", PreferenceUtil.getSharePreferensUser("userPsw", app())));
		// A 1008 login request answers State "0" for the old password and "1" for the new one.
		assertEquals("0", call(me, AccountApi.class, "1008,13911000071,abc123").getString("State"));
		assertEquals("1", call(me, AccountApi.class, "1008,13911000071,xyz789").getString("State"));
	}

	/** Opens the address form from the list row, fills it (a null name keeps name and phone) and saves. */
	static void address(Activity list, int row, String name, String phone, String place, boolean isDefault) throws Exception {
		ListView rows = list.findViewById(R.id.server_list);
		// Clicks the list entry at position row to open the form.
		rows.performItemClick(rows.getChildAt(row), row, row);
		Activity form = Launcher.runUntil(list, ModifyAddressActivity.class, 3000);
		// A null name leaves the form's name and phone as they are, which is used when editing an
		// existing address.
		if (name != null) {
			type(form, R.id.modifyaddress_name, name);
			type(form, R.id.modifyaddress_phone, phone);
		}
		type(form, R.id.modifyaddress_address, place);
		((CheckBox) form.findViewById(R.id.modifyaddress_check)).setChecked(isDefault);
		click(form, R.id.modifyaddress__btn);
		// A refused form stays open, so back is used only when saving finished it.
		if (form.isFinishing()) {
			back(form, list);
		}
	}

	@Test
	public void myAddressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
		AccountApi.User me = user("13911000081", "阿明");
		Activity edit = edit(myPage(start("13911000081")));
		Activity list = open(edit, edit.findViewById(R.id.modifyperson_address), MyAddressActivity.class);
		// Adds addresses at positions 1 and 2; the first one is made the default.
		address(list, 1, "张三", "13800000001", "杭州西湖区", true);
		address(list, 2, "李四", "13800000002", "上海浦东", false);
		ListView rows = list.findViewById(R.id.server_list);
		assertTrue(Launcher.texts(rows).contains("[[默认]张三·13800000001] [杭州西湖区] [删除] [李四·13800000002] [上海浦东]"));
		// Editing the second address changes its place and makes it the default, which removes the
		// mark from the first.
		address(list, 2, null, null, "上海静安", true);
		assertTrue(Launcher.texts(rows).contains("[张三·13800000001] [杭州西湖区] [删除] [[默认]李四·13800000002] [上海静安]"));
		// Deletes the first address; afterwards the server keeps exactly one address, the edited
		// default.
		rows.getChildAt(1).findViewById(R.id.item_reciver_delete).performClick();
		Launcher.run(list, 1500);
		assertTrue(Launcher.texts(rows).contains("[下拉刷新] [[默认]李四·13800000002] [上海静安] [删除] [新增收货地址]"));
		JSONObject stored = api(ProfileApi.class).addresses.get(me.id).get(0);
		assertEquals(1, api(ProfileApi.class).addresses.get(me.id).size());
		assertEquals("李四,13800000002,上海静安,1", String.join(",", stored.getString("Consignee"), stored.getString("Phone"),
				stored.getString("Address"), stored.getString("IsDefautl")));
		back(list, edit);
		// Going back shows the default address on the edit screen.
		assertEquals("上海静安", text(edit, R.id.modifyperson_address_right));
	}

	@Test
	public void refusedEditsSendNothing() throws Exception {
		AccountApi.User me = user("13911000091", "阿明");
		Activity edit = edit(myPage(start("13911000091")));
		// A name of only spaces is refused with a toast, and the still-open dialog is dismissed by
		// hand.
		editRow(edit, R.id.modifyperson_name, "  ");
		assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		// A birthday 10 years ago fails the 17-year minimum.
		birthday(edit, LocalDate.now().getYear() - 10);
		assertEquals("年龄未满17岁", ShadowToast.getTextOfLatestToast());
		// Neither refusal changed the server: the name is unchanged and no Birthday is set.
		assertEquals("阿明,", me.info.getString("NickName") + "," + me.info.optString("Birthday"));
		Activity tags = open(edit, edit.findViewById(R.id.modifyperson_iconlay), ModifyTagActivity.class);
		tags.findViewById(R.id.appheader_right).performClick();
		// Saving with no tag chosen is refused.
		assertEquals("需要先选择标签哦~", toast(tags));
		tags.finish();
		Activity list = open(edit, edit.findViewById(R.id.modifyperson_address), MyAddressActivity.class);
		// An empty phone number keeps the address form open, and nothing is stored on the server.
		address(list, 1, "张三", "", "杭州西湖区", true);
		assertEquals("收货人手机号不能为空哦~", ShadowToast.getTextOfLatestToast());
		assertTrue(api(ProfileApi.class).addresses.get(me.id).isEmpty());
	}
}
