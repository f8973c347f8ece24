/*
 * Shows the account screen: the avatar, the name and the account of the signed-in user, plus a set
 * of rows that open other screens. onCreate binds the views and makes this activity the click
 * listener for each of them. onResume rebuilds the header on each return to the screen. setAvatar
 * takes the first avatar source it finds: the cached small file, then the full file, then the
 * small URL, then the full URL. A remotely loaded avatar is written to the small-avatar path. Rows
 * that need an account go through pleaseLoginFirst, which offers a dialog leading to school
 * selection or login.
 */
package com.gartetor.superlibhedongqu.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.core.widget.CustomerDialog;
import com.gartetor.ApplicationConfig;
import com.gartetor.WebInterfaces;
import com.gartetor.image.loader.DisplayOptions;
import com.gartetor.image.loader.LoadingException;
import com.gartetor.image.loader.SSImageLoader;
import com.gartetor.image.loader.SimpleOnLoadingListener;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.ui.BorrowingInformationLoading;
import com.gartetor.ui.settings.FeedbackActivity;
import com.gartetor.ui.settings.LearningPortfolio;
import com.gartetor.ui.settings.LoginInfoActivity;
import com.gartetor.ui.settings.RssDownloadActivity;
import com.gartetor.ui.settings.RssFavoriteActivity;
import com.gartetor.ui.settings.ScannedRecordsActivity;
import com.gartetor.ui.settings.SettingsActivity;
import com.gartetor.util.ProductConfig;
import com.gartetor.util.StatWrapper;
import com.gartetor.weibo.WeiboManagerActivity;
import com.gartetor.widget.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;

public class PersonalCenterActivity extends Activity implements View.OnClickListener{
	private View llHeader;
	private View ll_userInfo;
	private CircleImageView civAvatar;
	private TextView tvName;
	private TextView tvAccount;
	private TextView tvUnlogin;
	private TextView tvBindAccount;
	private TextView tvBorrowing;
	private TextView tvStore;
	private TextView tvScanHistory;
	private TextView tvLearningroad;
	private TextView tvMessageCenter;
	private TextView tvFeedback;
	private TextView tvSetting;
	private TextView tvOfflineDownload;
	private ImageView iv_exit;
	
	/**
	 * Shared loader from SSImageLoader.getInstance; setAvatar uses it only for avatar sources that
	 * start with "http".
	 */
	protected SSImageLoader mImageLoader;
	/**
	 * Holds the bitmap decoded from a local avatar file; each setAvatar run that takes the local
	 * branch replaces it.
	 */
	private Bitmap mAvatarBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personal_center);
		
		// Assigned in onCreate so the loader exists before onResume calls initHeaderInfo and
		// setAvatar for the first time.
		mImageLoader = SSImageLoader.getInstance();
		
		initView();
	}
	
	/**
	 * Only the header, the exit icon and the menu rows get this activity as their listener; the
	 * avatar, name, account and unlogin views inside the header are only updated by
	 * initHeaderInfo.
	 */
	private void initView() {
		llHeader = findViewById(R.id.llHeader);
		civAvatar = (CircleImageView) findViewById(R.id.civAvatar);
		ll_userInfo = findViewById(R.id.ll_userInfo);
		tvName = (TextView) findViewById(R.id.tvName);
		tvAccount = (TextView) findViewById(R.id.tvAccount);
		tvUnlogin = (TextView) findViewById(R.id.tvUnlogin);
		tvBindAccount = (TextView) findViewById(R.id.tvBindAccount);
		tvBorrowing = (TextView) findViewById(R.id.tvBorrowing);
		tvStore = (TextView) findViewById(R.id.tvStore);
		tvScanHistory = (TextView) findViewById(R.id.tvScanHistory);
		tvLearningroad = (TextView) findViewById(R.id.tvLearningroad);
		tvMessageCenter = (TextView) findViewById(R.id.tvMessageCenter);
		tvFeedback = (TextView) findViewById(R.id.tvFeedback);
		tvSetting = (TextView) findViewById(R.id.tvSetting);
		tvOfflineDownload = (TextView) findViewById(R.id.tvOfflineDownload);
		iv_exit = (ImageView) findViewById(R.id.iv_exit);
		
		llHeader.setOnClickListener(this);
		tvBindAccount.setOnClickListener(this);
		tvBorrowing.setOnClickListener(this);
		tvStore.setOnClickListener(this);
		tvScanHistory.setOnClickListener(this);
		tvLearningroad.setOnClickListener(this);
		tvMessageCenter.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvSetting.setOnClickListener(this);
		tvOfflineDownload.setOnClickListener(this);
		iv_exit.setOnClickListener(this);
	}

	/**
	 * Chooses between the not-logged-in placeholder and the user block. Inside the block, the name
	 * and the account are each hidden when empty, so a user with a username but no name shows only
	 * the account line.
	 */
	protected void initHeaderInfo() {
		setAvatar();
		
		// 判断是否已经登录
		if(SaveLoginInfo.getMode(this) == SaveLoginInfo.UNLOGIN) {	
			ll_userInfo.setVisibility(View.GONE);
			tvUnlogin.setVisibility(View.VISIBLE);
		} else {
			ll_userInfo.setVisibility(View.VISIBLE);
			tvUnlogin.setVisibility(View.GONE);
			String username = SaveLoginInfo.getUsername(this);
			String name = SaveLoginInfo.getName(this);
			
			if(!TextUtils.isEmpty(username)) {
				tvAccount.setVisibility(View.VISIBLE);
				tvAccount.setText(username);
			} else {
				tvAccount.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(name)) {
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(name);
			} else {
				tvName.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Picks one avatar source in priority order, and later checks override earlier ones. Example:
	 * if no small file exists but the full file does, that path is decoded; if neither file
	 * exists, the small URL is used, and the full URL is used only when the small URL is null or
	 * blank.
	 */
	protected void setAvatar() {
		if(SaveLoginInfo.getMode(this) == SaveLoginInfo.UNLOGIN) {
			civAvatar.setImageResource(R.drawable.header);
		} else {
			String avatarUrl = null;
			// 首先判断是否有缓存
			String savedImg = SaveLoginInfo.getMiniAvatarPathUTF8Encode(this);
			File img = new File(savedImg);
			if(img != null && img.exists()) {
				avatarUrl = savedImg;
			} else {
				savedImg = SaveLoginInfo.getAvatarPathUTF8Encode(this);
				img = new File(savedImg);
				if(img != null && img.exists()) {
					avatarUrl = savedImg;
				} else {
					avatarUrl = SaveLoginInfo.getMiniAvatarUrl(this);
					if(avatarUrl == null || avatarUrl.trim().equals("")) {
						avatarUrl = SaveLoginInfo.getAvatarUrl(this);
					}
				}
			}
			// A null or blank result from the whole chain falls back to the default header
			// drawable.
			if(avatarUrl == null || avatarUrl.trim().equals("")) {
				civAvatar.setImageResource(R.drawable.header);
			} else {
				// Any value not starting with "http" is treated as a file path and decoded
				// directly; "https" URLs also start with "http" and go to the loader.
				if(!avatarUrl.startsWith("http")) {
					mAvatarBitmap = BitmapFactory.decodeFile(avatarUrl);
					if(mAvatarBitmap != null)
						civAvatar.setImageBitmap(mAvatarBitmap);
					else
						civAvatar.setImageResource(R.drawable.header);
				} else {
					// The loader keeps no memory or disk copy; persistence comes from writing the
					// bitmap to the small-avatar path in onComplete.
					DisplayOptions options = new DisplayOptions.Builder()
						.cacheInMemory(false)
						.cacheOnDisk(false)
						.build();
					mImageLoader.loadImage(avatarUrl, options, new SimpleOnLoadingListener(){
						@Override
						public void onFailed(String imageUri, View view, LoadingException e) {
							civAvatar.setImageResource(R.drawable.header);
						}
						@Override
						public void onComplete(String imageUri,
								View view, Bitmap bitmap) {
							if(bitmap != null) {
								civAvatar.setImageBitmap(bitmap);
								// The file is written only when the small-avatar file is absent,
								// so an existing file is not overwritten, and the next setAvatar
								// finds it in the first branch without a network load.
								if(!(new File(SaveLoginInfo.getMiniAvatarPathUTF8Encode(PersonalCenterActivity.this))).exists()) {
									savePNGToSD(bitmap, new File(SaveLoginInfo.getMiniAvatarPathUTF8Encode(PersonalCenterActivity.this)));
									refreshGallery(new File(SaveLoginInfo.getMiniAvatarPathUTF8Encode(PersonalCenterActivity.this)));
								}
							}
						}
					});
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same exit animation as the exit icon in onClick.
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the login or account screens shows the current
		// login state and avatar.
		initHeaderInfo();//初始化title头信息
	}
	/**
	 * Asks the media scanner to index the file through a broadcast; a null file is ignored.
	 */
	protected void refreshGallery(File file) {
		if(file != null){
			Uri localUri = Uri.fromFile(file);
			Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
			sendBroadcast(localIntent);
		}
		
	}
	/**
	 * Compresses the bitmap at quality 100 into saveFile, then triggers a media scan. Returns true
	 * only when writing and closing finish without an exception; null input or any thrown
	 * exception gives false, and the stack trace is printed.
	 */
	public boolean savePNGToSD(Bitmap bitmap,File saveFile) {
		boolean isSaved = false;
		if(bitmap != null && saveFile != null) {
			try {
				FileOutputStream fos = new FileOutputStream(saveFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				refreshGallery(saveFile);
				isSaved = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSaved;
	}
	/**
	 * 头信息点击事件响应
	 */
	protected void headerViewOnClicked() {
		// Logged-in users go to the account info screen. Otherwise the target is school selection
		// or login, and a non-null action string from ApplicationConfig is used in place of the
		// built-in activity class.
		if(SaveLoginInfo.getMode(this) != SaveLoginInfo.UNLOGIN) {
			startActivity(new Intent(this, LoginInfoActivity.class));
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
		} else {
			int schoolId = SaveLoginInfo.getSchoolId(this);
			Intent intent = new Intent();
			SqliteSchoolsDao schoolsDao = SqliteSchoolsDao.getInstance(this);
			SchoolInfo school = schoolsDao.get(schoolId);
			// A school counts as missing when the id is -1 or the local school database has no row
			// for it. Example: id 12 with no stored row leads to school selection, the same as -1.
			if(schoolId == -1 || school == null) {
				if(ApplicationConfig.SelectSchoolAction != null)
					intent.setAction(ApplicationConfig.SelectSchoolAction);
				else
					intent.setClass(this, SchoolDistrictActivity.class);
			} else {
				if(ApplicationConfig.LoginAction != null)
					intent.setAction(ApplicationConfig.LoginAction);
				else
					intent.setClass(this, com.gartetor.ui.LoginActivity.class);
			}
			startActivity(intent);//登陆
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
		}
	}
	@Override
	public void onClick(View v) {
		// Each branch starts its screen and then sets a transition animation; StatWrapper events
		// are recorded only for the bind, borrowing, favorites and scan-history rows.
		switch (v.getId()) {
		case R.id.iv_exit:
			finish();
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
			break;
		
		case R.id.llHeader:
			headerViewOnClicked();//点击头信息
			break;
			
		case R.id.tvBindAccount:
			Intent intent = new Intent(this, WeiboManagerActivity.class);
			// Tells WeiboManagerActivity which screen opened it, using the string value
			// "SettingActivity".
			intent.putExtra("from", "SettingActivity");
			startActivity(intent);//绑定、登陆第三方
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
			StatWrapper.onOpenBindAccount(this);//绑定第三方 跳转
			break;
			
		case R.id.tvBorrowing:
			// Borrowing, scan history and learning history need a login; favorites, messages,
			// feedback, settings and offline download open without this check.
			if(pleaseLoginFirst()) {
				Intent intentBorrow = new Intent(this, BorrowingInformationLoading.class);
				// Started for a result with request code 500, so a result from the borrowing
				// screen can be told apart by that code.
				startActivityForResult(intentBorrow, 500);
				overridePendingTransition(R.anim.alpha_in, R.anim.hold);
				StatWrapper.onOpenBorrowInfo(this);//借阅信息 跳转
			}
			
			break;
			
		case R.id.tvStore:
			//我的收藏，跳转到rss订阅刊物列表
			Intent intentStore = new Intent(this,RssFavoriteActivity.class);
			startActivity(intentStore);
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			StatWrapper.onOpenRssFavorite(this);//rss收藏 跳转
			break;
		case R.id.tvScanHistory:
			if(pleaseLoginFirst()) {
				startActivity(new Intent(this, ScannedRecordsActivity.class));
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
				StatWrapper.onOpenScanHistory(this);//扫描历史 跳转
			}
			
			break;
		case R.id.tvLearningroad:
			if(pleaseLoginFirst()) {
				Intent intentLearningroad = new Intent(this, LearningPortfolio.class);
				intentLearningroad.putExtra("title", "学习历程");
				intentLearningroad.putExtra("useClientTool", 1);
				// The page URL is built by formatting WebInterfaces.LEARNING_PORTFOLIO with the
				// product id.
				intentLearningroad.putExtra("url", 
						String.format(WebInterfaces.LEARNING_PORTFOLIO,
								ProductConfig.productId));
				startActivity(intentLearningroad);//学习历程
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			}
			break;
		case R.id.tvMessageCenter: 
			startActivity(new Intent(this, MessageCenterActivity.class));
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			break;
		case R.id.tvFeedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			break;
		case R.id.tvSetting://系统设置 跳转
			Intent intentSetting = new Intent(this,SettingsActivity.class);
			startActivity(intentSetting);
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			break;
		case R.id.tvOfflineDownload:
			Intent downLoad = new Intent(this, RssDownloadActivity.class);
			startActivity(downLoad);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
			break;
		default:
			break;
		}
	}
	/**
	 * 验证登陆
	 *
	 */
	public boolean pleaseLoginFirst() {
		boolean result = true;
		if(SaveLoginInfo.getMode(this) == SaveLoginInfo.UNLOGIN) {
			new CustomerDialog(this).setMessage(R.string.please_login_msg)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
									
							if(SaveLoginInfo.getSchoolId(PersonalCenterActivity.this) == -1) {
								if(ApplicationConfig.SelectSchoolAction != null)
									intent.setAction(ApplicationConfig.SelectSchoolAction);
								else
									intent.setClass(PersonalCenterActivity.this, SchoolDistrictActivity.class);
							} else {
								if(ApplicationConfig.LoginAction != null)
									intent.setAction(ApplicationConfig.LoginAction);
								else
									intent.setClass(PersonalCenterActivity.this, com.gartetor.ui.LoginActivity.class);
							}
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
						}
					})
					.setNegativeButton(R.string.no, null)
					.show();
			result = false;
		}
		return result;
	}
}
