/*
 * Shows stored news HTML in a web view and lets the user mark it as read, reporting that back to
 * the caller.
 */
package com.valderia.autophotoeraser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.valderia.autophotoeraser.R;

public class ViewNewsActivity extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ImagePathUtils.logWarning("Auto Photo Eraser", "onCreate FBLikeActivity");
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.view_news);					
		loadNews();
	}
	
	private void loadNews() {
		String content;
		SharedPreferences newsPrefs = getSharedPreferences("NewsPrefs", Context.MODE_PRIVATE);
		String newsData = newsPrefs.getString("newsData", "");
		// The saved fragment is wrapped in a minimal UTF-8 page, and with no saved news the body
		// is empty. With a null base URL, relative links in the fragment have no base to resolve
		// against.
		content = "<HTML><HEAD><meta http-equiv='Content-Type' content='text/html; charset=utf-8'><TITLE>News</TITLE></HEAD><BODY>"+newsData+"</BODY></HTML>";
		
		WebView wv = findViewById(R.id.wv_news);
		wv.setBackgroundColor(Color.TRANSPARENT);	
		wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);		

		Button btn = findViewById(R.id.BtnMarkAsRead);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor newsPreferences = getSharedPreferences("NewsPrefs", MODE_PRIVATE).edit();
		newsPreferences.putBoolean("newsWereMarkedAsRead", true);
		// commit writes the flag synchronously before the result is set and the screen closes.
		// RESULT_FIRST_USER tells the caller the news was marked as read.
		newsPreferences.commit();
		setResult(RESULT_FIRST_USER);
		finish();		
	}
	
	
}
