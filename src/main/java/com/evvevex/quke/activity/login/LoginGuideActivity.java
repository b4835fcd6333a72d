/*
 * Shows the first-run guide: a two-page image banner with dot indicators, plus login, register and
 * skip buttons. Each of these buttons stores the key M4 with the value true through MapDBHelper
 * before leaving. The banner is started and stopped along with the screen, and the static instance
 * field holds the latest live guide screen.
 */
package com.evvevex.quke.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.view.YouthBannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginGuideActivity extends BusinessActivity {
	/**
	 * Set in onCreate to the latest created instance of this screen, and cleared when that
	 * instance is destroyed.
	 */
	public static LoginGuideActivity instance;

	RelativeLayout rlBanner;
	TextView tvTipLogin;
	ImageView ivPoint1;
	ImageView ivPoint2;
	Button btnLogin;
	Button btnRegister;
	Button btnSkip;
	YouthBannerView bannerView;

	//广告条的高度百分比
	private float bannerHeightPercent = 0.56f;
	//    图片的宽经测量为1340分辨率为MDPI
	private float width = 1340;
	//    图片的高经测量为1198分辨率为MDPI
	private float height = 1198;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_login_guide);
		rlBanner = findViewById(R.id.rlBanner);
		tvTipLogin = findViewById(R.id.tvTipLogin);
		ivPoint1 = findViewById(R.id.ivPoint1);
		ivPoint2 = findViewById(R.id.ivPoint2);
		btnLogin = findViewById(R.id.btnLogin);
		btnRegister = findViewById(R.id.btnRegister);
		btnSkip = findViewById(R.id.btnSkip);

		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnSkip.setOnClickListener(this);
        /*添加广告条*/
		//创建bannerView,并根据比例修改bannerView的高度
		bannerView = new YouthBannerView(mContext, width, height);
		// The banner gets the image's measured size and the height fraction; how these set its
		// height is left to YouthBannerView.
		bannerView.setHeightPercent(bannerHeightPercent);
		rlBanner.addView(bannerView);
		//设置数据
		List<Integer> intImages = new ArrayList<>();
		// Page 0 shows guide_banner_2 and page 1 shows guide_banner_1, matching the two dots
		// updated in onPageSelected.
		intImages.add(R.drawable.guide_banner_2);
		intImages.add(R.drawable.guide_banner_1);
		bannerView.setBannerTitle(Arrays.asList("banner1", "banner2"));
		bannerView.setData(intImages, onPageChangeListener, null);
		// Replaces the listener set to this above, so skip does not go through onClick; instead it
		// records the flag itself and then closes.
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rememberStar();
				closeActivity();
			}
		});
	}

	/**
	 * viewpager监听事件
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			tvTipLogin.setText("解锁所有课程");
			//联动的点与viewpager
			switch (position) {
				case 0:
					ivPoint1.setImageResource(R.drawable.banner_point_select);
					ivPoint2.setImageResource(R.drawable.banner_point_unselect);
					break;
				case 1:
					ivPoint1.setImageResource(R.drawable.banner_point_unselect);
					ivPoint2.setImageResource(R.drawable.banner_point_select);
					break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onClick(View v) {
		//点击时就表示不是第一次安装了
		rememberStar();
		// The flag is saved before dispatch, so it is stored whichever view was clicked.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btnLogin:
				OpenActivityHandler.OpenLoginCodeActivity(mActivity);
				break;
			case R.id.btnRegister:
				OpenActivityHandler.OpenRegisterActivity(mActivity);
				break;
		}
	}

    /*记录用户的首次启动*/
	public void rememberStar() {
		MapDBHelper mapDBHelper = MapDBHelper.getInstance();
		// Updates the existing M4 row when there is one, or else fills a new bean; running this
		// again leaves the value true.
		MapBean mapBean = mapDBHelper.getItemByKey("M4");
		if (mapBean == null) {
			mapBean = new MapBean();
		}
		mapBean.key = "M4";
		mapBean.value = "true";
		mapDBHelper.insertOrUpdate(mapBean);
	}

	//广告条跟随界面的生命周期

	@Override
	protected void onStart() {
		super.onStart();
		// Forwards the screen's start and stop to the banner view.
		bannerView.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		bannerView.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if this is still the latest instance, so destroying an older guide screen
		// after a newer one was created keeps the newer reference.
		if (instance == this) {
			instance = null;
		}
	}
}
