/*
 * Drives Activity_Audio under Robolectric and checks what its views show and which Intents its
 * taps start. The static helpers open the page with the extras the music home sends, switch its
 * radio-group tabs, and return a fragment's grid once it holds a given count. Tests read rows
 * built straight from the adapters and inspect each started Intent through next. Flag 1 opens a
 * category and flag 2 an album page: only the album page shows the details tab, and only the
 * category page leaves the related tab empty. Each test opens its own activity, and its assertions
 * follow the order of its taps.
 */
package com.dalnetix.mzdd.music;

import static com.dalnetix.mzdd.music.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.activity.Activity_ListDetails;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.bean.Audi;
import com.dalnetix.mzdd.fragment.MoreRecommendation;
import com.dalnetix.mzdd.fragment.ZhuanjiFragment;
import com.dalnetix.mzdd.utils.AppUtils;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class CategoryPageTest {

	/** Activity_Audio as the music home's category buttons and album tiles open it. */
	static Activity category(int sortId, int flag, String name) {
		// Extras are keyed sortId, flag and name, with no TOP_IMG_URL; the blur test builds its
		// Intent by hand because it needs that extra.
		return open(new Intent(RuntimeEnvironment.getApplication(), Activity_Audio.class)
				.putExtra("sortId", sortId).putExtra("flag", flag).putExtra("name", name));
	}

	/** Taps tab 0 programmes, 1 details, 2 albums or 3 related. */
	static void tab(Activity a, int index) {
		((RadioGroup) a.findViewById(R.id.audio_rg)).getChildAt(index).performClick();
		// The condition holds at once, so the call only serves whatever waitFor does before it
		// checks.
		waitFor(() -> true);
	}

	/** A grid of one of the page's fragments, once it has count cells. */
	static GridView grid(Activity a, Class<? extends Fragment> of, int count) {
		// The first attached fragment of the class wins, and its view must already exist, since
		// getView is dereferenced.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (of.isInstance(f)) {
				final GridView g = (GridView) f.getView().findViewById(R.id.mike_gv_audio);
				// The grid is returned only once its adapter reports exactly count cells, so the
				// data has arrived by then.
				waitFor(() -> g.getCount() == count);
				return g;
			}
		}
		// Reached only when no attached fragment is of that class.
		throw new AssertionError(of + " missing");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row from the adapter with no recycled view, so it also works for positions
	 * that are not on screen.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void categoryPlaysFreeTracksSendsPaidOnesToTheirAlbumAndListsItsAlbums() {
		// Flag 1 is the category mode, and sortId 1 yields seven rows.
		Activity audio = category(1, 1, "故事");
		ListView tracks = list(audio, R.id.mike_lv, 7);
		assertEquals("故事", text(audio, R.id.tv_title));
		// The details radio button is hidden in category mode.
		assertEquals(View.GONE, audio.findViewById(R.id.rb_xiangqing).getVisibility());
		View paid = row(tracks, 3), free = row(tracks, 4);
		assertEquals("小红帽", text(paid, R.id.tv_musicname));
		assertEquals("3.0", text(paid, R.id.tv_price));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_lock).getVisibility());
		assertEquals("三只小猪", text(free, R.id.tv_musicname));
		assertEquals(View.GONE, free.findViewById(R.id.ll_price).getVisibility());
		// The like and listen counts are read from the row's Audi item, so the expectation follows
		// the data rather than fixed numbers.
		Audi three = (Audi) tracks.getAdapter().getItem(4);
		assertTrue(AppStart.texts(free), AppStart.texts(free).contains("[赞] [" + three.addTop + "] [播放] [" + three.listenCount + "]"));

		// A free track plays from its place among the free ones.
		tracks.performItemClick(free, 4, 0);
		Intent play = next(audio);
		assertEquals(Activity_Play.class.getName(), play.getComponent().getClassName());
		// Flag 21 marks play from a category list. Row 4 playing at position 3 means exactly one
		// earlier row is left out of the count, and that is the paid row 3.
		assertEquals(21, play.getIntExtra("flag", 0));
		assertEquals(3, play.getIntExtra("position", 0));
		assertEquals(1, play.getIntExtra("sortId", 0));
		assertEquals("三只小猪", play.getStringExtra("musicname"));
		open(play);
		// The loop keeps the last START_MUSIC broadcast, so the assertions check the most recent
		// one sent after Activity_Play opened.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent start = null;
		for (Intent i : sent) if ("com.dalnetix.mzdd.START_MUSIC".equals(i.getAction())) start = i;
		assertNotNull(start);
		assertEquals(21, start.getIntExtra("flag", 0));
		assertEquals(3, start.getIntExtra("position", 0));
		assertEquals("http://api.audio-service.example/storynew/usergetProductBySortId", start.getStringExtra("url"));

		// A paid row does not play. It opens its album in Activity_ListDetails with flag -1,
		// sortId 10 and that album's picture path.
		tracks.performItemClick(paid, 3, 0);
		Intent album = next(audio);
		assertEquals(Activity_ListDetails.class.getName(), album.getComponent().getClassName());
		assertEquals(-1, album.getIntExtra("flag", 0));
		assertEquals(10, album.getIntExtra("sortId", 0));
		assertEquals("/img/album10.png", album.getStringExtra("zhuanji_Pic"));

		// Scrolling to the end asks for page 2, which is empty: nothing is added twice.
		scrolledToEnd(audio, tracks);
		// Once ll_bottom is hidden again, the page-2 answer has been handled, and the count must
		// still be 7.
		waitFor(() -> audio.findViewById(R.id.ll_bottom).getVisibility() == View.GONE);
		assertEquals(7, tracks.getCount());

		// Tab 2 shows ZhuanjiFragment, and sortId 1 has three albums.
		tab(audio, 2);
		GridView albums = grid(audio, ZhuanjiFragment.class, 3);
		// The listen total shown in the header is the sum of listenCount over all three albums.
		int listens = 0;
		for (int i = 0; i < 3; i++) listens += ((ZhuanjiFragment.MAudio) albums.getAdapter().getItem(i)).listenCount;
		assertEquals(String.valueOf(listens), text(audio, R.id.tv_listen_count));
		// Album 0 carries the free badge, and album 1 carries the competitive badge without the
		// free one.
		View freeAlbum = albums.getAdapter().getView(0, null, albums), paidAlbum = albums.getAdapter().getView(1, null, albums);
		assertEquals(View.VISIBLE, freeAlbum.findViewById(R.id.iv_freecharge).getVisibility());
		assertEquals(View.VISIBLE, paidAlbum.findViewById(R.id.iv_competitive).getVisibility());
		assertEquals(View.GONE, paidAlbum.findViewById(R.id.iv_freecharge).getVisibility());
		// Album 2 opens in Activity_ListDetails with flag 1, sortId 13 and its title.
		albums.performItemClick(null, 2, 0);
		Intent fables = next(audio);
		assertEquals(Activity_ListDetails.class.getName(), fables.getComponent().getClassName());
		assertEquals(1, fables.getIntExtra("flag", 0));
		assertEquals(13, fables.getIntExtra("sortId", 0));
		assertEquals("寓言", fables.getStringExtra("title"));

		// A category is no class of its own, so it has no related classes.
		tab(audio, 3);
		// Only a MoreRecommendation fragment is checked: its empty-state text shows and its grid
		// is hidden.
		for (Fragment f : ((FragmentActivity) audio).getSupportFragmentManager().getFragments()) {
			if (f instanceof MoreRecommendation) {
				final View v = f.getView();
				waitFor(() -> v.findViewById(R.id.tv_no_content).getVisibility() == View.VISIBLE);
				assertEquals(View.GONE, v.findViewById(R.id.mike_gv_audio).getVisibility());
			}
		}
	}

	@Test
	public void headerFoldsAndTheMiniPlayerFollowsThePlayer() {
		Activity audio = category(2, 1, "国学");
		View header = audio.findViewById(R.id.audio_rl_title);
		// Folding hides the blurred background at once. After 100 ms on the app's clock the header
		// is 36 dp high, and a second tap restores it to 230 dp with the photo visible.
		header.performClick();
		assertEquals(View.GONE, audio.findViewById(R.id.iv_audio_bg).getVisibility());
		AppStart.run(100);
		assertEquals(AppUtils.dip2px(36f), header.getLayoutParams().height);
		header.performClick();
		AppStart.run(100);
		assertEquals(AppUtils.dip2px(230f), header.getLayoutParams().height);
		assertEquals(View.VISIBLE, audio.findViewById(R.id.iv_audio_photo).getVisibility());

		// A STATE broadcast feeds the mini player: 30000 ms shows as 00:30 and 90000 ms as 01:30.
		audio.sendBroadcast(new Intent("com.dalnetix.mzdd.STATE").putExtra("isplay", true).putExtra("musicname", "人之初")
				.putExtra("musictime", 90000).putExtra("currentPosition", 30000));
		waitFor(() -> "人之初".equals(text(audio, R.id.tv_nameaudio)));
		assertEquals("00:30", text(audio, R.id.tv_time1audio));
		assertEquals("01:30", text(audio, R.id.tv_time2audio));
		// With isplay true, the play button sends PAUSE, which is checked as the last broadcast
		// sent.
		audio.findViewById(R.id.im_startaudio).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.dalnetix.mzdd.PAUSE", sent.get(sent.size() - 1).getAction());
		// Tapping the mini player bar opens Activity_Play.
		audio.findViewById(R.id.ll_bottomaudio).performClick();
		assertEquals(Activity_Play.class.getName(), next(audio).getComponent().getClassName());
	}

	@Test
	public void albumPageShowsItsDetailsWithTagsItsPartsAndRelatedClasses() {
		// Flag 2 opens sortId 9 as an album page with three tracks, and here the details button is
		// shown.
		Activity audio = category(9, 2, "睡前故事");
		ListView tracks = list(audio, R.id.mike_lv, 3);
		assertEquals(View.VISIBLE, audio.findViewById(R.id.rb_xiangqing).getVisibility());
		tracks.performItemClick(null, 1, 0);
		Intent play = next(audio);
		// Flag 22 is album play, and row 1 plays at position 1 with no offset.
		assertEquals(22, play.getIntExtra("flag", 0));
		assertEquals(1, play.getIntExtra("position", 0));
		assertEquals("月亮船", play.getStringExtra("musicname"));

		// The details tab fills two describe texts and a section title, and adds one tag view to
		// ll_flag per tag. There are two tags here, and the second is read at index 1.
		tab(audio, 1);
		waitFor(() -> "每晚一个温柔的故事。".equals(text(audio, R.id.tv_first_describe)));
		assertEquals("适合3-6岁", text(audio, R.id.tv_second_describe));
		assertEquals("内容简介", text(audio, R.id.stage1));
		ViewGroup tags = (ViewGroup) audio.findViewById(R.id.ll_flag);
		assertEquals(2, tags.getChildCount());
		assertEquals("温柔", text(tags.getChildAt(1), R.id.tv_flag));

		// A part of an album opens with flag 4, where an album on a category page opens with flag
		// 1.
		tab(audio, 2);
		GridView parts = grid(audio, ZhuanjiFragment.class, 2);
		parts.performItemClick(null, 1, 0);
		Intent part = next(audio);
		assertEquals(4, part.getIntExtra("flag", 0));
		assertEquals(12, part.getIntExtra("sortId", 0));

		// On an album page the related grid is visible with four entries. Entry 0, sortId 10,
		// opens in Activity_ListDetails with flag 1 and its picture.
		tab(audio, 3);
		GridView related = grid(audio, MoreRecommendation.class, 4);
		assertEquals(View.VISIBLE, related.getVisibility());
		related.performItemClick(null, 0, 0);
		Intent single = next(audio);
		assertEquals(Activity_ListDetails.class.getName(), single.getComponent().getClassName());
		assertEquals(1, single.getIntExtra("flag", 0));
		assertEquals(10, single.getIntExtra("sortId", 0));
		assertEquals("/img/album10.png", single.getStringExtra("zhuanji_Pic"));
	}

	@Test
	public void aRelatedClassWithPartsOpensAsAnAlbumPageWithItsPicture() {
		// From sortId 10's page, related entry 0 is sortId 9. It opens Activity_Audio again as an
		// album page, with its picture under TOP_IMG_URL, rather than Activity_ListDetails.
		Activity audio = category(10, 2, "童话精选");
		tab(audio, 1);
		waitFor(() -> "经典童话精选".equals(text(audio, R.id.tv_first_describe)));
		assertEquals("暂无内容", text(audio, R.id.tv_second_describe));
		tab(audio, 3);
		GridView related = grid(audio, MoreRecommendation.class, 2);
		related.performItemClick(null, 0, 0);
		Intent album = next(audio);
		assertEquals(Activity_Audio.class.getName(), album.getComponent().getClassName());
		assertEquals(2, album.getIntExtra("flag", 0));
		assertEquals(9, album.getIntExtra("sortId", 0));
		assertEquals("/img/album9.png", album.getStringExtra(Activity_Audio.TOP_IMG_URL));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theHeaderBackgroundIsTheAlbumPictureBlurredOnceItArrives() {
		// Drops Picasso's cached copy of the album picture, so this run fetches it instead of
		// reusing one from an earlier test.
		Picasso.with(RuntimeEnvironment.getApplication()).invalidate("http://www.storyapp.example/storynew/img/album9.png");
		// Unlike category(), this Intent adds TOP_IMG_URL, a relative path for the header picture.
		Activity audio = open(new Intent(RuntimeEnvironment.getApplication(), Activity_Audio.class).putExtra("sortId", 9)
				.putExtra("flag", 2).putExtra("name", "睡前故事").putExtra(Activity_Audio.TOP_IMG_URL, "/img/album9.png"));
		ImageView photo = (ImageView) audio.findViewById(R.id.iv_audio_photo);
		// Picasso hands its results over in batches, 200 ms apart on the app's clock
		waitFor(() -> {
			AppStart.run(200);
			// A PicassoDrawable in the photo view marks the picture as delivered; the class is
			// matched by its simple name.
			return photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
		});
		int picture = AppUtils.getImageBitmap(photo).getPixel(80, 80);
		Bitmap background = AppUtils.getImageBitmap((ImageView) audio.findViewById(R.id.iv_audio_bg));
		// One pixel of the photo is compared with the centre of the blurred background, and each
		// channel must differ by less than 4.
		int shown = background.getPixel(background.getWidth() / 2, background.getHeight() / 2);
		// the JPEG step before the blur may move a channel by a little
		assertTrue(Integer.toHexString(picture) + " " + Integer.toHexString(shown), Math.abs(Color.red(picture) - Color.red(shown)) < 4
				&& Math.abs(Color.green(picture) - Color.green(shown)) < 4 && Math.abs(Color.blue(picture) - Color.blue(shown)) < 4);
	}

	@Test
	public void detailsThatFailToLoadAreRetriedOnATap() {
		// sortId 999 has no details, so opening the details tab shows the retry view and exactly
		// one toast.
		Activity audio = category(999, 2, "无");
		tab(audio, 1);
		final View retry = audio.findViewById(R.id.lfv);
		waitFor(() -> retry.getVisibility() == View.VISIBLE && ShadowToast.shownToastCount() == 1);
		assertEquals("暂无详情", ShadowToast.getTextOfLatestToast());
		// The tap asks for the details again. The second failure raises a second toast, and the
		// retry view stays visible.
		retry.performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(View.VISIBLE, retry.getVisibility());
	}
}
