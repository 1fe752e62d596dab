/*
 * Drives the app's music home and the screens it opens under Robolectric, checking rolled banners,
 * a cached empty banner list, early taps and the Intent each tap starts. musicTab launches MainUI
 * through AppStart and taps the music tab. Most tests then tap views and read the next started
 * Intent, and some open that Intent with Screens.open to check the target page. The banner roll is
 * advanced with AppStart.run in 4000 ms steps. The last test hosts NewMusicFragment in a bare
 * FragmentActivity instead of MainUI and starts ContentServer itself.
 */
package com.dalnetix.mzdd.music;

import static com.dalnetix.mzdd.music.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.activity.Activity_ListDetails;
import com.dalnetix.mzdd.activity.Activity_More;
import com.dalnetix.mzdd.activity.Activity_Play;
import com.dalnetix.mzdd.activity.Activity_Show;
import com.dalnetix.mzdd.fragment.NewMusicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppStart;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MusicHomeTest {

	/**
	 * Server prefix that the url extras are compared against.
	 */
	static final String BASE = "http://www.storyapp.example/storynew/";

	/** MainUI with its music tab tapped and loaded. */
	static Activity musicTab() {
		final Activity main = AppStart.launch();
		main.findViewById(R.id.ll_tab02).performClick();
		// The page counts as open once lv_two exists; its data may still be loading.
		waitFor(() -> main.findViewById(R.id.lv_two) != null);
		return main;
	}

	@Test
	public void musicHomeRollsItsBannersAndEachPartOpensItsScreen() {
		final Activity main = musicTab();
		final ViewPager vp = (ViewPager) main.findViewById(R.id.viewPager01);
		final ListView three = (ListView) main.findViewById(R.id.lv_three), two = (ListView) main.findViewById(R.id.lv_two);
		// Waits for the banner adapter and for the list data: one row in lv_three and two in
		// lv_two.
		waitFor(() -> vp.getAdapter() != null && three.getCount() == 1 && two.getCount() == 2);
		String texts = texts(main);
		assertTrue(texts, texts.contains("[睡前故事]") && texts.contains("[小熊过河] [120次]") && texts.contains("[晚风]"));

		assertEquals(2, vp.getAdapter().getCount());
		// With two banners, 4000 ms on the app's clock rolls to item 1, and another 4000 ms wraps
		// back to 0.
		AppStart.run(4000);
		assertEquals(1, vp.getCurrentItem());
		// The banner opens Activity_Audio with flag 3 and a full url instead of a sortId.
		vp.findViewById(R.id.im_vp).performClick();
		Intent banner = next(main);
		assertEquals(Activity_Audio.class.getName(), banner.getComponent().getClassName());
		assertEquals(3, banner.getIntExtra("flag", 0));
		assertEquals(BASE + "admingetMusicListBySmallSortId?sortId=12", banner.getStringExtra("url"));
		AppStart.run(4000);
		assertEquals(0, vp.getCurrentItem());

		// The banner opens its target: the tracks of the album it names, titled by it.
		Activity audio = Screens.open(banner);
		list(audio, R.id.mike_lv, 1).performItemClick(null, 0, 0);
		assertEquals("睡前故事·第二季", ((TextView) audio.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(texts(audio).contains("[森林音乐会]"));
		// A track on a flag-3 page plays with flag 23 and passes the same url on.
		Intent heard = next(audio);
		assertEquals(23, heard.getIntExtra("flag", 0));
		assertEquals(banner.getStringExtra("url"), heard.getStringExtra("url"));
		// A paid item of a banner's page opens its own album.
		Activity paged = Screens.open(new Intent(banner).putExtra("url", BASE + "admingetMusicAll?sortId=1"));
		list(paged, R.id.mike_lv, 7).performItemClick(null, 3, 0);
		Intent paid = next(paged);
		assertEquals(-3, paid.getIntExtra("flag", 0));
		assertEquals(10, paid.getIntExtra("sortId", 0));

		// The second advert opens like a banner, with flag 3 and its url, and passes its title
		// under Activity_Audio.NAME.
		main.findViewById(R.id.iv_advertisement_image2).performClick();
		Intent advert = next(main);
		assertEquals(3, advert.getIntExtra("flag", 0));
		assertEquals(BASE + "admingetMusicAll?sortId=2", advert.getStringExtra("url"));
		assertEquals("国学启蒙", advert.getStringExtra(Activity_Audio.NAME));

		// The English shortcut opens a category with sortId 3 and flag 1.
		main.findViewById(R.id.tv_english).performClick();
		Intent english = next(main);
		assertEquals(Activity_Audio.class.getName(), english.getComponent().getClassName());
		assertEquals(3, english.getIntExtra("sortId", 0));
		assertEquals(1, english.getIntExtra("flag", 0));
		assertEquals("英语", english.getStringExtra("name"));

		main.findViewById(R.id.tv_show).performClick();
		assertEquals(Activity_Show.class.getName(), next(main).getComponent().getClassName());

		// Row 0 of lv_three holds album tiles. im_sort2 opens sortId 10 as an album page, and the
		// more link opens Activity_More for sortId 1.
		View albums = three.getChildAt(0);
		albums.findViewById(R.id.im_sort2).performClick();
		Intent album = next(main);
		assertEquals(Activity_Audio.class.getName(), album.getComponent().getClassName());
		assertEquals(10, album.getIntExtra("sortId", 0));
		assertEquals(2, album.getIntExtra("flag", 0));
		assertEquals("童话精选", album.getStringExtra("name"));
		albums.findViewById(R.id.tv_moreitem).performClick();
		Intent more = next(main);
		assertEquals(Activity_More.class.getName(), more.getComponent().getClassName());
		assertEquals(1, more.getIntExtra("sortId", 0));
		assertEquals("故事", more.getStringExtra("title"));

		// Row 1 of lv_two holds tracks. im_sort3 plays its track at position 2 with flag 5 and
		// passes the album picture along.
		View music = two.getChildAt(1);
		music.findViewById(R.id.im_sort3).performClick();
		Intent play = next(main);
		assertEquals(Activity_Play.class.getName(), play.getComponent().getClassName());
		assertEquals(5, play.getIntExtra("flag", 0));
		assertEquals(2, play.getIntExtra("position", 0));
		assertEquals(4, play.getIntExtra("sortId", 0));
		assertEquals("晚风", play.getStringExtra("musicname"));
		assertEquals("/img/album16.png", play.getStringExtra("imgUrl"));

		// The list of a sort opens without an album picture.
		music.findViewById(R.id.tv_moreitem).performClick();
		Intent list = next(main);
		assertEquals(Activity_ListDetails.class.getName(), list.getComponent().getClassName());
		assertEquals(2, list.getIntExtra("flag", 0));
		// Activity_ListDetails with flag 2 lists the sort's three tracks in lv_audio.
		Activity details = Screens.open(list);
		list(details, R.id.lv_audio, 3);
		assertTrue(texts(details).contains("[音乐]"));
	}

	@Test
	public void withNoBannersTheRollWaitsInsteadOfDividingByZero() {
		// A fresh cache with an empty banner list, as the server answers when it has none.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putString("MusicFragment_Cache_Time", String.valueOf(System.currentTimeMillis() + 3600000))
				.putString("bannerList_jsonArray", "[]").commit();
		// The cache time is an hour ahead, so the page takes the cached empty list. Ten seconds on
		// the clock give the roll timer a chance to fire with zero pages.
		Activity main = musicTab();
		AppStart.run(10000);
		assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager01)).getAdapter().getCount());
	}

	@Test
	public void advertsTappedBeforeTheirAnswerOpenNothing() {
		// Launched without musicTab, so nothing here waits for server answers to be handled.
		FragmentActivity main = (FragmentActivity) AppStart.launch();
		main.findViewById(R.id.ll_tab02).performClick();
		// The music page is made and its requests are sent; no answer is handled yet.
		main.getSupportFragmentManager().executePendingTransactions();
		// Both adverts are tapped before their data exists, and no activity may start.
		main.findViewById(R.id.iv_advertisement_image1).performClick();
		main.findViewById(R.id.iv_advertisement_image2).performClick();
		assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void moreShowsThreePagedTabsOfSubCategoriesEachOpeningItsCategory() throws Exception {
		// Activity_More for sortId 1 holds three grids in its pager: recommended, hot and all,
		// with 2, 3 and 3 entries.
		Activity more = Screens.open(new Intent(RuntimeEnvironment.getApplication(), Activity_More.class)
				.putExtra("title", "故事").putExtra("sortId", 1));
		final ViewPager vp = (ViewPager) more.findViewById(R.id.viewpager);
		final GridView recommended = (GridView) vp.getChildAt(0), hot = (GridView) vp.getChildAt(1), all = (GridView) vp.getChildAt(2);
		waitFor(() -> recommended.getCount() == 2 && hot.getCount() == 3 && all.getCount() == 3);
		assertTrue(texts(more), texts(more).startsWith("[返回] [故事] [推荐] [最热] [全部] "));

		// The third tab label moves the pager to page 2, and layout lays out that grid so
		// getChildAt can find its children.
		more.findViewById(R.id.more_tab_item_tv3).performClick();
		assertEquals(2, vp.getCurrentItem());
		layout(more);
		assertEquals("童话精选", ((TextView) all.getChildAt(1).findViewById(R.id.tv_gvname)).getText().toString());
		// Entry 1 of the all grid opens sortId 10 as an album page, with its picture under
		// top_img_url.
		all.getChildAt(1).findViewById(R.id.im_gva).performClick();
		Intent audio = next(more);
		assertEquals(Activity_Audio.class.getName(), audio.getComponent().getClassName());
		assertEquals(10, audio.getIntExtra("sortId", 0));
		assertEquals(2, audio.getIntExtra("flag", 0));
		assertEquals("/img/album10.png", audio.getStringExtra("top_img_url"));

		// Scrolling to the end asks for the next page of the shown tab; there is none.
		ShadowToast.reset();
		// The toast count starts from the reset above, so the single toast belongs to this
		// request. With no further page, the toast shows more_load_data and the grid keeps 3
		// entries.
		scrolledToEnd(more, all);
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(more.getString(R.string.more_load_data), ShadowToast.getTextOfLatestToast());
		assertEquals(3, all.getCount());
	}

	@Test
	public void newMusicHomeWorksWhereHosted() {
		// Started before the fragment sends its requests.
		ContentServer.start();
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment is added to android.R.id.content of a bare FragmentActivity.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewMusicFragment()).commit();
		// One row is expected in the top list and two in the bottom one.
		ListView top = list(host, R.id.listviewMusics, 1), bottom = list(host, R.id.listviewMusicsBottom, 2);
		// Lays the host out again on each check until the tag grid's first label shows its text.
		waitFor(() -> {
			layout(host);
			return host.findViewById(R.id.text_gushi) != null && "故事".equals(((TextView) host.findViewById(R.id.text_gushi)).getText().toString());
		});
		String texts = texts(host);
		// The tag grid, the albums of the fourList section and the tracks of the twoList sections.
		assertTrue(texts, texts.contains("[故事] [国学] [英语] [音乐] [兴趣] [专题] [秀场] [课程]"));
		assertTrue(texts, texts.contains("[寓言]") && texts.contains("[三只小猪]"));

		// The img2 view in bottom row 0 plays position 1 with flag 5.
		bottom.getChildAt(0).findViewById(R.id.img2).performClick();
		Intent play = next(host);
		assertEquals(Activity_Play.class.getName(), play.getComponent().getClassName());
		assertEquals(5, play.getIntExtra("flag", 0));
		assertEquals(1, play.getIntExtra("position", -1));
		assertEquals("月亮船", play.getStringExtra("musicname"));
		// The img3 view in top row 0 opens sortId 13 with its picture.
		top.getChildAt(0).findViewById(R.id.img3).performClick();
		Intent album = next(host);
		assertEquals(13, album.getIntExtra("sortId", 0));
		assertEquals("/img/album13.png", album.getStringExtra("top_img_url"));

		// The tag grid sits two levels above text_gushi. Child 1 opens category 2 with flag 1, and
		// child 4 opens Activity_More for sortId 5.
		ViewGroup tags = (ViewGroup) host.findViewById(R.id.text_gushi).getParent().getParent();
		tags.getChildAt(1).performClick();
		Intent category = next(host);
		assertEquals(Activity_Audio.class.getName(), category.getComponent().getClassName());
		assertEquals(2, category.getIntExtra("sortId", 0));
		assertEquals(1, category.getIntExtra("flag", 0));
		tags.getChildAt(4).performClick();
		Intent more = next(host);
		assertEquals(Activity_More.class.getName(), more.getComponent().getClassName());
		assertEquals(5, more.getIntExtra("sortId", 0));

		// The adverts come in their own answer: tap once they are there.
		waitFor(() -> {
			host.findViewById(R.id.music_advert_img_1).performClick();
			// peekNextStartedActivity leaves the Intent queued, so next below still returns it.
			return org.robolectric.Shadows.shadowOf(host).peekNextStartedActivity() != null;
		});
		Intent advert = next(host);
		assertEquals(5, advert.getIntExtra("flag", 0));
		// The advert Intent carries flag 5 and isFromAdvert 1, and the screen it opens lists two
		// tracks in lv_audio.
		assertEquals(1, advert.getIntExtra("isFromAdvert", 0));
		Activity list = Screens.open(advert);
		list(list, R.id.lv_audio, 2);
		assertTrue(texts(list).contains("[Twinkle Twinkle]"));
	}
}
