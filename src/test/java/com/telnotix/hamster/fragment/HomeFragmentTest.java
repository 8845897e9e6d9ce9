/*
 * Starts a local HTTP server from ShopServer on a temp copy of stubs/catalog.json, points
 * ApiClient at it and drives TelnoTixMainActivity under Robolectric. Tests edit the shop JSON,
 * call save, trigger a refresh and wait for the new data, while ShopServer.requests records the
 * API paths served. Replies posted from ApiClient's thread run when await or a test idles the main
 * looper.
 */
package com.telnotix.hamster.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ecmoban.android.jicaishop.R;
import com.sun.net.httpserver.HttpServer;
import com.telnotix.component.network.ApiClient;
import com.telnotix.hamster.activity.AdverDetailsActivity;
import com.telnotix.hamster.activity.GoodsDetailsActivity;
import com.telnotix.hamster.activity.SearchActivity;
import com.telnotix.hamster.activity.TelnoTixMainActivity;
import com.telnotix.hamster.adapter.CirculatoryPagerAdapter;
import com.telnotix.state.StateNotifier;
import com.telnotix.stub.ShopServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app in Robolectric against the shop server's stand-in, on a copy of stubs/catalog.json. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	HttpServer server;
	Path catalog;
	/**
	 * The catalog in memory; save writes it to the file the server was started on.
	 */
	JSONObject shop;
	ActivityController<TelnoTixMainActivity> controller;
	TelnoTixMainActivity activity;

	@Before
	public void startServer() throws Exception {
		shop = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalog.json")), StandardCharsets.UTF_8));
		catalog = Files.createTempFile("catalog", ".json");
		save();
		// Port 0 lets the system choose a free port, read back below for ApiClient.server.
		server = ShopServer.start(catalog, 0);
		ApiClient.server = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Cleared so each test counts only its own requests.
		ShopServer.requests.clear();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	void save() throws Exception {
		Files.write(catalog, shop.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms real sleep for the request thread, plus 10 ms of main looper
		// time for the posted result: about ten seconds before the final assert fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}

	/** Starts the app and waits until its first home data has arrived. */
	HomeFragment start() throws InterruptedException {
		controller = Robolectric.buildActivity(TelnoTixMainActivity.class).setup();
		activity = controller.get();
		HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The loading dialog closes only once the first home/data reply has been handled.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return home;
	}

	static View view(HomeFragment home, int id) {
		return home.getView().findViewById(id);
	}

	static int requests(String api) {
		return Collections.frequency(ShopServer.requests, api);
	}

	@Test
	public void startShowsHomeFragment() throws Exception {
		HomeFragment home = start();
		assertTrue(home.getView().getParent() == activity.findViewById(android.R.id.content));
	}

	static int stripSize(HomeFragment home, int id) {
		// Child 0 of a HorizontalListView is its row, whose children are the shown items.
		return ((ViewGroup) ((ViewGroup) view(home, id)).getChildAt(0)).getChildCount();
	}

	@Test
	public void homeDataShowsSectionsWithItemsAndHidesEmptyOnes() throws Exception {
		HomeFragment home = start();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(1, requests("home/data"));
		assertEquals(View.VISIBLE, view(home, R.id.banner_layout_in).getVisibility());
		assertEquals(View.VISIBLE, home.quickShowLayout.getVisibility());
		assertEquals(3, ((ViewGroup) view(home, R.id.quick_gradview)).getChildCount());
		assertEquals(2, stripSize(home, R.id.horizontallistview2));
		assertEquals(2, stripSize(home, R.id.horizontallistview1));
		assertEquals(2, ((ViewGroup) view(home, R.id.lv_event)).getChildCount());
		// Removing events and clearing is_new on two goods should empty the event and new goods
		// sections, which the asserts below expect hidden.
		shop.remove("events");
		shop.getJSONArray("quick_entries").getJSONObject(0).put("name", "Salt");
		shop.getJSONArray("goods").getJSONObject(1).put("is_new", false);
		shop.getJSONArray("goods").getJSONObject(2).put("is_new", false);
		save();
		home.onRefresh(null);
		await(() -> !home.isRefreshing);
		// A refresh shows no loading dialog, so the count of shown dialogs stays at one.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(View.VISIBLE, view(home, R.id.hot_goods_putaway_in_layout).getVisibility());
		assertEquals(View.GONE, view(home, R.id.new_goods_putaway_in_layout).getVisibility());
		assertEquals(View.GONE, view(home, R.id.event_item).getVisibility());
		assertEquals("Salt", ((TextView) view(home, R.id.quick_gradview).findViewById(R.id.item_name)).getText().toString());
	}

	@Test
	public void failedRequestsShowCentredToastAndCloseIndicator() throws Exception {
		// With the server down, the first home/data fails with a refused connection, whose
		// exception text the toast shows centred.
		server.stop(0);
		HomeFragment home = start();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		server = ShopServer.start(catalog, 0);
		// A new port and a base ending in unknown/ make every API path unknown to the server.
		ApiClient.server = "http://127.0.0.1:" + server.getAddress().getPort() + "/unknown/";
		// Detaching and attaching rebuilds the fragment's view, so the indicator and scroll view
		// below are fresh ones.
		activity.getSupportFragmentManager().beginTransaction().detach(home).attach(home).commit();
		shadowOf(getMainLooper()).idle();
		View indicator = ((ViewGroup) view(home, R.id.refresh_view)).getChildAt(0);
		// A 400-pixel pull moves the content 200, past the threshold, so the refresh starts and
		// shows the indicator.
		drag(view(home, R.id.homefragment_scrollview), 400);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		await(() -> ShadowToast.shownToastCount() > 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("unknown API"));
		assertEquals(View.GONE, indicator.getVisibility());
		// Two toasts: one per failed request, none for anything else.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void shopConfigIsFetchedOnceAndCached() throws Exception {
		start();
		await(() -> activity.application.getConfig() != null);
		assertEquals("CNY", activity.application.getConfig().getValue());
		// A second activity on the same Application finds the cached config, so shop/config is
		// requested once.
		start();
		assertEquals(1, requests("shop/config"));
	}

	@Test
	public void bannerCarouselPagesDotsAndAdvances() throws Exception {
		HomeFragment home = start();
		// Two banners give two dots but four page views.
		assertEquals(4, pages(home).size());
		assertEquals(2, home.bannerPointGroup.getChildCount());
		int page = home.bannerPager.getCurrentItem();
		// The current page shows view page modulo 4, attached to the pager itself.
		assertTrue(pages(home).get(page % 4).getParent() == home.bannerPager);
		// 2500 ms of main looper time advances the carousel by exactly one page.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(page + 1, home.bannerPager.getCurrentItem());
		shop.getJSONArray("banners").put(shop.getJSONArray("banners").get(0));
		save();
		home.onRefresh(null);
		// A third banner gives three dots and three views.
		await(() -> home.bannerPointGroup.getChildCount() == 3);
		assertEquals(3, pages(home).size());
		assertEquals(View.VISIBLE, home.bannerPointGroup.getVisibility());
		shop.getJSONArray("banners").remove(2);
		shop.getJSONArray("banners").remove(1);
		save();
		home.onRefresh(null);
		await(() -> pages(home).size() == 1);
		// With one banner the adapter's count is its real size, 1, so the pager cannot page and
		// the dots are hidden.
		assertEquals(1, home.bannerPager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, home.bannerPointGroup.getVisibility());
	}

	static List<View> pages(HomeFragment home) {
		return ((CirculatoryPagerAdapter) home.bannerPager.getAdapter()).views;
	}

	Intent started(Class<?> screen) {
		// Pops the next started activity and checks that it targets the given class.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void bannerTapOpensItsAdvertOrGoods() throws Exception {
		HomeFragment home = start();
		// The first banner carries a url and opens AdverDetailsActivity with it; the second
		// carries goods 103 and opens goods details.
		pages(home).get(0).performClick();
		assertEquals("http://127.0.0.1:8080/sale", started(AdverDetailsActivity.class).getStringExtra("target_url"));
		pages(home).get(1).performClick();
		assertEquals("103", started(GoodsDetailsActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void goodsTapOpensGoodsDetails() throws Exception {
		// Each strip's second item opens goods details with its goods_id: 102 in the hot strip,
		// 103 in the new one.
		HomeFragment home = start();
		((ViewGroup) ((ViewGroup) view(home, R.id.horizontallistview2)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals("102", started(GoodsDetailsActivity.class).getStringExtra("goods_id"));
		((ViewGroup) ((ViewGroup) view(home, R.id.horizontallistview1)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals("103", started(GoodsDetailsActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void searchBoxesOpenSearch() throws Exception {
		HomeFragment home = start();
		for (int id : new int[] { R.id.homefragment_head_searchlayout, R.id.homefragment_banner_searchlayout }) {
			view(home, id).performClick();
			// Both boxes start SearchActivity for a result, with a filter extra that parses as
			// JSON.
			ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
			new JSONObject(search.intent.getStringExtra("filter"));
			// FragmentActivity keeps a fragment's index in the upper 16 bits of the request code,
			// so only the low 16 bits are compared.
			assertEquals(100, search.requestCode & 0xffff);
			assertEquals(R.anim.animation_2, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
			assertEquals(R.anim.animation_1, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
		}
	}

	void drag(View from, float distance) {
		View root = activity.getWindow().getDecorView();
		int[] at = new int[2];
		// Points are taken in window coordinates 5 pixels inside the view's corner and dispatched
		// through the decor view, so every parent's interception runs.
		from.getLocationInWindow(at);
		float x = at[0] + 5, y = at[1] + 5;
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Two moves, halfway and then the full distance, then an up at the end; a negative
		// distance drags upward.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + distance / 2, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y + distance, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, y + distance, 0));
	}

	@Test
	public void pullFromTopRefreshesUnlessItStartsInTheBanner() throws Exception {
		HomeFragment home = start();
		View indicator = ((ViewGroup) view(home, R.id.refresh_view)).getChildAt(0);
		// The banner is an ignored view, so a pull starting there must not refresh.
		drag(view(home, R.id.banner_layout_in), 400);
		assertEquals(View.GONE, indicator.getVisibility());
		// Marking a third goods as hot should give the hot strip three items after the refresh.
		shop.getJSONArray("goods").getJSONObject(2).put("is_hot", true);
		save();
		drag(view(home, R.id.quick_gradview), 400);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		await(() -> indicator.getVisibility() == View.GONE);
		assertEquals(2, requests("home/data"));
		assertEquals(3, ((ViewGroup) ((ViewGroup) view(home, R.id.horizontallistview2)).getChildAt(0)).getChildCount());
	}

	@Test
	public void scrollingSwapsSearchBoxesAndLeavesTheStripsTouchesToThem() throws Exception {
		HomeFragment home = start();
		View scroll = view(home, R.id.homefragment_scrollview), banner = view(home, R.id.homefragment_banner_searchlayout);
		// Dragging up on the hot goods strip leaves the scroll view at 0, since that touch is left
		// to the strip.
		drag(view(home, R.id.hot_goods_putaway_in_layout), -300);
		assertEquals(0, scroll.getScrollY());
		// The same drag on the quick grid scrolls, showing the header search box and hiding the
		// banner's.
		drag(view(home, R.id.quick_gradview), -300);
		assertEquals(View.VISIBLE, home.headSearchLayout.getVisibility());
		assertEquals(View.INVISIBLE, banner.getVisibility());
		scroll.scrollTo(0, 0);
		assertEquals(View.INVISIBLE, home.headSearchLayout.getVisibility());
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void registersWithStateNotifierOncePerForegroundPeriod() throws Exception {
		// The listener list is static, so it is cleared to count only this test's registrations.
		StateNotifier.listeners.clear();
		HomeFragment home = start();
		// Going to the background and back while the process list is untouched registers no second
		// time.
		controller.pause().stop().restart().start().resume();
		assertEquals(1, Collections.frequency(StateNotifier.listeners, home));
		// With the ActivityManager reporting no running processes, the next return registers once
		// more.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
		controller.pause().stop().restart().start().resume();
		assertEquals(2, Collections.frequency(StateNotifier.listeners, home));
	}

	/**
	 * The qualifiers below give a screen 600 dp wide and 400 dp high; the sides are expected back
	 * as 400 and 600.
	 */
	@Test
	@Config(qualifiers = "w600dp-h400dp")
	public void publicCallsSizeScreenSidesAndListHeight() throws Exception {
		// Appends the first two events again, so the event list has more rows than before.
		shop.getJSONArray("events").put(shop.getJSONArray("events").get(0)).put(shop.getJSONArray("events").get(1));
		save();
		HomeFragment home = start();
		assertEquals(400, home.getMinScreenSide());
		assertEquals(600, home.getMaxScreenSide());
		ListView events = (ListView) view(home, R.id.lv_event);
		View row = events.getAdapter().getView(1, null, events);
		// Zero specs are UNSPECIFIED, so the row takes its natural height.
		row.measure(0, 0);
		home.resetListViewHeight(events);
		assertEquals(2 * row.getMeasuredHeight() + 3 * events.getDividerHeight(), events.getLayoutParams().height);
	}
}
