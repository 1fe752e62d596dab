/*
 * Robolectric tests that drive the course, class-point, recharge, notice and help screens by
 * clicks, and check what each screen shows and which screen it opens next. Every test first starts
 * ContentServer, and the list and banner checks wait on it. A click that starts a screen is
 * followed by reading the started intent with next and opening it through AppStart.open. The
 * helpers waitFor, open, next, color and page are shared by all the tests, and page relies on the
 * fragments' order in the support fragment manager.
 */
package com.dalnetix.mzdd.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnetix.mzdd.MyApplication;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.HelpCenterActivity;
import com.dalnetix.mzdd.fragment.CatalogFragment;
import com.dalnetix.mzdd.fragment.CourseDetailsFragment;
import com.dalnetix.mzdd.fragment.FreeClassFragment;
import com.dalnetix.mzdd.fragment.RelatedCoursesFragment;
import com.dalnetix.mzdd.new_activity.BuyCurriculumActivity;
import com.dalnetix.mzdd.new_activity.BuyRecordsActivity;
import com.dalnetix.mzdd.new_activity.ClassActivity;
import com.dalnetix.mzdd.new_activity.CourseMaterialsActivity;
import com.dalnetix.mzdd.new_activity.MyClassPointActivity;
import com.dalnetix.mzdd.new_activity.NoticeListActivity;
import com.dalnetix.mzdd.new_activity.PersonalCenterActivity;
import com.dalnetix.mzdd.new_activity.RechargeMoneyActivity;
import com.dalnetix.mzdd.view.ImageCycleView;
import com.dalnetix.mzdd.view.MyHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.host.AppStart;
import stubs.server.ContentServer;

/** Courses, class points and money, notices and the help centre, through their own screens. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

	/**
	 * Runs before every test, so the content server is up before any screen starts loading.
	 */
	@Before
	public void server() {
		ContentServer.start();
	}

	/**
	 * Polls at most 200 times, 50 ms apart, which is about ten seconds of sleep in all. Each round
	 * idles the main looper so work posted to the main thread runs between checks. It returns
	 * false instead of throwing, which is why callers wrap it in assertTrue.
	 */
	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is tested before each sleep, so a condition that already holds returns at
		// once without sleeping.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Evaluated once more after the loop, so a condition that turns true during the last idle
		// still counts.
		return done.getAsBoolean();
	}

	private static Activity open(Class<? extends Activity> c) {
		return AppStart.open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/**
	 * Returns null when the activity started nothing, which the recharge and personal-centre
	 * checks rely on.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Resolves a colour resource to the ARGB int that getCurrentTextColor returns, so the tab and
	 * tile colours compare as plain ints.
	 */
	private static int color(int res) {
		return RuntimeEnvironment.getApplication().getResources().getColor(res);
	}

	/**
	 * Index i counts fragments in the support manager's list; the tests read index 0 and 1 as the
	 * class screen's two tab pages.
	 */
	private static FreeClassFragment page(FragmentActivity a, int i) {
		return (FreeClassFragment) a.getSupportFragmentManager().getFragments().get(i);
	}

	// ---- job 1: courses

	@Test
	public void classScreenShowsCoursesBannerAndFilterAndLeadsToTheUnpaidCoursePurchase() throws Exception {
		// page(a, 0) expects the first page's fragment to have its view already when open returns.
		ClassActivity a = (ClassActivity) open(ClassActivity.class);
		View page = page(a, 0).getView();
		ListView courses = (ListView) page.findViewById(R.id.listview_KeCheng);
		ImageCycleView banner = (ImageCycleView) page.findViewById(R.id.icv_topView);
		// Both must hold at the same poll: exactly one course row and a banner with at least one
		// child.
		assertTrue(waitFor(() -> courses.getAdapter().getCount() == 1 && banner.getChildCount() > 0));
		// One row per sort of the server's threeList, its strip holding that sort's albums.
		MyHorizontalScrollView strip = (MyHorizontalScrollView) courses.getAdapter().getView(0, null, courses)
				.findViewById(R.id.horizon_img);
		// Child 0 of the horizontal strip is the container, so its child count is the number of
		// albums in the row.
		assertEquals(3, ((ViewGroup) strip.getChildAt(0)).getChildCount());
		// The banner pages are the server's two adverts.
		ViewPager bannerPager = (ViewPager) banner.getChildAt(0);
		assertEquals(2, bannerPager.getAdapter().getCount());
		// listview_allClass is read straight after the wait above, with no wait of its own.
		assertEquals(10, ((ListView) page.findViewById(R.id.listview_allClass)).getAdapter().getCount());

		// text_shaixuan opens a popup, and the application's shadow hands back the latest popup
		// shown.
		page.findViewById(R.id.text_shaixuan).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Choosing text_three must dismiss the popup.
		popup.getContentView().findViewById(R.id.text_three).performClick();
		assertFalse(popup.isShowing());

		// rela_jingpin must move the pager to page 1 and colour its own label lanse.
		a.findViewById(R.id.rela_jingpin).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(color(R.color.lanse), ((TextView) a.findViewById(R.id.text_jingpin)).getCurrentTextColor());

		// Navigation chain: line_right, then line_buy, then btn_buy, each following the intent the
		// previous screen started.
		a.findViewById(R.id.line_right).performClick();
		CourseMaterialsActivity m = (CourseMaterialsActivity) AppStart.open(next(a));
		m.findViewById(R.id.line_buy).performClick();
		BuyCurriculumActivity buy = (BuyCurriculumActivity) AppStart.open(next(m));
		buy.findViewById(R.id.btn_buy).performClick();
		// The purchase must end in that toast, and the purchase screen must stay open, as the next
		// line checks.
		assertTrue(waitFor(() -> "支付未完成".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertFalse(buy.isFinishing());
	}

	@Test
	public void bothClassTabsLoadTheirCourseStripsWithTheApplicationsImageOptions() throws Exception {
		ClassActivity a = (ClassActivity) open(ClassActivity.class);
		// The shared image options must exist before any strip loads, since the placeholder
		// checked below comes from them.
		assertNotNull(MyApplication.getInstance().options);
		for (int i = 0; i < 2; i++) {
			// The same checks run on both tab pages, index 0 and 1.
			ListView courses = (ListView) page(a, i).getView().findViewById(R.id.listview_KeCheng);
			assertTrue(waitFor(() -> courses.getAdapter().getCount() == 1));
			// Clearing the memory cache keeps a picture cached by the first tab from skipping the
			// placeholder on the second tab.
			ImageLoader.getInstance().clearMemoryCache();
			ViewGroup strip = (ViewGroup) ((ViewGroup) courses.getAdapter().getView(0, null, courses)
					.findViewById(R.id.horizon_img)).getChildAt(0);
			// The first album tile in the row's strip.
			ImageView img = (ImageView) strip.getChildAt(0).findViewById(R.id.img_class);
			// The stub of MyApplication.options shows while the picture loads.
			assertEquals(R.drawable.camerasdk_pic_loading, shadowOf(img.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void courseMaterialTabsShowOneFragmentAtATimeAndTheShownTabStays() {
		CourseMaterialsActivity m = (CourseMaterialsActivity) open(CourseMaterialsActivity.class);
		Class<?>[] kinds = {CatalogFragment.class, CourseDetailsFragment.class, RelatedCoursesFragment.class};
		int[] tabs = {R.id.text_mulu, R.id.text_xiangqing, R.id.text_xiangguan};
		// Ten rows in the activity's list, read without waiting.
		assertEquals(10, ((ListView) m.findViewById(R.id.listview)).getAdapter().getCount());
		// Tab 1 is clicked twice in a row, so clicking the tab already shown must keep it shown.
		for (int t : new int[]{2, 1, 1, 0}) {
			m.findViewById(tabs[t]).performClick();
			// Lets the fragment transaction from the click run before visibility is read.
			ShadowLooper.idleMainLooper();
			for (Fragment f : m.getSupportFragmentManager().getFragments()) {
				// Exactly the fragment whose class matches the clicked tab is visible; every other
				// one is hidden.
				assertEquals(f.getClass() == kinds[t], f.isVisible());
			}
			for (int i = 0; i < 3; i++) {
				// Only the clicked tab's label is lanse; the other two are black.
				assertEquals(color(i == t ? R.color.lanse : R.color.black),
						((TextView) m.findViewById(tabs[i])).getCurrentTextColor());
			}
		}
		m.findViewById(R.id.line_back).performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void swipingTheClassPagerRestylesTheTabs() {
		ClassActivity a = (ClassActivity) open(ClassActivity.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		// Moving without smooth scroll still fires the page change, and the tab indicators must
		// follow it.
		pager.setCurrentItem(1, false);
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_right).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.view_free).getVisibility());
		// A click on rela_free goes back to page 0 and swaps the indicator and text colours back.
		a.findViewById(R.id.rela_free).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(color(R.color.lanse), ((TextView) a.findViewById(R.id.text_free)).getCurrentTextColor());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.view_right).getVisibility());
	}

	// ---- job 2: class points and money

	@Test
	public void rechargeAmountsSelectOneAtATimeAndNothingIsCharged() {
		// MyClassPointActivity is only checked to open with a content view.
		assertNotNull(open(MyClassPointActivity.class).findViewById(android.R.id.content));
		RechargeMoneyActivity r = (RechargeMoneyActivity) open(RechargeMoneyActivity.class);
		int[] tiles = {R.id.rela_1, R.id.rela_2, R.id.rela_3, R.id.rela_4, R.id.rela_5, R.id.rela_6};
		int[] texts = {R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4, R.id.text_5, R.id.text_6};
		// Tiles 3, 0 and 5 are picked in turn. After each pick, all six tiles are checked.
		for (int t : new int[]{3, 0, 5}) {
			r.findViewById(tiles[t]).performClick();
			for (int i = 0; i < 6; i++) {
				// The picked tile's text is wirte and the others are lanse; its background is
				// rela_lan_bg and the others use the unselect drawable.
				assertEquals(color(i == t ? R.color.wirte : R.color.lanse),
						((TextView) r.findViewById(texts[i])).getCurrentTextColor());
				assertEquals(i == t ? R.drawable.rela_lan_bg : R.drawable.rela_lan_bg_unselect,
						shadowOf(r.findViewById(tiles[i]).getBackground()).getCreatedFromResId());
			}
		}
		// btn_chongzhi must start no screen and must not finish the recharge screen.
		r.findViewById(R.id.btn_chongzhi).performClick();
		assertNull(next(r));
		assertFalse(r.isFinishing());

		BuyRecordsActivity b = (BuyRecordsActivity) open(BuyRecordsActivity.class);
		// The buy-records list shows ten rows.
		assertEquals(10, ((ListView) b.findViewById(R.id.listView)).getAdapter().getCount());

		PersonalCenterActivity p = (PersonalCenterActivity) open(PersonalCenterActivity.class);
		for (int row : new int[]{R.id.rela_qianbao, R.id.rela_goumaijilu}) {
			// Resetting toasts between the two rows keeps the assertion from passing on the
			// previous row's toast.
			ShadowToast.reset();
			p.findViewById(row).performClick();
			assertEquals("功能开发中", ShadowToast.getTextOfLatestToast());
			// Each of the two rows only shows the toast and starts nothing.
			assertNull(next(p));
		}
	}

	// ---- job 3: notices and help

	@Test
	public void noticeListShowsItsRowsAndHelpCentreOpensTheGuide() {
		NoticeListActivity n = (NoticeListActivity) open(NoticeListActivity.class);
		ListView list = (ListView) n.findViewById(R.id.listView);
		// Each getView below passes a null convertView, so every row is built fresh for its own
		// position.
		assertEquals(10, list.getAdapter().getCount());
		View row5 = list.getAdapter().getView(5, null, list);
		// In row 5 text_jieshou is GONE. Row 7's text_neirong starts with the given text, and row
		// 0's text_jujie is VISIBLE.
		assertEquals(View.GONE, row5.findViewById(R.id.text_jieshou).getVisibility());
		View row7 = list.getAdapter().getView(7, null, list);
		assertTrue(((TextView) row7.findViewById(R.id.text_neirong)).getText().toString().startsWith("顶顶"));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.text_jujie).getVisibility());
		n.findViewById(R.id.line_back).performClick();
		assertTrue(n.isFinishing());

		// The operationGuide extra must reach the guide screen opened from rl_use_guide.
		HelpCenterActivity h = (HelpCenterActivity) AppStart.open(new Intent(RuntimeEnvironment.getApplication(),
				HelpCenterActivity.class).putExtra("operationGuide", "长按灯泡三秒"));
		h.findViewById(R.id.rl_use_guide).performClick();
		Activity msg = AppStart.open(next(h));
		// AppStart.texts wraps each text in brackets followed by a space. The guide screen's texts
		// must end with the extra's value.
		assertEquals("[返回] [使用指南] [长按灯泡三秒] ", AppStart.texts(msg.findViewById(android.R.id.content)));
		// rl_back finishes the guide screen.
		msg.findViewById(R.id.rl_back).performClick();
		assertTrue(msg.isFinishing());
	}
}
