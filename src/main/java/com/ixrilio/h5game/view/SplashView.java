/*
 * Builds a full-screen welcome screen in code: a background image from assets and, near the
 * bottom, a button filled with color 0xFFfdc52e. Clicking the button opens the game page through
 * UrlLauncher. The caller only creates the view with an Activity and adds it; the constructor
 * builds all children.
 */
package com.ixrilio.h5game.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixrilio.h5game.analytics.StatConfig;
import com.ixrilio.h5game.drawable.ShapeStyles;
import com.ixrilio.h5game.resource.AssetLoader;
import com.ixrilio.h5game.util.DensityUtil;
import com.ixrilio.h5game.util.UrlLauncher;

/**
 * 欢迎首页画面
 */
public class SplashView extends RelativeLayout implements View.OnClickListener {
	
    private Button enterButton;
    Activity activity;
    
	/**
	 * Keeps the Activity because the click handler needs it to open the game page, then builds the
	 * children at once.
	 */
	public SplashView(Activity context) {
        super(context);
        activity = context;
		initViews();
	}

    public void initViews() {
        // Bottom margin for the button, given in dip and converted to pixels; together with
        // ALIGN_PARENT_BOTTOM it holds the button that far above the bottom edge.
        int bottomMargin  = DensityUtil.dipToPx(getContext(),120);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 主体内容部分
        RelativeLayout mainLayout = new RelativeLayout(getContext());
        mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Centres the button horizontally, while its layout rule pins it to the bottom.
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.setBackgroundDrawable(AssetLoader.loadDrawable("shoumeng02.png"));
        addView(mainLayout);

        enterButton = new Button(getContext());
        LayoutParams buttonLayoutParams = new LayoutParams(DensityUtil.dipToPx(getContext(), 150), DensityUtil.dipToPx(getContext(), 50));
        buttonLayoutParams.setMargins(0,0,0,bottomMargin);
        buttonLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        enterButton.setBackgroundDrawable(ShapeStyles.GradientShapes.createShape(getContext(), 0xFFfdc52e, 8));
        enterButton.setLayoutParams(buttonLayoutParams);
        enterButton.setText("立即进入");
        enterButton.setTextSize(16);
        enterButton.setTextColor(Color.BLACK);
        enterButton.setOnClickListener(this);
        mainLayout.addView(enterButton);

    }

    @Override
    public void onClick(View view) {
        if(view==enterButton){
            // Only clicks on enterButton act; they open StatConfig.gamePageUrl with a loading
            // title, the same address H5GameActivity loads in onCreate.
            UrlLauncher.openGamePage(activity, "加载中...", StatConfig.gamePageUrl, "");
        }
    }
}
