/*
 * Builds a full-screen banner from a list of ads. With one ad, that ad's image becomes the
 * background and a progress panel is overlaid. With two or more ads, it adds a looping ViewPager
 * of image pages, a dot indicator and the same panel. A Handler task advances the pager every
 * intervalMs, and window attach and detach start and stop it. Touches and page scrolling pause it
 * through a shared flag, while page callbacks keep the indicator in step and are forwarded to an
 * optional PageChangeListener.
 */
package com.ixrilio.h5game.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilio.h5game.image.FadeImageView;
import com.ixrilio.h5game.image.ImageLoader;
import com.ixrilio.h5game.image.ImageOptions;
import com.ixrilio.h5game.model.AdInfo;
import com.ixrilio.h5game.resource.AssetLoader;
import com.ixrilio.h5game.util.DensityUtil;
import com.ixrilio.h5game.util.Logger;
import com.ixrilio.h5game.widget.ProgressBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private Context context;
	/**
     * 提示文字ID 
     */
    private final int reminderTextId = 1;
    /**
     * 下载进度百分比字体ID 
     */
    private final int percentTextId = 2;
    /** 提示内容**/  
    public TextView reminderText; 
    /** 进度百分比**/
    public TextView percentText;
    /** 进度条**/
    public ProgressBar progressView;
	private ImageOptions displayOptions;
	private ViewPager viewPager;
	private InfinitePagerAdapter pagerAdapter;
	/**
	 * One view per pager slot, holding each ad's image once, or twice when there are two or three
	 * ads, so page index i belongs to ad i % dataList.size().
	 */
	private List<View> pageViews = new ArrayList<>();
	
	private List<AdInfo> dataList;

	/**
	 * Raw ViewPager position, not reduced by the ad count; the auto-scroll task advances from it.
	 */
	private int currentPosition;
	private int intervalMs = 6000;
	/**
	 * Cleared while a finger is down or a page is mid-scroll; the auto-scroll task skips its
	 * advance while this is false.
	 */
	private boolean autoScrollEnabled = true;
	private DotIndicatorView dotIndicator;
	private PageChangeListener pageChangeListener;
	private int indicatorMargin = 10;
	private int indicatorPadding = 8;
	private int indicatorHeight = 6;
	Handler handler = new Handler();
	public BannerView(Context context  , List<AdInfo> datas) {
		super(context);
		this.context = context;
		this.dataList = datas;
		initDimens();
		initViews();
	}
	
	private void initDimens() {
		indicatorMargin = DensityUtil.dipToPx(getContext(), indicatorMargin);
		indicatorHeight = DensityUtil.dipToPx(getContext(), indicatorHeight);
		indicatorPadding = DensityUtil.dipToPx(getContext(), indicatorPadding);
		Logger.logError("urls.size() " + dataList.size());
	}
	
	private void initViews() {
		// An empty list leaves the view with no children, so the progress getters later return
		// null; a null list fails earlier, in initDimens.
		if(dataList.size() == 0){
			return;
		}
		String imgUrl;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if(dataList.size() == 1){
			imgUrl = dataList.get(0).getImageUrl();
			Logger.logError("图片地址" + imgUrl);
			Drawable drawable = AssetLoader.loadDrawable(imgUrl);
			setBackgroundDrawable(drawable);
		} else {
			setBackgroundColor(Color.WHITE);
		}

		displayOptions = new ImageOptions();
		//显示一张
		if(dataList.size() == 1){
			LinearLayout pointLayout = new LinearLayout(getContext());
			// The panel is twelve indicator margins tall, which is 120dp at the default 10dp
			// margin.
			LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorMargin*12);
			pointLayout.setBackgroundColor(Color.TRANSPARENT);
			linearParams.addRule(CENTER_HORIZONTAL);
			linearParams.addRule(ALIGN_PARENT_BOTTOM);
			linearParams.setMargins(0, 0, 0, indicatorMargin);
			pointLayout.setLayoutParams(linearParams);
			pointLayout.setOrientation(LinearLayout.VERTICAL);
			addView(pointLayout);
			pointLayout.addView(createProgressLayout());

		} else {
			viewPager = new ViewPager(getContext());
			LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			viewPager.setLayoutParams(pagerParams);
			addView(viewPager);

			LinearLayout pointLayout = new LinearLayout(getContext());
			LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorMargin*12);
			pointLayout.setBackgroundColor(Color.TRANSPARENT);
			linearParams.addRule(CENTER_HORIZONTAL);
			linearParams.addRule(ALIGN_PARENT_BOTTOM);
			linearParams.setMargins(0, 0, 0, indicatorMargin);
			pointLayout.setLayoutParams(linearParams);
			pointLayout.setOrientation(LinearLayout.VERTICAL);
			addView(pointLayout);
			dotIndicator = new DotIndicatorView(getContext(), dataList.size());
			LinearLayout.LayoutParams dotIndicatorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
			dotIndicator.setLayoutParams(dotIndicatorParams);
			pointLayout.addView(dotIndicator);
			pointLayout.addView(createProgressLayout());
			// Two or three ads are added twice, giving four or six pages. The adapter reuses one
			// View per slot and the pager keeps neighbouring pages attached, so with only two
			// views the same instance would be needed at adjacent positions.
			if(dataList.size() > 1 && dataList.size() < 4) {
				for(int i = 0 ; i < 2; i ++) {
					for (AdInfo adInfo : dataList) {
						Logger.logError("小于4");
						createImageView(adInfo.getImageUrl());
					}
				}
			} else {
				for (AdInfo adInfo : dataList) {
					Logger.logError("大于4");
					createImageView(adInfo.getImageUrl());
				}
			}
			pagerAdapter = new InfinitePagerAdapter(pageViews, viewPager);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(this);
			// A large start position lets the user swipe backwards too. Being 100 times the ad
			// count, it is also a multiple of pageViews.size(), so the first ad shows first: with
			// 3 ads, 300 % 6 = 0 and 300 % 3 = 0.
			viewPager.setCurrentItem(dataList.size() * 100);
			viewPager.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Stops an enclosing scrolling parent from taking over the gesture; returning
					// false still lets the ViewPager handle the event.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			replaceScroller();
			// onAttachedToWindow removes this callback before re-posting it, so attaching after
			// construction leaves only one pending run.
			handler.postDelayed(autoScrollTask, this.intervalMs);
		}
	}
	
	/**
	 * Each call appends to pageViews, so call order fixes which ad a page index maps to;
	 * displayOptions must already be set before this runs.
	 */
	private FadeImageView createImageView(String url) {
		FadeImageView imageView = new FadeImageView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		pageViews.add(imageView);
		imageView.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
		return imageView;
	}
	
	@Override
	public void onClick(View view) {
		// Finds the clicked page by identity and maps it back to its ad: with 3 ads and 6 pages,
		// page 4 belongs to ad 1.
		for(int i = 0; i < pageViews.size(); i++) {
			if(view == pageViews.get(i)) {
				AdInfo adInfo = dataList.get(i % dataList.size());
			}
		}
	}
	
	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	
	@Override
	public void onPageSelected(int position) {
		// dotIndicator exists only when the pager does, and only the pager calls this. The raw
		// position is reduced for the indicator, so position 301 with 3 ads selects dot 1.
		this.currentPosition = position;
		dotIndicator.setScrollPosition(position % dataList.size(), 0);
		this.autoScrollEnabled = true;
		if(pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// A timed advance is allowed only once the page has settled at offset 0, never during a
		// drag or animation.
		this.autoScrollEnabled = (positionOffset == 0);
		if(pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		if(pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 触摸期间暂停自动轮播
			this.autoScrollEnabled = false;
			break;
		// Resumes auto-scroll when the gesture ends or is cancelled; the event itself is passed on
		// unchanged.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.autoScrollEnabled = true;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 通过反射替换ViewPager默认Scroller
	 */
	private void replaceScroller() {
		// Puts ViewPagerScroller into the pager's private mScroller field, so page changes,
		// including timed ones, scroll through it. If the field cannot be found or set, the
		// exception is ignored and the default scroller stays.
		Field mScroller = null;
		try {
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			ViewPagerScroller scroller = new ViewPagerScroller(context);

			mScroller.set(viewPager, scroller);


		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * Re-posts itself on every run, whether or not it advanced, so the loop keeps ticking until
	 * onDetachedFromWindow removes it.
	 */
	Runnable autoScrollTask = new Runnable() {
		
		@Override
		public void run() {
			
			if(autoScrollEnabled) {
				viewPager.setCurrentItem(currentPosition + 1);
			}
			handler.postDelayed(this, intervalMs);
		}
	};
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (viewPager != null) {
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, intervalMs);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(autoScrollTask);
		super.onDetachedFromWindow();
	}

	/**
	 * Builds the vertical panel of progress bar, percent label and reminder label, and stores each
	 * one in the public fields. Sizes are multiples of a 5dp unit, so the panel is 200dp tall with
	 * 15dp side margins.
	 */
	public LinearLayout createProgressLayout() {
		final int margin = DensityUtil.dipToPx(getContext(), 5);
		//加个布局，底下是一个背景，上面有三个控件 
		LinearLayout mainLinearLayout = new LinearLayout(getContext());
		mainLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		//下载布局显示高度，margin值为5dp
		LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, margin * 40);
		backgroundParams.setMargins(margin * 3, 0, margin * 3, 0);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mainLinearLayout.setLayoutParams(backgroundParams);
		mainLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		//第一个控件就是进度条，进度条高度10dp
		progressView = new ProgressBar(getContext());
		RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, margin * 2);
		progressBarParams.setMargins(margin * 3, margin, margin * 3, margin);
		progressView.setLayoutParams(progressBarParams);
		mainLinearLayout.addView(progressView);
		
		percentText = new TextView(getContext());
		percentText.setId(percentTextId);
		RelativeLayout.LayoutParams percentTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		percentText.setText("0%");
		percentText.setGravity(Gravity.CENTER);
		percentTextParams.setMargins(0, 0, 0, margin);
		percentText.setLayoutParams(percentTextParams);
		mainLinearLayout.addView(percentText);
		
		reminderText = new TextView(getContext());
		reminderText.setId(reminderTextId);
		RelativeLayout.LayoutParams reminderTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		reminderText.setGravity(Gravity.CENTER);
		reminderText.setText("升级中，建议在wifi环境中进行");
		reminderText.setTextColor(Color.BLACK);//设置提示文字颜色
		reminderText.setTextSize(16) ;
		reminderTextParams.setMargins(0, 0, 0, margin);
		reminderText.setLayoutParams(reminderTextParams);
		mainLinearLayout.addView(reminderText);
		
		return mainLinearLayout ;
	}

	/**
	 * Null when the banner was built from an empty list, since initViews then returns before the
	 * panel is created.
	 */
	public TextView getPercentText() {
		return percentText;
	}

	public ProgressBar getProgressView() {
		return progressView;
	}

	public TextView getReminderText() {
		return reminderText;
	}

	/**
	 * Receives the pager callbacks unchanged, so positions are raw pager positions such as 300
	 * rather than ad indexes; take them modulo the ad count.
	 */
	public interface PageChangeListener {
		public void onPageSelected(int position);
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);
		public void onPageScrollStateChanged(int state);
	}
}
