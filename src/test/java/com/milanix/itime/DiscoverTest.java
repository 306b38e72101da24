/*
 * Exercises the discover tab and the screens behind it under Robolectric with native graphics,
 * logging in through Launcher and checking both the views and the DynamicApi state on the local
 * server. seed stores posts on the server directly, each with a small generated JPEG, so the app
 * finds them when it loads. tap and until run the app's looper between actions, and tap returns
 * the newest activity. The shared helpers find feed rows by post id and scroll them into view, and
 * they feed touch, camera and recorder input with bytes the test writes itself.
 */
package com.milanix.itime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.milanix.itime.activity.discover.*;
import com.milanix.itime.activity.my.*;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.lib.util.*;
import com.milanix.lib.zxing.ScanZxingActivity;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AccountApi;
import stubserver.DynamicApi;

/** The discover feed: topics, posts, likes, comments, publishing, @me, rewards, sign-in and the QR scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverTest {

	/**
	 * Counter behind the picture names seed1, seed2 and so on; it only grows, so every seeded
	 * picture gets its own name.
	 */
	static int seeds;
	/**
	 * Set by discover; tests switch tabs through it.
	 */
	static Activity main;

	static DynamicApi dynamics() throws Exception {
		return Launcher.server().api(DynamicApi.class);
	}

	/** A user of the stand-in server, registered as startLoggedIn does. */
	static AccountApi.User user(String phone) throws Exception {
		// Reuses the account when the phone is already registered, so tests can share phones such
		// as 13600008002.
		AccountApi.User u = Launcher.server().api(AccountApi.class).byPhone(phone);
		// A new account gets password 123456 and a nickname of 用户 plus the last four digits:
		// 13600008002 becomes 用户8002, the name the reply texts show.
		return u != null ? u : Launcher.server().api(AccountApi.class).register(Launcher.server(), phone, "123456", "用户" + phone.substring(7), 1);
	}

	/**
	 * A 2x2 bitmap in one colour, compressed as JPEG at quality 90: small, but it decodes.
	 */
	static byte[] jpeg(int color) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(new int[] { color, color, color, color }, 2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** An AMR-NB recording of that many seconds (50 frames of 32 bytes a second). */
	static byte[] amr(int seconds) {
		// A 6-byte header plus 50 frames of 32 bytes a second, 1600 bytes per second: 3 seconds
		// give 6 + 4800 = 4806 bytes.
		byte[] b = new byte[6 + seconds * 50 * 32];
		System.arraycopy("#!AMR\n".getBytes(), 0, b, 0, 6);
		for (int i = 6; i < b.length; i += 32) {
			// The first byte of every 32-byte frame is set to 0x3C; the other bytes stay zero.
			b[i] = 0x3C;
		}
		return b;
	}

	/** A post with one picture, stored on the server as if the user had published it. */
	static DynamicApi.Post seed(AccountApi.User u, String info) throws Exception {
		// The picture's bytes are stored on the server under the new id before the post refers to
		// it.
		String id = "seed" + (++seeds);
		Launcher.server().files.put(id, jpeg(Color.GREEN));
		return dynamics().post(u.id, info, Collections.singletonList(id), "", 0, "");
	}

	static DynamicApi.Reply lastReply() throws Exception {
		// Takes the last element of the server's replies as the reply made most recently.
		return dynamics().replies.get(dynamics().replies.size() - 1);
	}

	/** Logs in and opens the discover tab. */
	static DiscoverActivity discover(String phone) throws Exception {
		main = Launcher.startLoggedIn(phone, "123456");
		// The discover tab lives inside MainActivity; its activity is kept under discoverIntent.
		tap(main, R.id.main_discover_lay, 1000);
		return (DiscoverActivity) ((ActivityGroup) main).getLocalActivityManager().getActivity("discoverIntent");
	}

	static DynamicActivity feed(String phone) throws Exception {
		// The feed opens from the discover tab's show button.
		return (DynamicActivity) tap(discover(phone), R.id.discover_show, 2000);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.iwantdetail_list);
	}

	static int rows(ListView list) {
		// Counts the adapter under the header wrapper, so header and footer views are left out.
		// That count includes one item besides the posts, hence the 1 + posts.size() checks.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The list row at a position (the list's header is 0), scrolled into view. */
	static View child(ListView list, int position) {
		// setSelection followed by an idle loop lays out the list, so the row at that position
		// becomes an attached child.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// The child index is the position minus the first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Searches the whole adapter for the post with that id and scrolls it into view. It returns
	 * null when the post is gone, which the delete checks rely on.
	 */
	static View row(ListView list, int postId) {
		for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
			if (list.getAdapter().getItem(pos) instanceof DynamicPost && ((DynamicPost) list.getAdapter().getItem(pos)).getId() == postId) {
				return child(list, pos);
			}
		}
		return null;
	}

	static String text(Object in, int id) {
		// Accepts either an activity or a view as the root.
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void touch(View v, int action, float y) {
		// A single event at x 10 whose down time and event time are both now.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	static void reply(Activity host, String text) throws Exception {
		((EditText) host.findViewById(R.id.edit_reply)).setText(text);
		// Sends the text in the reply box and runs the app for 1 s.
		tap(host, R.id.btn_reply, 1000);
	}

	/** Taps a view of the host and runs the app; returns the newest activity. */
	static Activity tap(Activity host, int id, long millis) throws Exception {
		return tap(host, host.findViewById(id), millis);
	}

	static Activity tap(Activity host, View view, long millis) throws Exception {
		view.performClick();
		return Launcher.run(host, millis);
	}

	/** Runs the app until done (uploads and the camera's Timer take real time). */
	static void until(Activity current, BooleanSupplier done) throws Exception {
		// Up to 600 rounds of 100 ms, about a minute of app time.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Launcher.run(current, 100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void discoverTabShowsTodaysTopicWhichOpensItsPostsOrItsPage() throws Exception {
		// Two topics; the tab's topic is decided by the server's today value, which is 0 here.
		DynamicApi.Post hike = seed(user("13600008002"), "#晒晒周末# 爬山");
		seed(user("13600008002"), "#家乡的味道# 红烧肉");
		DiscoverActivity discover = discover("13600008015");
		// Counts the distinct users who posted under the topic; the join line shows that number.
		long joined = dynamics().posts.values().stream().filter(p -> p.info.contains("#晒晒周末#")).map(p -> p.uid).distinct().count();
		assertEquals("话题：#晒晒周末#", text(discover, R.id.discover_topic_title));
		assertEquals(joined + "人正在参与，", text(discover, R.id.discover_topic_joinnum));
		// A banner pushed over chat is shown.
		PreferenceUtil.saveSharePreferensApp(Collections.singletonMap("BANNER_IMGS",
				"[{\"Type\":1,\"Pic\":\"" + Launcher.server().url("files/" + hike.pics.get(0)) + "\",\"Url\":\"\"}]"), discover);
		// The banner JSON saved above is announced by this broadcast; the pager then holds one
		// page.
		discover.sendBroadcast(new Intent("bunner_boredcase"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewPager) discover.findViewById(R.id.pager)).getAdapter().getCount());
		// Tapping the topic opens its post list, titled with the topic.
		assertEquals("#晒晒周末#", text(tap(discover, R.id.discover_topic_lay, 1500), R.id.appheader_lefttxt));
		// A topic with its own page opens the page.
		dynamics().today = 2;
		// Back to the tab from another one: it loads today's topic again.
		main.findViewById(R.id.main_my_lay).performClick();
		// Returning to the tab reloads the topic, this time with today set to 2.
		tap(main, R.id.main_discover_lay, 1000);
		// Reset right after the reload; the tab keeps the topic it loaded.
		dynamics().today = 0;
		Activity page = tap(discover, R.id.discover_topic_lay, 500);
		assertTrue(page instanceof WebViewtActivity);
		assertEquals(Launcher.server().url("pages/topic3"), page.getIntent().getStringExtra("url"));
		String html = SocialTest.page(page);
		// The page's HTML, read through SocialTest.page, names the topic and lists the seeded post
		// with its author.
		assertTrue(html, html.contains("#家乡的味道#") && html.contains("说说家乡的一道菜") && html.contains("用户8002: #家乡的味道# 红烧肉"));
	}

	@Test
	public void feedRefreshesAndLoadsMoreUntilTheLastPage() throws Exception {
		AccountApi.User a = user("13600008001");
		for (int i = 0; i < 12; i++) {
			seed(a, "第" + i + "条");
		}
		DynamicActivity feed = feed(a.phone);
		ListView list = list(feed);
		// The first page holds 11 wrapped items.
		assertEquals(11, rows(list));
		// The first id in the server's posts map must belong to the last seeded post.
		assertEquals("第11条", text(row(list, dynamics().posts.keySet().iterator().next()), R.id.item_content_txt));
		// Selecting past the end loads the next page. This repeats, at most ten times, until every
		// post plus the extra item is listed.
		for (int i = 0; i < 10 && rows(list) < 1 + dynamics().posts.size(); i++) {
			list.setSelection(rows(list) + 1);
			Launcher.run(feed, 500);
		}
		assertEquals(1 + dynamics().posts.size(), rows(list));
		// Pull down: the first page again, headed by a post made meanwhile.
		DynamicApi.Post fresh = seed(user("13600008002"), "刚发的");
		// The refresh goes back to the first page, 11 items again, with the new post at adapter
		// position 2.
		pullDown(feed);
		assertEquals(11, rows(list));
		assertEquals(fresh.id, ((DynamicPost) list.getAdapter().getItem(2)).getId());
	}

	static void pullDown(DynamicActivity feed) throws Exception {
		// Scrolls to the top first, so the pull starts with the list at its head.
		child(list(feed), 0);
		// Down at y 10, moves to 100, 110 and 500, then up at 500: a 490 px pull.
		for (float y : new float[] { 10, 100, 110, 500 }) {
			touch(list(feed), y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
		}
		touch(list(feed), MotionEvent.ACTION_UP, 500);
		Launcher.run(feed, 1000);
	}

	@Test
	public void likeAndUnlikeChangeTheCountOnTheServerAndTheRow() throws Exception {
		DynamicApi.Post post = seed(user("13600008002"), "求赞");
		AccountApi.User a = user("13600008003");
		DynamicActivity feed = feed(a.phone);
		tap(feed, row(list(feed), post.id).findViewById(R.id.img_zan), 1000);
		// Liking adds my id to the post's likes on the server; liking again removes it.
		assertEquals(Set.of(a.id), post.likes);
		assertEquals("赞 1", text(row(list(feed), post.id), R.id.txt_zan_num));
		tap(feed, row(list(feed), post.id).findViewById(R.id.img_zan), 1000);
		assertTrue(post.likes.isEmpty());
		assertEquals("赞 0", text(row(list(feed), post.id), R.id.txt_zan_num));
		// The owner deletes it meanwhile: the server refuses and the row stays as it was.
		dynamics().posts.remove(post.id);
		// The post has been removed from the server's map but is still in the feed, so its row can
		// be tapped.
		tap(feed, row(list(feed), post.id).findViewById(R.id.img_zan), 1000);
		assertEquals("该动态已删除", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the count unchanged.
		assertEquals("赞 0", text(row(list(feed), post.id), R.id.txt_zan_num));
	}

	@Test
	public void commentOnAPostAndReplyToAComment() throws Exception {
		AccountApi.User b = user("13600008002");
		DynamicApi.Post post = seed(b, "周末去哪");
		// A top-level comment (parent 0) by b on b's own post.
		DynamicApi.Reply floor = dynamics().comment(post.id, 0, b.id, b.id, "有人吗");
		DynamicActivity feed = feed("13600008004");
		// Reply to b's comment: tap it in the post's comment list.
		ListView comments = (ListView) row(list(feed), post.id).findViewById(R.id.item_dynamic_comment_list);
		// Tapping a comment's text aims the reply at that comment and its author.
		comments.getChildAt(0).findViewById(R.id.txt).performClick();
		reply(feed, "我在");
		// The stored reply has b's comment as its parent, b as the user replied to, and the text.
		assertEquals(List.of(floor.id, b.id, "我在"), List.of(lastReply().pid, lastReply().toUid, lastReply().body));
		assertTrue(Launcher.texts(row(list(feed), post.id)).contains("用户8004回复用户8002：我在"));
		// The post's comment button replies to the post itself, with parent 0.
		row(list(feed), post.id).findViewById(R.id.img_comment).performClick();
		reply(feed, "去爬山");
		assertEquals(List.of(0, "去爬山"), List.of(lastReply().pid, lastReply().body));
		assertTrue(Launcher.texts(row(list(feed), post.id)).contains("去爬山"));
		// Three comments: b's, the reply to it, and the comment on the post.
		assertEquals("评论 3", text(row(list(feed), post.id), R.id.txt_comment_num));
		// An empty comment is not sent.
		reply(feed, " ");
		// A blank comment shows a toast and stores nothing.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(3, dynamics().replies.stream().filter(c -> c.postId == post.id).count());
	}

	static DynamicDetailActivity detail(DynamicActivity feed, int postId) throws Exception {
		View row = row(list(feed), postId);
		// Item click with the row's own position opens the detail screen.
		list(feed).performItemClick(row, list(feed).getPositionForView(row), 0);
		return (DynamicDetailActivity) Launcher.run(feed, 2000);
	}

	static View menuItem(Activity host, int id) {
		// The header image opens a popup window; the item is looked up in the latest popup.
		host.findViewById(R.id.appheader_rightimg).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void postDetailShowsPagedFloorsAndRepliesLikesReportsSharesAndDeletesMine() throws Exception {
		AccountApi.User b = user("13600008002"), c = user("13600008005"), a = user("13600008006");
		DynamicApi.Post post = seed(b, "详情页"), mine = seed(a, "删掉我");
		// Floor structure: a's floor with c's reply under it, then twelve floors by c, 13 floors
		// in all.
		DynamicApi.Reply myFloor = dynamics().comment(post.id, 0, a.id, b.id, "我的楼");
		dynamics().comment(post.id, myFloor.id, c.id, a.id, "楼下");
		for (int i = 0; i < 12; i++) {
			dynamics().comment(post.id, 0, c.id, b.id, "楼" + i);
		}
		DynamicActivity feed = feed(a.phone);
		DynamicDetailActivity detail = detail(feed, post.id);
		ListView floors = list(detail);
		// The first load gives 11 items, with the post at position 1; loading more gives 14.
		assertEquals(11, rows(floors));
		assertTrue(Launcher.texts(child(floors, 1)).contains("详情页"));
		floors.setSelection(rows(floors) + 1);
		Launcher.run(detail, 1000);
		assertEquals(14, rows(floors));
		// Reply to the newest floor.
		child(floors, 2).findViewById(R.id.item_detail_commment_replay).performClick();
		// Position 2 holds the newest floor, 楼11 by c, so the reply goes to c.
		reply(detail, "楼主好");
		int floor = lastReply().pid;
		assertEquals("楼11", dynamics().replies.stream().filter(f -> f.id == floor).findFirst().get().body);
		assertEquals(c.id, lastReply().toUid);
		assertTrue(Launcher.texts(child(floors, 2)).contains("用户8006回复用户8005：楼主好"));
		// A long press deletes my reply, then my floor with the reply under it, on the server and the screen.
		int replyId = lastReply().id;
		// The first reply shown under that floor is the one just made.
		deleteMine(detail, ((ViewGroup) child(floors, 2).findViewById(R.id.item_detail_comment_list)).getChildAt(0).findViewById(R.id.txt));
		assertFalse(Launcher.texts(child(floors, 2)).contains("楼主好"));
		// Position 14, the last, is a's own floor, the oldest.
		deleteMine(detail, child(floors, 14).findViewById(R.id.item_detail_commment_content));
		assertEquals(13, rows(floors));
		// The server drops my reply, my floor, and c's reply under that floor.
		assertTrue(dynamics().replies.stream().noneMatch(r -> r.id == replyId || r.id == myFloor.id || r.pid == myFloor.id));
		// The like button in the detail screen adds my like.
		tap(detail, R.id.btn_exchang, 1000);
		assertEquals(Set.of(a.id), post.likes);
		assertTrue(Launcher.texts(child(floors, 1)).contains("赞 1"));
		// The report entry needs a confirming dialog; the server then records my id.
		menuItem(detail, R.id.li_report_pop).performClick();
		tap(detail, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok), 1000);
		assertEquals(Set.of(a.id), post.reports);
		assertEquals(detail.getString(R.string.asyn_jubao_suss), ShadowToast.getTextOfLatestToast());
		// The share entry opens a grid of targets; the first target reports success.
		menuItem(detail, R.id.li_attend_pop).performClick();
		GridView share = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
		shadowOf(Looper.getMainLooper()).idle();
		share.performItemClick(share.getChildAt(0), 0, 0);
		Launcher.run(detail, 500);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// My own post: the menu deletes it, on the server and, through the detail's result, in the feed.
		detail = detail(feed, mine.id);
		// On my own post the report entry reads as delete.
		View delete = menuItem(detail, R.id.li_report_pop);
		assertEquals("删除", text(delete, R.id.pop_txt_report));
		delete.performClick();
		tap(detail, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok), 1000);
		assertFalse(dynamics().posts.containsKey(mine.id));
		assertTrue(detail.isFinishing());
		// The feed is handed the detail's result directly and drops the row.
		shadowOf(feed).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertNull(row(list(feed), mine.id));
	}

	static void deleteMine(Activity detail, View comment) throws Exception {
		// A long press opens a dialog whose content view's first child holds the menu; its second
		// item deletes.
		comment.performLongClick();
		ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		tap(detail, menu.getChildAt(1), 1000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** Takes a photo with the camera the host just asked for: the run provides the picture. */
	static void capture(Activity host, int color) throws Exception {
		// Writes the JPEG to the path the camera intent gave in EXTRA_OUTPUT, then returns
		// RESULT_OK with an empty intent to the host.
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), jpeg(color));
		shadowOf(host).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** From the feed's camera button to the publish screen with one photo. */
	static DynamicFabuActivity fabu(DynamicActivity feed) throws Exception {
		// Photos and the recorder need mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
		feed.findViewById(R.id.appheader_rightimg).performClick();
		// The first entry of the photo dialog starts the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_txt1).performClick();
		capture(feed, Color.RED);
		// The app waits 1.5 s of real time (a Timer) for the camera's file.
		return (DynamicFabuActivity) Launcher.runUntil(feed, DynamicFabuActivity.class, 20000);
	}

	/** Holds the record button that long; the recorder's file gets the bytes a device would record. */
	static byte[] record(DynamicFabuActivity fabu, int millis) throws Exception {
		View button = fabu.findViewById(R.id.btn_record);
		// Down, then the main looper advances by millis, the recorder's file gets AMR bytes of
		// matching length, and then up.
		touch(button, MotionEvent.ACTION_DOWN, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		byte[] voice = amr(millis / 1000);
		Files.write(Paths.get(((VoicePlayer) ReflectionHelpers.getField(fabu, "voicePlayer")).getmFileName()), voice);
		touch(button, MotionEvent.ACTION_UP, 10);
		shadowOf(Looper.getMainLooper()).idle();
		return voice;
	}

	@Test
	public void publishAPostWithTwoPhotosAndAVoiceThenPlayIt() throws Exception {
		AccountApi.User a = user("13600008012");
		DynamicActivity feed = feed(a.phone);
		DynamicFabuActivity fabu = fabu(feed);
		GridView grid = (GridView) fabu.findViewById(R.id.dynamic_fabu_grid);
		// Grid item 1 is the add-picture cell after the first photo.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_txt1).performClick();
		capture(fabu, Color.BLUE);
		// Waits for the second photo to join the grid.
		until(fabu, () -> grid.getAdapter().getCount() == 3);
		fabu.findViewById(R.id.li_speak).performClick();
		byte[] voice = record(fabu, 3000);
		// The recorded length shows as 3 seconds.
		assertEquals("3″", text(fabu, R.id.record_timespan));
		fabu.findViewById(R.id.appheader_right).performClick();
		// Publishing uploads in the background; the screen finishes once the post is sent.
		until(fabu, () -> fabu.isFinishing());
		DynamicApi.Post post = dynamics().posts.values().stream().filter(p -> p.uid.equals(a.id)).findFirst().get();
		// Two pictures and a 3-second voice are stored with the post.
		assertEquals(2, post.pics.size());
		assertEquals(3, post.soundLength);
		for (String pic : post.pics) {
			// Each stored picture is fetched from the server and must decode.
			byte[] served = new URL(Launcher.server().url("files/" + pic)).openStream().readAllBytes();
			assertTrue(BitmapFactory.decodeByteArray(served, 0, served.length).getWidth() > 0);
		}
		// The new post heads the feed; refreshed, tapping its voice downloads it from the server and plays it.
		assertEquals(post.id, ((DynamicPost) list(feed).getAdapter().getItem(list(feed).getAdapter().getItem(1) == null ? 2 : 1)).getId());
		pullDown(feed);
		View row = row(list(feed), post.id);
		assertEquals("3″", text(row, R.id.item_rl_record_timespan));
		// Every data source reports 3000 ms to the media player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // the device's decoder
		tap(feed, row.findViewById(R.id.item_rl_record), 500);
		// The download lands under dynamicSoundPath named after the sound id and matches the
		// recording byte for byte.
		assertArrayEquals(voice, Files.readAllBytes(Paths.get(StoragePaths.dynamicSoundPath, post.soundId)));
		assertTrue(VoicePlayer.isPlayLock());
		// After 4 s the 3-second playback has ended and the lock is released.
		Launcher.run(feed, 4000);
		assertFalse(VoicePlayer.isPlayLock());
	}

	@Test
	public void publishRulesVoiceFrom2To40SecondsAndAtLeastOnePicture() throws Exception {
		DynamicFabuActivity fabu = fabu(feed("13600008013"));
		fabu.findViewById(R.id.li_speak).performClick();
		// 500 ms is refused and nothing is shown.
		record(fabu, 500);
		assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, fabu.findViewById(R.id.record_timespan).getVisibility());
		// 45000 ms is cut to 40 seconds.
		record(fabu, 45000);
		assertEquals("40″", text(fabu, R.id.record_timespan));
		// Without its only picture the post is refused before anything is sent.
		GridView grid = (GridView) fabu.findViewById(R.id.dynamic_fabu_grid);
		int posts = dynamics().posts.size();
		// A long press on the only photo removes it, which leaves only the add cell.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		assertEquals(1, grid.getAdapter().getCount());
		tap(fabu, R.id.appheader_right, 1000);
		assertEquals("请配一张图片吧~", ShadowToast.getTextOfLatestToast());
		// The refusal happens before upload, so the server gains no post.
		assertEquals(posts, dynamics().posts.size());
	}

	@Test
	public void topicListAndAtMeOpenPosts() throws Exception {
		AccountApi.User a = user("13600008008"), b = user("13600008002");
		DynamicApi.Post pet = seed(b, "#我的宠物# 小猫"), post = seed(a, "我的照片");
		dynamics().comment(post.id, 0, b.id, a.id, "拍得真好");
		DiscoverActivity discover = discover(a.phone);
		TopicListActivity topics = (TopicListActivity) tap(discover, R.id.discover_topic_topiclist, 1500);
		ListView list = (ListView) topics.findViewById(R.id.visitor_list);
		assertEquals(3, rows(list));
		View row = child(list, 2);
		assertEquals("#我的宠物#", text(row, R.id.item_topic_title));
		// Position 2 of the topic list is the pet topic; its list shows every post with that tag.
		list.performItemClick(row, 2, 0);
		Activity posts = Launcher.run(topics, 1500);
		assertEquals("#我的宠物#", text(posts, R.id.appheader_lefttxt));
		assertEquals(1 + dynamics().posts.values().stream().filter(p -> p.info.contains("#我的宠物#")).count(), rows(list(posts)));
		assertTrue(row(list(posts), pet.id) != null);
		// @me: b's comment on my post, which opens the post.
		AtMeListActivity atMe = (AtMeListActivity) tap(tap(discover, R.id.discover_show, 2000), R.id.appheader_rightimg1, 1500);
		assertEquals(1, rows(list(atMe)));
		View comment = child(list(atMe), 1);
		// The row shows b's comment on my post.
		assertEquals("拍得真好", text(comment, R.id.item_atme_content));
		list(atMe).performItemClick(comment, 1, 0);
		String shown = Launcher.texts(Launcher.run(atMe, 2000).getWindow().getDecorView());
		// The opened screen shows both the post and the comment.
		assertTrue(shown, shown.contains("我的照片") && shown.contains("拍得真好"));
	}

	@Test
	public void rewardTasksShowTheStreakAndSigningInTwiceADayIsRefused() throws Exception {
		AccountApi.User a = user("13600008010");
		// Signed in yesterday only, so the streak reads one day.
		dynamics().signIns.put(a.id, new HashSet<LocalDate>(Collections.singleton(LocalDate.now().minusDays(1))));
		DiscoverActivity discover = discover(a.phone);
		RewardTaskActivity reward = (RewardTaskActivity) tap(discover, R.id.discover_task, 1500);
		assertEquals("连续签到1天", text(reward, R.id.reward_txt_attendance));
		assertEquals("+3经验", text(reward, R.id.reward_txt_show_dynamic));
		assertEquals(View.VISIBLE, reward.findViewById(R.id.reward_perfect_information).getVisibility());
		// A second screen loaded before signing in.
		Activity stale = Launcher.run(Launcher.start(reward.getIntent()), 1500);
		tap(reward, R.id.reward_btn_attendance, 1000);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// Signing in turns the button to done and raises the streak to two days.
		assertEquals("已签到", text(reward, R.id.reward_btn_attendance));
		assertEquals("连续签到2天", text(reward, R.id.reward_txt_attendance));
		assertTrue(dynamics().signIns.get(a.id).contains(LocalDate.now()));
		// The stale screen's button still reaches the server, which refuses a second sign-in the
		// same day.
		tap(stale, R.id.reward_btn_attendance, 1000);
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
		// Yesterday and today remain the only stored days.
		assertEquals(2, dynamics().signIns.get(a.id).size());
	}

	@Test
	public void scanningAUsersQrCardOpensTheirHomePage() throws Exception {
		AccountApi.User b = user("13600008002");
		DiscoverActivity discover = discover("13600008011");
		ScanZxingActivity scan = (ScanZxingActivity) tap(discover, R.id.discover_scan, 500);
		// The photo of b's card (MyQrCodeActivity's code) that the user picks.
		String card = ((BaseApplication) scan.getApplication()).getPageUrl() + "?action=10006&ID=" + b.id;
		File photo = new File(scan.getCacheDir(), "card.png");
		// Encodes the card URL as a QR bitmap and saves it as PNG.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			ToastUtil.createQRImage(scan, card).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returns the picture as if it had been picked through a GET_CONTENT chooser.
		shadowOf(scan).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		Activity home = Launcher.run(scan, 1000);
		assertTrue(home instanceof PersonalHomeActivity);
		// The home page opens for the user whose id the code carried.
		assertEquals(b.id, home.getIntent().getStringExtra("uid"));
	}
}
