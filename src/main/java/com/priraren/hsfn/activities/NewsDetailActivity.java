/*
 * Shows the title and content of one News item passed in the "NewsItem" extra by NewsActivity. The
 * extra is used without a null check, so the activity must always be started with it.
 */
package com.priraren.hsfn.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.priraren.hsfn.R;
import com.priraren.hsfn.models.News;

public class NewsDetailActivity extends Activity {

    News newsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        newsItem = (News)getIntent().getSerializableExtra("NewsItem");
        TextView titleView = (TextView) findViewById(R.id.newsTitle);
        TextView contentView = (TextView) findViewById(R.id.newsContent);

        titleView.setText(newsItem.getTitle());
        contentView.setText(newsItem.getContent());
    }
}
