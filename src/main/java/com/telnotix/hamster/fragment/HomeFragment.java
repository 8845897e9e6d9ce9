/*
 * Builds and runs the home screen: a pull-to-refresh scroll view holding an auto-advancing banner
 * pager, a quick-entry grid, horizontal hot and new goods rows, and an events header in a home
 * list. A HomeDataManager fetches the home data, and the section adapters are built on that
 * manager's own list fields. When the "home/data" result reaches onApiResult, the fragment shows
 * or hides each section and notifies the adapters. The banner cycles through switchHandler
 * messages that carry one shared string token, so any step can cancel pending switches by that
 * token. Scrolling past a computed offset swaps the search bar inside the banner for a header
 * search bar, and both bars open SearchActivity.
 */
package com.telnotix.hamster.fragment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.telnotix.state.StateNotifier;
import com.telnotix.component.network.ShopConfigTask;
import com.telnotix.component.network.HomeDataManager;
import com.telnotix.component.view.HorizontalListView;
import com.telnotix.component.view.MyGridView;
import com.telnotix.component.view.MyListView;
import com.telnotix.component.view.ToastView;
import com.telnotix.component.view.pulltorefresh.pullableview.PullToRefreshLayout;
import com.telnotix.component.view.pulltorefresh.pullableview.PullableScrollView;
import com.telnotix.hamster.activity.AdverDetailsActivity;
import com.telnotix.hamster.activity.TelnoTixMainActivity;
import com.telnotix.hamster.activity.GoodsDetailsActivity;
import com.telnotix.hamster.activity.SearchActivity;
import com.telnotix.hamster.adapter.CirculatoryPagerAdapter;
import com.telnotix.hamster.adapter.HomeAdapter;
import com.telnotix.hamster.adapter.HotGoodsAdapter;
import com.telnotix.hamster.adapter.NewGoodsAdapter;
import com.telnotix.hamster.adapter.QuickEntryAdapter;
import com.telnotix.hamster.adapter.EventAdapter;
import com.telnotix.hamster.listener.PageSwitchListener;
import com.telnotix.hamster.model.FILTER;
import com.telnotix.hamster.model.BannerData;
import com.telnotix.hamster.model.ApiResult;
import com.telnotix.hamster.model.ApiCallback;
import com.telnotix.util.ObjectUtils;
import com.telnotix.util.Logger;
import com.ecmoban.android.jicaishop.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the screen's click handler, the fragment receives app state changes, pull-to-refresh
 * events, scroll offsets of its scroll view, and network results from both the data manager and
 * the shop config task.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, StateNotifier.StateListener,
													  PullToRefreshLayout.RefreshListener, PullableScrollView.ScrollListener, ApiCallback {
	/**
	 * Checked when showing banners and when recreating views, to decide whether the banner
	 * indicator points are rebuilt at that moment.
	 */
	private boolean isFirstLoad = true;
	private View rootView;
	TelnoTixMainActivity mainActivity;
	private CirculatoryPagerAdapter bannerAdapter;
	ViewPager bannerPager;
	private LinearLayout spareLayout,extraLayout;
	private ArrayList<View> bannerViews;
	private ImageView bannerItemImage;
	ViewGroup bannerPointGroup;
	private SharedPreferences userInfoPrefs;
	private SharedPreferences.Editor userInfoEditor;
	// 数据管理对象
	HomeDataManager dataManager;
	private MyListView eventListView;
	private EventAdapter eventAdapter;

	private HorizontalListView newGoodsListView;

	private NewGoodsAdapter newGoodsAdapter;

	private HorizontalListView hotGoodsListView;
	private HotGoodsAdapter hotGoodsAdapter;

	private LinearLayout eventItemLayout;
	private LinearLayout eventHeaderView;
	boolean isRefreshing = false;
	/**
	 * The shared ImageLoader singleton, used to load each banner thumbnail into its image view.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private LinearLayout newGoodsLayout;
	private LinearLayout hotGoodsLayout;
	private FrameLayout searchHomeLayout;
	int itemIndex = 0;
	private Handler delayShowHandler = new Handler();

	public Handler fallbackHandler;
	// 轮播图自动切换
	public Handler switchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handler.removeMessages(what, object) matches the object by reference. The token
			// works across methods because identical Java string literals are interned into one
			// object, and every message here is built with new Message(), so its what is 0.
			switchHandler.removeMessages(0, "切换");
			// Advancing by one page also fires onPageSelected, which queues its own delayed
			// switch. Each handling and each page selection removes earlier queued switches first,
			// so at most a fresh pending switch is left behind.
			bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
			Message msg1 = new Message();
			msg1.obj = "切换";
			switchHandler.sendMessageDelayed(msg1, 2500);
		}
	};
	/**
	 * Guards StateNotifier.register so a resume registers this fragment only while the flag is
	 * false. onStop clears it when the app is no longer in the foreground.
	 */
	public boolean isRegistered = false;

	private PullToRefreshLayout refreshLayout;
	private PullableScrollView mainScrollView;
	private MyListView homeListView;
	private HomeAdapter homeAdapter;

	private FrameLayout searchLayout;
	FrameLayout headSearchLayout;
	ImageView headSearchImage;
	LinearLayout headSearchTextLayout;
	private FrameLayout bannerSearchLayout;
	LinearLayout bannerSearchTextLayout;
	ImageView bannerSearchImage;
	ImageView searchImage;
	LinearLayout searchScrollInner;

	// 第一次加载
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as the concrete main activity so later code can reach its application object and
		// shop config.
		mainActivity = (TelnoTixMainActivity) getActivity();
	}

	// fragment加载layout和数据
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, null);
		searchHomeLayout = (FrameLayout) rootView.findViewById(R.id.ll_search_home);

		// The header views must be found first, because initBannerViews and onScrollChanged use
		// the scroll, refresh and search views assigned there.
		initHeaderViews(rootView);

		userInfoPrefs = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		if (mainActivity.application.getConfig() != null && TextUtils.isEmpty(mainActivity.application.getConfig().getValue())) {
			ObjectUtils.applyValue(mainActivity.application.getConfig().getValue(), null);
		}

		// The manager is created only once per fragment instance. A recreated view reuses the
		// existing manager and its lists instead of fetching again.
		if (dataManager == null) {
			dataManager = new HomeDataManager(getActivity());
			dataManager.setLoadingShown(true);
			dataManager.fetchHomeData();
		}
		// Registered on every view creation, so home results always arrive in onApiResult.
		dataManager.addResponseListener(this);

		// ---------------------绑定listview中的view和adapter---------------------
		homeListView = (MyListView) rootView.findViewById(R.id.home_listview);
		initBannerViews(rootView); // 初始化banner轮播数据
		initQuickEntries(rootView); // 初始化快捷入口
		initHotGoodsView(rootView); // 初始化热销数据
		initNewGoodsView(rootView); // 初始化新品上架数据
		initEventHeader(); // 初始化活动数据
		// The sections are set up in this order for two reasons. The adapters in the init methods
		// read the manager's lists, so the manager must exist first. initEventHeader adds its
		// header to homeListView before bindHomeList sets the adapter, which older Android list
		// views require.
		bindHomeList(); // 绑定全部数据

		if (!isFirstLoad) {
			initBannerPoints();
		}

		// Shop config is fetched only when the application holds none. Its result goes to
		// onApiResult, which currently takes no action on it.
		if (mainActivity.application.getConfig() == null) {
			ShopConfigTask shopConfigTask = new ShopConfigTask(getActivity());
			shopConfigTask.addResponseListener(this);
			shopConfigTask.fetchConfig();
		}

		return rootView;
	}

	LinearLayout quickShowLayout;
	MyGridView quickGridView;
	QuickEntryAdapter quickAdapter;
	HorizontalListView secondaryList;
	NewGoodsAdapter secondaryAdapter;
	int searchOffset;
	/**
	 * Zero until the first scroll event. It is then set from computeSearchOffset and recomputed on
	 * each later event while it stays zero or negative, which happens when the layout had no
	 * height yet.
	 */
	int scrollThreshold;
	ObjectAnimator fadeAnimator;
	ObjectAnimator slideAnimator;

	PageSwitchListener homeListener;

	// 页面恢复操作
	@Override
	public void onResume() {
		super.onResume();
		// These calls register the banner with the refresh layout and the two horizontal rows with
		// the scroll view. onPause removes the same three views, so the calls stay paired across
		// resume and pause.
		refreshLayout.addIgnoredView(bannerLayout);
		mainScrollView.addIgnoredView(hotGoodsLayout);
		mainScrollView.addIgnoredView(newGoodsLayout);
		if (!isRegistered) {
			isRegistered = true;
			StateNotifier.register(this);
		}
		com.umeng.analytics.MobclickAgent.onPageStart("Home");

	}

	// 页面暂存操作
	@Override
	public void onPause() {
		super.onPause();
		refreshLayout.removeIgnoredView(bannerLayout);
		mainScrollView.removeIgnoredView(hotGoodsLayout);
		mainScrollView.removeIgnoredView(newGoodsLayout);
		com.umeng.analytics.MobclickAgent.onPageEnd("Home");
	}

	/**
	 * 方法【onStop】 功能 【页面停止】
	 */
	@Override
	public void onStop() {
		super.onStop();

		// 如果应用回到后台则把注册标志设置为false
		if (!isAppInForeground()) {
			// Clearing the flag lets the next onResume register with StateNotifier again after the
			// app returns from the background.
			isRegistered = false;
		}
	}

	@Override
	public void onStatusChanged(boolean isForeground) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// Drops queued banner switches so switchHandler stops stepping the pager once the fragment
		// is detached.
		switchHandler.removeMessages(0, "切换");
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 方法【initHeaderViews】 功能 【初始化头部view】
	 *
	 * @param view
	 */
	void initHeaderViews(View view) {
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		mainScrollView = (PullableScrollView) view.findViewById(R.id.homefragment_scrollview);
		searchLayout = (FrameLayout) view.findViewById(R.id.homefragment_searchlayout);
		searchImage = (ImageView) view.findViewById(R.id.homefragment_search_image);
		headSearchLayout = (FrameLayout) view.findViewById(R.id.homefragment_head_searchlayout);
		searchImage.setVisibility(View.INVISIBLE);
		headSearchLayout.setVisibility(View.INVISIBLE);
		headSearchImage = (ImageView) headSearchLayout.findViewById(R.id.homefragment_searchlayout_imagebg);
		headSearchTextLayout = (LinearLayout) headSearchLayout.findViewById(R.id.homefragment_searchlayout_textll);
		headSearchLayout.setOnClickListener(this);
		mainScrollView.setScrollViewListener(this);
		refreshLayout.setOnRefreshListener(this);
		searchScrollInner = (LinearLayout) view.findViewById(R.id.homefragment_search_scroll_in);
		bannerSearchLayout = (FrameLayout) view.findViewById(R.id.homefragment_banner_searchlayout);
		bannerSearchImage = (ImageView) view.findViewById(R.id.homefragment_banner_searchlayout_imagebg);
		bannerSearchTextLayout = (LinearLayout) view.findViewById(R.id.homefragment_banner_searchlayout_textll);
		bannerSearchLayout.setOnClickListener(this);
	}

	// 搜索框以下的滚动距离
	int computeSearchOffset() {
		// The offset is the inner scroll layout's height minus the search image's top margin and
		// height. Example: 400 - 20 - 40 = 340 px. Before layout the height is 0, so the result is
		// not positive.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchImage.getLayoutParams();
		return searchScrollInner.getHeight() - params.topMargin - params.height;
	}

	private FrameLayout bannerLayout;

	/**
	 * 方法【initBannerViews】 功能 【初始化bannerLayout、ViewPager】
	 *
	 * @param view
	 */
	private void initBannerViews(View view) {
		bannerLayout = (FrameLayout) view.findViewById(R.id.banner_layout_in);
		bannerLayout.setVisibility(View.GONE);

		bannerPager = (ViewPager) view.findViewById(R.id.banner_viewpager);
		ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
		// The pager is as wide as the shorter screen side, with a height of 6/11 of that width.
		// For a 1080 px side the height is (int)(1080.0 / 11 * 6) = 589.
		layoutParams.width = getMinScreenSide();
		layoutParams.height = (int) (getMinScreenSide() * 1.0 / 11 * 6);
		bannerPager.setLayoutParams(layoutParams);
		bannerViews = new ArrayList<View>();
		// The adapter starts on the empty bannerViews list, and showBanner fills that list and
		// sets it again.
		bannerAdapter = new CirculatoryPagerAdapter(bannerViews);
		bannerPointGroup = (LinearLayout) view.findViewById(R.id.viewGroup);

		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Any page selection, manual or automatic, replaces the pending switch with one
				// 3500 ms later, so a swipe delays the next automatic step.
				Message m = new Message();
				m.obj = "切换";
				switchHandler.removeMessages(0, "切换");
				switchHandler.sendMessageDelayed(m, 3500);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	/**
	 * 方法【initHotGoodsView】 功能 【初始化热卖hotGoodsLayout、HorizontalListView】
	 *
	 * @param view
	 */
	private void initHotGoodsView(View view) {

		hotGoodsLayout = (LinearLayout) view.findViewById(R.id.hot_goods_putaway_in_layout);
		hotGoodsLayout.setVisibility(View.GONE);
		hotGoodsListView = (HorizontalListView) hotGoodsLayout.findViewById(R.id.horizontallistview2);
		// The adapter receives the manager's hotGoods list itself, so a refreshed list is shown by
		// notifyDataSetChanged in onApiResult.
		hotGoodsAdapter = new HotGoodsAdapter(getActivity(), dataManager.hotGoods, "hot");
		hotGoodsListView.setAdapter(hotGoodsAdapter);

		// 点击监听事件
		hotGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
				// The clicked position indexes the same manager list the adapter was given, which
				// keeps the goods id aligned with the row shown.
				intent.putExtra("goods_id", dataManager.hotGoods.get(position).getGoodsId());
				startActivity(intent);

			}
		});

	}

	/**
	 * 方法【initNewGoodsView】 功能 【初始化新品newGoodsLayout、HorizontalListView】
	 *
	 * @param view
	 */
	private void initNewGoodsView(View view) {
		newGoodsLayout = (LinearLayout) view.findViewById(R.id.new_goods_putaway_in_layout);
		newGoodsLayout.setVisibility(View.GONE);
		newGoodsListView = (HorizontalListView) newGoodsLayout.findViewById(R.id.horizontallistview1);
		newGoodsAdapter = new NewGoodsAdapter(getActivity(), dataManager.newGoods, "new");
		newGoodsListView.setAdapter(newGoodsAdapter);
		newGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
				intent.putExtra("goods_id", dataManager.newGoods.get(position).getGoodsId());
				startActivity(intent);
			}
		});

	}

	private void initEventHeader() {

		// Inflated without a parent and added below as a list header, so it scrolls with the home
		// list.
		eventHeaderView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.home_event, null);

		eventItemLayout = (LinearLayout) eventHeaderView.findViewById(R.id.event_item);
		// The initial visibility reflects data already held by a reused manager. The same check
		// runs again on every successful result.
		if (dataManager.events != null && dataManager.events.size() > 0) {
			eventItemLayout.setVisibility(View.VISIBLE);
		} else {
			eventItemLayout.setVisibility(View.GONE);
		}
		eventListView = (MyListView) eventHeaderView.findViewById(R.id.lv_event);
		eventAdapter = new EventAdapter(getActivity(), dataManager.events);
		eventListView.setAdapter(eventAdapter);
		homeListView.addHeaderView(eventHeaderView);
	}

	/**
	 * 初始化快捷方式
	 *
	 * @param view
	 */
	private void initQuickEntries(View view) {
		quickShowLayout = (LinearLayout) view.findViewById(R.id.quick_showview);
		quickShowLayout.setVisibility(View.GONE);
		quickGridView = (MyGridView) view.findViewById(R.id.quick_gradview);
		// The adapter is kept across view recreation, and only its new grid view is attached.
		if (quickAdapter == null) {
			quickAdapter = new QuickEntryAdapter(getActivity(), dataManager.quickEntries);
		}
		quickGridView.setAdapter(quickAdapter);
	}

	/**
	 * 方法【bindHomeList】 功能 【绑定数据源dataManager(banner,quick,hot,event)】 参数 【无】 返回 【无】
	 */
	public void bindHomeList() {
		// Created once with the whole data manager and reattached to each newly inflated home
		// list.
		if (homeAdapter == null) {
			homeAdapter = new HomeAdapter(getActivity(), dataManager);
		}
		homeListView.setAdapter(homeAdapter);
	}

	/**
	 * A Runnable that passes its fixed index to the registered PageSwitchListener when run, and
	 * does nothing when no listener is set.
	 */
	class SwitchTask implements Runnable {

		boolean forward = true;
		int index = 0;

		public SwitchTask(boolean forward, int index) {
			this.forward = forward;
			this.index = index;
		}

		@Override
		public void run() {
			if (homeListener != null) {
				homeListener.onPageSwitch(index);
			}
		}

	}

	/**
	 * The two prepared tasks report page 0 and page 1 to the listener.
	 */
	SwitchTask leftSwitchTask = new SwitchTask(true, 0);
	SwitchTask rightSwitchTask = new SwitchTask(false, 1);
	// 首页推荐栏数据处理
	public void showBanner() {
		bannerLayout.setVisibility(View.VISIBLE);
		// The banner views are rebuilt from scratch on each successful load, so a refresh never
		// appends to the old pages.
		bannerViews.clear();
		// With exactly two banners the list is added twice. Example: banners A and B give the four
		// views A, B, A, B, while one or three banners give one view each.
		int count = 1;
		if (dataManager.banners.size() == 2) {
			count = 2;
		}
		for (int j = 0; j < count; j++) {
			for (int i = 0; i < dataManager.banners.size(); i++) {
				BannerData banner = dataManager.banners.get(i);
				bannerItemImage = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.banner_imageview, null);

                imageLoader.displayImage(banner.getPhoto().getThumb(),bannerItemImage);

				try {
					// The tag holds the banner's url, a web address or a goods id, and the click handler
					// below reads only this tag. If serialisation fails the tag stays null and clicks do nothing.
					bannerItemImage.setTag(banner.toJson().optString("url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				bannerItemImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag() != null) {
							// A tag containing "http" opens the advert page with the tag as
							// target_url. Any other tag is passed as goods_id.
							if (v.getTag().toString().trim().contains("http") || v.getTag().toString().trim().contains("https") ) {
								Intent intent = new Intent(getActivity(), AdverDetailsActivity.class);
								intent.putExtra("target_url", v.getTag().toString());
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
								intent.putExtra("goods_id", v.getTag().toString());
								startActivity(intent);
							}

						}

					}
				});
				bannerViews.add(bannerItemImage);
			}
		}
		if (isFirstLoad) {
			initBannerPoints();
		}
		// The adapter is pointed at the rebuilt list and set on the pager again before notifying,
		// so the pager reads the new pages.
		bannerAdapter.views = bannerViews;
		bannerPager.setAdapter(bannerAdapter);
		bannerAdapter.notifyDataSetChanged();
		// The pager starts far from index 0 in a range that grows with the page count. Example: 3
		// views start at 6000, and the doubled two-banner case with 4 views starts at 8000.
		bannerPager.setCurrentItem(bannerViews.size() * 2000);
		Message m = new Message();
		m.obj = "切换";
		// Sent without delay, so the first handling advances at once to the start page + 1 and then keeps
		// the cycle going.
		switchHandler.sendMessage(m);
		String[] parts = "1234456".split("4");
		Logger.debug("a.length:" + parts.length);
		for (int i = 0; i < parts.length; i++) {
			Logger.debug(parts[i] + "::::");
		}
	}

	/**
	 * 方法【initBannerPoints】 功能 【动态改变推荐的圆点指示器】 参数 【无】 返回 【无】
	 */
	public void initBannerPoints() {
		Resources res = getResources();
		// Points are rebuilt from scratch, so repeated calls never stack extra indicators.
		bannerPointGroup.removeAllViews();
		if (bannerViews.size() != 0) {
			// Exactly one banner view hides the indicator row while keeping its space. The doubled
			// two-banner case has four views, so it stays visible.
			if (bannerViews.size() == 1) {
				bannerPointGroup.setVisibility(View.INVISIBLE);
			} else {
				bannerPointGroup.setVisibility(View.VISIBLE);
			}
			// The number of points follows the manager's banner count, not bannerViews. Two
			// banners give two points even though the pager holds four views.
			for (int i = 0; i < dataManager.banners.size(); i++) {

				View view = new View(getActivity());

				// 给指定的view设置大小
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) res.getDimension(R.dimen.default_pointwidth), // 宽
						(int) res.getDimension(R.dimen.default_pointwidth));// 高
				// 左右边距
				layoutParams.setMargins((int) res.getDimension(R.dimen.default_pointdistance), 0,
						(int) res.getDimension(R.dimen.default_pointdistance), 0);

				view.setLayoutParams(layoutParams);
				view.setBackgroundResource(R.drawable.selector_point_bg);
				// Every point is added disabled, so each shows the selector's disabled look.
				view.setEnabled(false);

				// 添加到viewGroup
				bannerPointGroup.addView(view);
			}

		}
	}

	public void resetListViewHeight(ListView listView) {
		Logger.debug("重新设置listview的高度");
		// 获取listview的adapter
		if (listView == null)
			return;
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Measures the items from index 1 to count - 2 with unspecified size specs and adds the
		// dividers. Example: with 5 items, rows 1, 2 and 3 are measured and 4 divider heights are
		// added.
		for (int i = 1; i < adapter.getCount() - 1; i++) // listAdapter.getCount()返回数据项的数目
		{
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// getDividerHeight获取子项间分隔符的高度
		// The cast requires the list view's parent to be a LinearLayout. Any other parent type
		// throws ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
		lp.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(lp);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onScrollChanged(PullableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// The threshold is computed lazily on scroll because the search layout has a real height
		// only after layout.
		if (scrollThreshold <= 0) {
			scrollThreshold = computeSearchOffset();
		}

		if (scrollView == mainScrollView) {
			// Exactly at the threshold the code only logs. Above it, the header search bar takes
			// over, and below it, the banner search bar returns. Example with threshold 340: y =
			// 350 shows the header bar and y = 300 shows the banner bar.
			if (y == scrollThreshold) {
				Logger.debug("执行动画");
				if (oldy < y) { // 往下滑执行缩小动画
					Logger.debug("执行缩小动画");
				} else if (oldy > y) { //往上滑执行放大动画
					Logger.debug("执行放大动画");
				}

			} else if (y > scrollThreshold) {
				// The banner search bar is hidden on every event above the threshold. The header
				// bar is switched on only once per crossing, guarded by isSearchExpanded.
				bannerSearchLayout.setVisibility(View.INVISIBLE);
				if (isSearchExpanded) {
					isSearchExpanded = false;
					headSearchLayout.setVisibility(View.VISIBLE);
					headSearchTextLayout.setVisibility(View.VISIBLE);
					searchImage.setVisibility(View.INVISIBLE);
					Animation scaleAnimation = new ScaleAnimation(1f, 0.05f, 1f, 1f);
					scaleAnimation.setDuration(160);
					scaleAnimation.setFillAfter(true);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							headSearchTextLayout.setAlpha(1f);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							headSearchLayout.setVisibility(View.VISIBLE);
						}
					});
					headSearchTextLayout.setAlpha(1f);
					Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
					alphaAnimation.setDuration(150);
					alphaAnimation.setFillAfter(true);
					alphaAnimation.setRepeatCount(0);
					searchLayout.setVisibility(View.VISIBLE);
					headSearchLayout.setVisibility(View.VISIBLE);
				}

			} else if (y < scrollThreshold) {
				// Below the threshold the header bars are hidden on every event. The banner bar is
				// shown only on the first event after crossing back.
				headSearchLayout.setVisibility(View.INVISIBLE);
				searchLayout.setVisibility(View.INVISIBLE);
				searchImage.setVisibility(View.INVISIBLE);
				// The flag flips on each crossing, so this block runs once per return below the
				// threshold.
				if (!isSearchExpanded) {
					isSearchExpanded = true;
					bannerSearchLayout.setVisibility(View.VISIBLE);
					Animation scaleAnimation = new ScaleAnimation(0.05f, 1f, 1f, 1f);
					scaleAnimation.setDuration(160);
					scaleAnimation.setFillAfter(false);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
					Animation alphaAnimation = new AlphaAnimation(0.0f, 1f);
					alphaAnimation.setDuration(150);
					alphaAnimation.setFillAfter(true);
					alphaAnimation.setRepeatCount(0);
				}
			}
		}
	}

	public int getMinScreenSide() {
		// The default display's width and height are read separately so the smaller side can be
		// chosen whatever the orientation.
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		return Math.min(width, height);
	}

	public int getMaxScreenSide() {
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		return Math.max(width, height);
	}

	/**
	 * 判断应用是否在前台运行 isAppInForeground
	 *
	 * @return
	 */
	public boolean isAppInForeground() {
		// Returns true only when some running process has this app's package name with foreground
		// importance. A null process list gives false.
		ActivityManager am = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packagename = getActivity().getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses != null) { // 通过调用ActivityManager的getRunningAppProcesses()方法获得系统里所有正在运行的进程
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packagename)
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	boolean isSearchExpanded = true;
	boolean bannerEnabled = true;

	@Override
	public void onApiResult(String api, JSONObject jsonObject, ApiResult result) throws JSONException {
		// The result is routed by its api string. Shop config results currently cause no change.
		if (api.equals("shop/config")) {

			if (result.getStatus() == 1) {

			}
		} else if (api.equals("home/data")) {
			// Finishes the pull-to-refresh state before checking the status, so the spinner stops
			// on success and on failure alike.
			refreshLayout.refreshFinish(0);
			if (result.getStatus() == 1) {

				// On success each section becomes visible only when its list is non-null and
				// non-empty, and its adapter is then notified. Otherwise the section is hidden.
				isRefreshing = false;
				// ----banner
				showBanner();
				// ----quick
				if (dataManager.quickEntries != null && dataManager.quickEntries.size() > 0) {
					quickShowLayout.setVisibility(View.VISIBLE);
					quickAdapter.notifyDataSetChanged();
				} else {
					quickShowLayout.setVisibility(View.GONE);
				}
				// ----hot
				if (dataManager.hotGoods != null && dataManager.hotGoods.size() > 0) {
					hotGoodsLayout.setVisibility(View.VISIBLE);
					hotGoodsAdapter.notifyDataSetChanged();
				} else {
					hotGoodsLayout.setVisibility(View.GONE);
				}
				// ----new
				if (dataManager.newGoods != null && dataManager.newGoods.size() > 0) {
					newGoodsLayout.setVisibility(View.VISIBLE);
					newGoodsAdapter.notifyDataSetChanged();
				} else {
					newGoodsLayout.setVisibility(View.GONE);
				}
				// ----event
				if (dataManager.events != null && dataManager.events.size() > 0) {
					eventItemLayout.setVisibility(View.VISIBLE);
					eventAdapter.notifyDataSetChanged();
				} else {
					eventItemLayout.setVisibility(View.GONE);
				}
				// Notified last so the home list redraws after its event header has been updated.
				homeAdapter.notifyDataSetChanged();
			} else {
				// Any status other than 1 shows the server's error description in a centered
				// toast, and the sections keep their previous state.
				ToastView mtoast = new ToastView(getActivity(), result.getErrorDesc());
				mtoast.setGravity(Gravity.CENTER);
				mtoast.show();
			}
		}

	}

	// 设置点击事件
	@Override
	public void onClick(View v) {
		// The three search targets share one action: open SearchActivity with request code 100 and
		// a new FILTER serialized as a string, followed by a custom transition.
		switch (v.getId()) {
		case R.id.homefragment_search_image:
		case R.id.homefragment_head_searchlayout:
		case R.id.homefragment_banner_searchlayout:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("filter", new FILTER().toString());
			startActivityForResult(intent, 100);
			getActivity().overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		switchHandler.removeMessages(0, "切换");
		// The banner cycle stops first. A successful home result calls showBanner, which starts a
		// new cycle with the fresh pages.
		isRefreshing = true;
		dataManager.fetchHomeData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	/**
	 * The listener set here is what SwitchTask calls with its page index.
	 */
	public void setHomeListener(PageSwitchListener homeListener) {
		this.homeListener = homeListener;
	}

	/**
	 * 固定滚动时长的Scroller类
	 */
	private class DurationScroller extends Scroller {
		/**
		 * Both startScroll overloads use this field, which defaults to 500 ms and can be changed
		 * by setDuration. Any duration a caller passes is replaced.
		 */
		private int duration = 500;

		public DurationScroller(Context context) {
			super(context);
		}

		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, duration);
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}
	}

}
