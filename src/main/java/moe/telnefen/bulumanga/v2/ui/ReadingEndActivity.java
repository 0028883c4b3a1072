/*
 * Screen shown after a manga is finished. It reads the Manga passed as the serializable extra
 * "manga" and asks MangaDatabase whether it is a favourite through ReadingEndInfoCallback. The
 * user can add the manga to favourites once. The back button finishes the activity, and the
 * add-favourite area writes to the database and switches its look to the added state.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v4.R;

/**
 * 漫画阅读结束页面
 * ReadingEnd
 */
public class ReadingEndActivity extends BaseActivity implements View.OnClickListener {
	Toolbar toolbar;
	ImageButton backButton;
	LinearLayout addFavouriteLayout;
	RelativeLayout rootView;
	TextView addFavouriteText;
	TextView titleView;
	TextView statusTitleView;
	TextView statusSummaryView;
	ImageView addFavouriteIcon;
	ImageView statusIcon;

	Manga manga;
	boolean addedFavourite;
	private int mangaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reading_end);

		toolbar = (Toolbar) findViewById(R.id.toolbar_reading_end);
		backButton = (ImageButton) findViewById(R.id.ib_reading_end_back);
		addFavouriteLayout = (LinearLayout) findViewById(R.id.ll_reading_end_add_favourite);
		rootView = (RelativeLayout) findViewById(R.id.rl_reading_end_rootview);
		addFavouriteText = (TextView) findViewById(R.id.tv_reading_add_favourite);
		titleView = (TextView) findViewById(R.id.tv_reading_end_title);
		statusTitleView = (TextView) findViewById(R.id.tv_reading_end_manga_status_title);
		statusSummaryView = (TextView) findViewById(R.id.tv_reading_end_manga_status_summary);
		addFavouriteIcon = (ImageView) findViewById(R.id.iv_reading_end_add_favourite_icon);
		statusIcon = (ImageView) findViewById(R.id.iv_reading_end_manga_status);

		backButton.setOnClickListener(this);
		addFavouriteLayout.setOnClickListener(this);
		// Removes the toolbar's start and end content insets. The action bar options below hide
		// the title, the custom view and the home/up parts of the bar.
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}

		loadManga();
	}
	
	private void loadManga() {
		manga = (Manga) getIntent().getSerializableExtra("manga");
		// -1 marks a missing manga. It is still passed to queryFavorite.
		mangaId = manga == null ? -1 : manga.getMangaId();
		// The query result goes to a ReadingEndInfoCallback that holds this activity.
		MangaDatabase.getInstance().queryFavorite(mangaId, new ReadingEndInfoCallback(this));
	}

	@Override
	public void onClick(View v) {
		// 返回
		if (v == backButton) {
			finish();
		} 
		// 加入收藏
		else if (v == addFavouriteLayout && mangaId != -1 && !addedFavourite) {
			if (manga != null) {
				addedFavourite = true;
				MangaDatabase.getInstance().addFavorite(manga);

				// The pressed background, the added text and the hidden icon show the manga as
				// added.
				addFavouriteLayout.setBackgroundResource(R.drawable.bg_detail_download_pressed);
				addFavouriteText.setText(getString(R.string.reading_end_added_favourite));
				addFavouriteIcon.setVisibility(View.GONE);
			}
		}
	}
}
