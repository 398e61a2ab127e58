/*
 * Shows the bundled HTML user guide in a WebView and picks the asset by Common.LANGUAGE: 2 selects
 * the Chinese page, any other value keeps the default. One package name overrides both choices. A
 * progress bar stays up until the page finishes loading. The back button finishes the activity;
 * the video button starts hidden and opens a video URI through ACTION_VIEW.
 */
package brasatia.english;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import brasatia.obj.Common;

import vn.perso.application7.R;

public class UserGuideActivity extends Activity implements View.OnClickListener {
	private Button btnBack,btnVideo;
	private WebView wvwContent;
	private ProgressBar prbContent;
	private String file_path="file:///android_asset/tutorial.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userguide);
		btnBack=(Button)findViewById(R.id.btnBack_UserGuide);
		btnVideo=(Button)findViewById(R.id.btnVideo_UserGuide);
		wvwContent=(WebView)findViewById(R.id.wvwContent_UserGuide);
		prbContent=(ProgressBar)findViewById(R.id.progressBar_UserGuide);
		btnBack.setOnClickListener(this);
		btnVideo.setOnClickListener(this);
		btnVideo.setVisibility(View.GONE);
		wvwContent.setVisibility(View.GONE);
		prbContent.setVisibility(View.VISIBLE);
		
		if(Common.LANGUAGE==1)
			file_path="file:///android_asset/tutorial.html";
		else if (Common.LANGUAGE==2)
			file_path="file:///android_asset/chinese_tutorial.html";
		// Checked after the language choice, so this package gets the cooking guide whatever the
		// language.
		if("vn.perso.application8".equals(Common.PACKAGE_NAME))
			file_path="file:///android_asset/cooking_tutorial.html";
		wvwContent.getSettings().setDefaultTextEncodingName("utf-8");
		wvwContent.loadUrl(file_path);
		
		// Attached after loadUrl; onPageFinished swaps the progress bar for the page.
		wvwContent.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				prbContent.setVisibility(View.GONE);
				wvwContent.setVisibility(View.VISIBLE);
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){ 
		case R.id.btnBack_UserGuide:
			finish();
			break;
		case R.id.btnVideo_UserGuide:
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://40BDHZFsWXA"));
			startActivity(intent);
			break;
		}
		
	}

}
