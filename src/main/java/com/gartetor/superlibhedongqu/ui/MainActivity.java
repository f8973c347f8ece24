/*
 * Home screen. A pager that cannot be swiped shows one page per entry of menu_array, and a top
 * menu bar switches the pages. Page 0 is the subscription fragment, pages 1 to 3 are web pages,
 * and any further page is an empty web view. onCreate starts the login and RSS services and binds
 * to the login service. When that binding connects, a listener is registered that adds this
 * activity to the push client after each finished login. Back first returns to page 0, and from
 * there two presses within two seconds exit the application.
 */
package com.gartetor.superlibhedongqu.ui;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chaoxing.core.DefaultFragmentActivity;
import com.chaoxing.core.DroidApplication;
import com.gartetor.ApplicationConfig;
import com.gartetor.BaseRoboApplication;
import com.gartetor.logic.RssCloudService;
import com.gartetor.message.push.PushMessageListener;
import com.gartetor.push.PushProxy;
import com.gartetor.school.LoginService;
import com.gartetor.school.LoginStateListener;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.superlibhedongqu.fragment.NewsPapersFragement;
import com.gartetor.superlibhedongqu.fragment.WebViewFragment;
import com.gartetor.superlibhedongqu.widget.SelectBar2Menu;
import com.gartetor.ui.MainHandler;
import com.gartetor.ui.UpdateVersionHandler;
import com.gartetor.widget.ForbidenScrollViewPager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 * 
 */
public class MainActivity extends DefaultFragmentActivity implements ViewPager.OnPageChangeListener,
		SelectBar2Menu.SelectedViewOnClickCallBack, View.OnClickListener {
	
	private static final String TAG = MainActivity.class.getSimpleName();
	private String[] menuArray;

	
	/**
	 * The activity itself, used as the Context for starting and binding services.
	 */
	private Context context = this;
	
	private MyViewPagerFragmentAdapter myAdapter;
	private ForbidenScrollViewPager vpContent;
	private TextView tvTitle;
	private SelectBar2Menu topMenu;

	/**
	 * Set by the adapter whenever it creates page 0, and null until then; onActivityResult
	 * forwards results to it only when it is set.
	 */
	private TJSubscriptionFragment tjSubscriptionFragemnt;
	

	/** 关闭次数计数，达到指定值后关闭整个应用 */
	private int mCloseCount = 0;
	/** 计时器，在指定时间内点击两次back则退出应用，否则清零mCloseCount */
	private Timer mTimer;
	private MainHandler mShareHandler;
	private UpdateVersionHandler updateVersionHandler;
	private WebViewFragment indexFragment;
	private WebViewFragment libFragment;

	private ImageView btnLogin;
	public LoginService.LoginServiceBinder loginServiceBinder;// 登录后台服务
	private LoginServiceConnection loginServiceConn;
	private boolean isPaused;

	public static final String TAG_STATIC_FRAGMENT_PERSONAL_CENTER = "personal_center";

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tianjin_main);
		topMenu = (SelectBar2Menu) this.findViewById(R.id.topMenu);
		injectView();
		initView();
		// Created here because exit() cancels and replaces it on every first back press.
		mTimer = new Timer();
		mShareHandler = new MainHandler(this);
		mShareHandler.getIntentData();
		
		// Each service is started and its action is registered with DroidApplication.
		context.startService(new Intent(context, LoginService.class));
		((DroidApplication) getApplication()).addService(LoginService.ACTION);
		context.startService(new Intent(context, RssCloudService.class));
		((DroidApplication) getApplication()).addService(RssCloudService.ACTION);
		loginServiceConn = new LoginServiceConnection();
		// Flag 0 means binding does not create the service itself; it attaches to the LoginService
		// that was started just above.
		context.bindService(new Intent(context, LoginService.class), loginServiceConn, 0);
		PushProxy.getInstance().initPushService(getApplicationContext(), new PushMessageListener());

		// The version check runs only when ApplicationConfig enables it.
		if (ApplicationConfig.isUpdateVersion) {
			updateVersionHandler = new UpdateVersionHandler(this);
			updateVersionHandler.checkVersion();
		}
	}

	private void injectView() {
		vpContent = (ForbidenScrollViewPager) this.findViewById(R.id.myContentContainer);
		// Keeps up to five pages on each side of the current one alive, so the web pages are not
		// rebuilt when tabs change.
		vpContent.setOffscreenPageLimit(5);
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		topMenu = (SelectBar2Menu) this.findViewById(R.id.topMenu);
		btnLogin = (ImageView) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
	}
	
	private void initView() {
		tvTitle.setText(R.string.app_title);
		menuArray = this.getResources().getStringArray(R.array.menu_array);
		myAdapter = new MyViewPagerFragmentAdapter(getSupportFragmentManager());
		vpContent.setAdapter(myAdapter);
		// Swiping is turned off, so pages change only through the top menu and the back key.
		vpContent.setForbidenScroll(true);
		vpContent.setOnPageChangeListener(this);
		// Menu child i is added in the same order as page i; onClickCallBack and onPageSelected
		// rely on this index match.
		for (int i = 0; i < menuArray.length; i++) {
			topMenu.addChild(i, menuArray[i], this);
			topMenu.resetImage();
		}

	}

	/**
	 * The pager calls getItem whenever it needs a fragment for a page, which can happen more than
	 * once for the same page. Each call reassigns the matching outer field, so those fields always
	 * point at the latest instance.
	 */
	class MyViewPagerFragmentAdapter extends FragmentStatePagerAdapter {
		private WebViewFragment recommendFragment;

		public MyViewPagerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position == 1) {
				indexFragment = WebViewFragment.newInstance("http://203.0.113.20:9080/sms/opac/news/showNewsList.action?type=1&xc=4&pageSize=20");
				fragment = indexFragment;
			} else if (position == 2) {
				libFragment = WebViewFragment.newInstance("http://203.0.113.20:9080/sms/bggk/bggk.html");
				fragment = libFragment;
			} else if(position == 3){
				recommendFragment = WebViewFragment.newInstance("http://203.0.113.20:9080/sms/bggk/dzxz.html");
				fragment = recommendFragment;
			} else if (position == 0) {
				
				// Kept so requests 991 to 993 can be forwarded to it.
				tjSubscriptionFragemnt = TJSubscriptionFragment.getInstance();
				fragment = tjSubscriptionFragemnt;
				
			} else {
				// Any position past 3 gets a web fragment with an empty URL.
				fragment = WebViewFragment.newInstance("");
			}
			return fragment;
		}


		@Override
		public int getCount() {
			// One page per menu entry; menuArray is filled in initView before this adapter is
			// attached.
			return menuArray.length;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean ret = mShareHandler.onActivityResult(requestCode, resultCode, data);
		// The share handler gets the first chance; only unhandled results other than the newspaper
		// page's login are passed on, and the subscription page's scan (991), login (992) and
		// borrow-machine (993) results go to it.
		if (!ret && requestCode != NewsPapersFragement.LOGIN_REQUEST) {
			if (requestCode == 991 || requestCode == 992 || requestCode == 993) {
				if (tjSubscriptionFragemnt != null) {
					tjSubscriptionFragemnt.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The paused flag is forwarded so the version handler knows whether the activity is in the
		// foreground.
		isPaused = true;
		if (updateVersionHandler != null) {
			updateVersionHandler.setPaused(isPaused);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		if (updateVersionHandler != null) {
			updateVersionHandler.setPaused(isPaused);
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Moves the menu indicator along with the page offset while a page change is animating.
		topMenu.onScrollTo(arg0, arg1);
	}

	@Override
	public void onPageSelected(int arg0) {
		// Highlights the menu child whose index equals the selected page.
		topMenu.changeSelectedView(topMenu.getContainer().getChildAt(arg0));
	}

	@Override
	public void onClickCallBack(View v) {
		// Finds the index of the clicked child, then selects that same index in both the menu and
		// the pager.
		for (int i = 0; i < topMenu.getContainer().getChildCount(); i++) {
			if (topMenu.getContainer().getChildAt(i).equals(v)) {
				topMenu.changeSelectedView(topMenu.getContainer().getChildAt(i));
				vpContent.setCurrentItem(i);
				break;
			}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		sureToExit();
	}

	private void sureToExit() {
		// On any page other than the first, back only scrolls smoothly to page 0 and does not
		// count toward exiting.
		if (vpContent.getCurrentItem() > 0) {
			vpContent.setCurrentItem(0, true);
		} else {
			exit();
		}
	}

	private void exit() {
		// The first press sets the count to 1, shows a hint and schedules a reset to 0 after 2000
		// ms. A second press before that reset reaches 2 and exits the application.
		mCloseCount++;
		if (mCloseCount >= 2) {
			((BaseRoboApplication) getApplication()).exit();
			mCloseCount = 0;
			clearNotification();
		} else {
			Toast.makeText(MainActivity.this, R.string.hint_app_exit, Toast.LENGTH_SHORT).show();
			// A Timer cannot be scheduled again once cancelled, so the old one is cancelled and a
			// new one is made for each window.
			mTimer.cancel();
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mCloseCount = 0;
				}
			}, 2000);
		}
	}

	private void clearNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted with the id R.drawable.video_view_play.
		manager.cancel(R.drawable.video_view_play);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			// The login button opens the personal center with a slide-in-from-right transition.
			Intent intent = new Intent(this, PersonalCenterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
			break;
		}
	}

	/**
	 * Only loginFinish acts: it registers this activity with the push client after each successful
	 * login.
	 */
	private LoginStateListener loginStateListener = new LoginStateListener() {
		@Override
		public void loginStart(int accountId) {
		}

		@Override
		public void loginFinish(int account) {
			PushProxy.getInstance().addClient(MainActivity.this);
		}

		@Override
		public void loginError(int accountId, String error) {
		}

		@Override
		public void updateUI(int accountId) {
		}

		@Override
		public void onCompeleteInfoDialogDismiss(int accountId) {
		}
	};

	class LoginServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName className, IBinder localBinder) {
			// LoginService is bound in-process, so the binder can be cast directly to its binder
			// class.
			loginServiceBinder = (LoginService.LoginServiceBinder) localBinder;
			loginServiceBinder.addLogoinStateListener(loginStateListener);

			// In offline login mode, the service is asked to check whether a login is needed,
			// passing false.
			if (SaveLoginInfo.getMode(context) == SaveLoginInfo.LOGIN_OFFLINE) {
				loginServiceBinder.checkNeedLogin(context, false);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// The guard matters because a disconnect can arrive before the binder was ever set.
			if (loginServiceBinder != null) {
				loginServiceBinder.removeLoginStateListener(loginStateListener);
				loginServiceBinder = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds before the activity is destroyed, avoiding a leaked connection; unbinding does not
		// call onServiceDisconnected, so the login listener is removed here.
		if (loginServiceBinder != null) {
			loginServiceBinder.removeLoginStateListener(loginStateListener);
		}
		unbindService(loginServiceConn);
		// Stops any pending reset task once the activity is destroyed.
		mTimer.cancel();
		super.onDestroy();
	}

}
