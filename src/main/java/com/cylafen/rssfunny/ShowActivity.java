/*
 * Shows one stored article, picked by the id in the intent extras, as HTML in a WebView. onCreate
 * reads the extras and the saved font index, wires the buttons, then calls refreshData, which
 * marks the article read, reloads it and renders its content or description through cleanHTML. The
 * font buttons save a new index to the config and call refreshData again, so each font change also
 * reloads the article. The favourites button adds the article only if its URL is not already
 * stored, and the link button opens that URL with an ACTION_VIEW intent.
 */
package com.cylafen.rssfunny;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylafen.rss.db.ArticlesHelper;
import com.cylafen.rss.db.FavsHelper;
import com.cylafen.rss.models.Article;
import com.cylafen.rss.util.Config;
import com.cylafen.rss.util.HtmlParser;
import com.cylafen.rss.util.Utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;

public class ShowActivity extends BaseActivity {

	private Button btnBack;
	private ArticlesHelper helper;
	private int currentArticleId;
	private Article article;
	private WebView wvArticle;
	private TextView tvADate;
	private TextView tvATitle;
	private Button btnShowFont;
	private Button btnLink;
	String feedTitle = "";
	private int maxArticleId;
	private TextView tvPageHeader;
	private int nextArticleId;
	private ImageButton btnNext;
	private ImageButton btnPrev;
	private LinearLayout layoutFont;
	private Button btnLarge;
	private Button btnSmall;
	private String[] fontSize;
	private int currentFontIndex;
	private Button btnAddFav;
	/**
	 * The index picks an entry of fontSize; the default 3 selects "18px".
	 */
	private static final int DEFAULT_FONT_INDEX = 3;
	private static final int MAX_FONT_INDEX = 5;
	private static final int MIN_FONT_INDEX = 0;
	private String defaultFontSize;
	WebSettings webSettings;

	@Override
	protected void onDestroy() {
		// Releases the article WebView before the base class tears the activity down.
		wvArticle.destroy();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = Config.init(getApplicationContext());
        // The index is kept as a string under C_DEFAULT_FONT; with nothing saved it is 3, and a
        // non-numeric saved value makes parseInt throw here.
        currentFontIndex = Integer.parseInt(config.getCon("C_DEFAULT_FONT", String.valueOf(DEFAULT_FONT_INDEX)));
		fontSize = new String[]{"12px","14px", "16px", "18px","20px"};

		Bundle bundle = getIntent().getExtras();
		currentArticleId = bundle.getInt("K_ARTICLE_ID");
		feedTitle = bundle.getString("K_FEED_TITLE");
		// Missing row index or count default to 1, so the header then reads "1/1".
		int rowIndex = bundle.getInt("K_ROW_INDEX", 1);
		int dataCount = bundle.getInt("K_DATA_COUNT", 1);
		setContentView(R.layout.show_activity);
		
		initAdLayout();

		tvADate = findViewById(R.id.tvADate);
		tvATitle = findViewById(R.id.tvATtitle);
		wvArticle = findViewById(R.id.wvArticle);
		wvArticle.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		btnBack = findViewById(R.id.btnBack);
		tvPageHeader = findViewById(R.id.tvPageHeader);
		tvPageHeader.setText(rowIndex + "/" + dataCount);

		if(feedTitle != null)
			btnBack.setText(Utils.shortTitle(feedTitle));
		else
			btnBack.setText(getString(R.string.s_return));
		
		// font size panel, hidden until requested
		layoutFont = findViewById(R.id.layoutFontSize);
		layoutFont.setVisibility(View.GONE);
		
		btnShowFont = findViewById(R.id.btnShowFont);
		btnShowFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(layoutFont.getVisibility() == View.GONE)
					layoutFont.setVisibility(View.VISIBLE);
				else if(layoutFont.getVisibility() == View.VISIBLE)
					layoutFont.setVisibility(View.GONE);
			}
		});
		btnAddFav = findViewById(R.id.btnAddFav);
		btnAddFav.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Favourites are matched by article URL, so adding the same one twice only shows a
				// message. Without a found article there is nothing to add.
				if(article == null) return;
				if(!isExistFav()){
					FavsHelper favsHelper = new FavsHelper();
					favsHelper.addFav(article);
					Toast.makeText(ShowActivity.this , getString(R.string.s_success_add_favor), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ShowActivity.this , getString(R.string.s_is_favor_exits), Toast.LENGTH_SHORT).show();
				}
					
			}
		});
		// init back button
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		wvArticle.getSettings().setDefaultTextEncodingName("utf-8");
		
		// init font change button
		initFontButton();
		
		btnLink = findViewById(R.id.btnLink);
		refreshData();
	}
	
	private  void initFontButton(){
		 btnLarge = findViewById(R.id.btnLargeFont);
		 btnSmall = findViewById(R.id.btnSmallFont);
		 btnSmall.setOnClickListener(btnFontClickListener);
		 btnLarge.setOnClickListener(btnFontClickListener);
	}
	
	/**
	 * Needs article to be non-null since its url is looked up; the favourites listener checks that
	 * first.
	 */
	private boolean isExistFav(){
		FavsHelper favsHelper = new FavsHelper();
		Article favArticle = favsHelper.getArticleByURL(article.url);
		if(favArticle != null){
			return true;
		}else
		return false;
	}
	
	private View.OnClickListener btnFontClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each tap moves one step and is saved at once; the index stays in 0..5 here, and
			// cleanHTML pulls 5 back to 4 to fit the five-entry table.
			switch(v.getId()){
			case R.id.btnSmallFont:
				if(currentFontIndex > MIN_FONT_INDEX){
					currentFontIndex --;
					config.setCon("C_DEFAULT_FONT", String.valueOf(currentFontIndex));
					refreshData();
				}
				
				break;
			case R.id.btnLargeFont:
				if(currentFontIndex < MAX_FONT_INDEX ){
					currentFontIndex ++;
					config.setCon("C_DEFAULT_FONT", String.valueOf(currentFontIndex));
					refreshData();
				}
					
				
				break;
	
			}
		}
	};

	/**
	 * When the article is found it fills title, date, WebView and link button; when it is not, the
	 * views keep their previous contents and only a log line is written.
	 */
	private void refreshData() {
		try {
			helper = new ArticlesHelper();
		} catch (Exception e) {

		}
		
		// change this article read status
		helper.changeArticleReadStatus(currentArticleId);
		
		// get the data
		article = helper.getArticleById(currentArticleId);
		String encoding = "utf-8";
		// display article data
		if (article != null) {
			tvATitle.setText(article.title);
			try {
				// The date text goes through the Date(String) constructor; if it cannot be parsed
				// the exception is swallowed and the date view keeps its old text.
				tvADate.setText(Utils.getCstTime(new Date(article.pubDate)));
			} catch(Exception e) {

			}
			try {
				String content = "";
				// Content wins over description; with both empty an empty page is loaded.
				if (!TextUtils.isEmpty(article.content)) {
					article.content = cleanHTML(article.content);
					// loadData takes percent-encoded data; URLEncoder turns spaces into '+' and a
					// real '+' into %2B, so replacing '+' restores spaces, e.g. "a b+c" becomes
					// "a+b%2Bc", then "a b%2Bc".
					content = URLEncoder.encode(article.content, encoding).replace('+', ' ');

				} else if (!TextUtils.isEmpty(article.description)) {
					article.description = cleanHTML(article.description);
					
					content = URLEncoder.encode(article.description, encoding).replace('+', ' ');
				}
				
				wvArticle.clearView();
				wvArticle.loadData(content, "text/html", encoding);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The link label is shortened with a limit of 100; without a feed title it is the URL alone.
			btnLink.setText(Utils.shortString((feedTitle != null ? feedTitle + ":" : "") + article.url, 100));
			// Each refresh sets a new listener; a URL no app can open is ignored.
			btnLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				try{
					Uri uri = Uri.parse(article.url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				catch(Exception e){
				}
				}
			});
		} else {
			Log.v("TRANSLATE", "article not found");
		}
	}

	/**
	 * Body-less HTML is wrapped first, e.g. "<p>x</p>" becomes "<body><p>x</p></body>", then
	 * rendered by HtmlParser with black text, the current font size and the picture setting, true
	 * by default.
	 */
	private String cleanHTML(String html) throws IOException {
		String bodyTag = "<body>";
		if(html.indexOf(bodyTag) == -1)
			html = "<body>" + html + "</body>";
		boolean displayImage = config.getCon("setting_pic_display", true);
		Log.v("TRANSLATE", "DISPLAY_IMAGE:" + displayImage);
		// keep the font index inside the fontSize table
		if(currentFontIndex >= fontSize.length)
			currentFontIndex = fontSize.length - 1;
		else if(currentFontIndex <= 0 )
			currentFontIndex = 0; 
		
		HtmlParser parser = new HtmlParser("#000000", fontSize[currentFontIndex], displayImage);
		Log.v("TRANSLATE", fontSize[currentFontIndex]);
		return parser.parseHtml(html);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The id is not checked against any range; an id with no article only logs "article not
	 * found".
	 */
	private void nextArticle() {
		currentArticleId++;
		refreshData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void prevArticle() {
		currentArticleId--;
		refreshData();
	}

}
