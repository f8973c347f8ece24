/*
 * Launch screen that reads a URI from the "extInfo" extra and routes by its shareMediaType query
 * parameter to a feed, book, journal or OPDS book detail screen. If no target intent is built, it
 * shows a toast and finishes. After the target screen has been opened, returning here sends the
 * user to MainActivity and closes this screen.
 */
package com.gartetor.superlibhedongqu.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.chaoxing.core.DefaultActivity;
import com.chaoxing.share.Constants;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.superlibhedongqu.ui.MainActivity;
import com.gartetor.ui.WeiXinLoadingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WxDataGetActivity extends DefaultActivity{
	
	public static final String RSS_UUID = "id";
	public static final String key_p = "&&_&&";
	
	/**
	 * True until the first onStart; every later onStart means the user came back from the launched
	 * screen.
	 */
	private boolean firstOpen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// The first start only clears the flag; this activity stays open under the launched screen
		// so the next start can redirect.
		if(!firstOpen){
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
		}else{
			firstOpen = false;
		}
	}
	
	private void getIntentData(){
		Intent fromIntent = getIntent();
		Bundle data = fromIntent.getExtras();
		// Without extras nothing is launched and the activity stays open.
		if (data != null) {
			String extInfo = data.getString("extInfo");
			
			Bundle toBundle = new Bundle();
			Intent toIntent=null;
			Uri uri = Uri.parse(extInfo);
			// extInfo must parse to a URI whose shareMediaType is an integer; a missing or
			// non-numeric value makes parseInt throw.
			int type = Integer.parseInt(uri.getQueryParameter("shareMediaType"));
			
			// Types 1 and 4 use an action-based intent carrying only the id parameter under
			// RSS_UUID.
			if ((type == 1)
					||(type == 4)) {
				toIntent = new Intent(Constants.WxAction.WxGoRssAction);
				toBundle.putString(RSS_UUID, uri.getQueryParameter("id")); 
				toIntent.putExtras(toBundle);

			} else if (type == 0) {
				String d = uri.getQueryParameter("d");
				String dxNumber = uri.getQueryParameter("dxNumber");
				String language = uri.getQueryParameter("languageType");
				
				Bundle bundle = new Bundle();
				bundle.putCharSequence(BookDetailActivity.D, d);
				bundle.putCharSequence(BookDetailActivity.DX_NUMBER, dxNumber);
				// languageType must be present, since equals is called on it; only "0" maps to
				// true.
				bundle.putBoolean(BookDetailActivity.LANGUAGE, language.equals("0"));
				bundle.putInt("_key_WeiXinLoading_type", 1);
				toIntent=new Intent();
				toIntent.putExtras(bundle);
				
				toIntent.setClass(this, WeiXinLoadingActivity.class);
				
			} else if (type == 2) {
				String d = uri.getQueryParameter("d");
				String dxNumber = uri.getQueryParameter("dxNumber");
				String language = uri.getQueryParameter("languageType");
				
				Bundle bundle = new Bundle();
				bundle.putCharSequence(JournalDetailActivity.D, d);
				bundle.putCharSequence(JournalDetailActivity.DX_NUMBER, dxNumber);
				bundle.putBoolean("JournalDetailActivity_lanuage_chinese", language.equals("0"));
				bundle.putInt(JournalDetailActivity.KEY_FROM_WHERE, 3);
				toIntent=new Intent();
				toIntent.putExtras(bundle);
				toIntent.setClass(this, JournalDetailActivity.class);

			} else if (type == 3) {
				String strJson = null;
				
				try {
					// Decodes twice when the result still begins with '%', handling a doubly
					// encoded value: "%257B" becomes "%7B", then "{". If decoding fails, strJson
					// stays null.
					strJson = URLDecoder.decode(uri.getQueryParameter("json"), "utf-8");
					if(strJson.startsWith("%")){
						strJson = URLDecoder.decode(strJson, "utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				BookInfo bookInfo = BookInfo.getObjectByJson(strJson);
				if (null  != bookInfo) {
					toIntent = new Intent(WxDataGetActivity.this, OpdsBookDetailActivity.class);
					toIntent.putExtra("type", 2);
					toIntent.putExtra("bookInfo", bookInfo);
				}
				
			} 
			
			// Unknown types and an unparsable type-3 JSON both leave toIntent null and end up
			// here.
			if(toIntent!=null){
				startActivity(toIntent);
			}else{
				Toast.makeText(this, R.string.loading_failed, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
