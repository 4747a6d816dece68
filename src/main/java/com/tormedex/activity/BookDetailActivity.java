/*
 * Shows one book. It reads "bookId" from the launching Intent, shows a placeholder cover, then
 * requests "book" with book_id and fills the name, author, introduction and cover from the
 * response's "pri" object. The read button starts ReaderActivity with the same bookId. A missing
 * "pri" or a failed request ends in the book_load_fail toast and leaves the placeholder in place.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.app.ActivityUtils;
import com.iss.view.common.ToastHelper;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.net.HttpUtils;
import com.tormedex.utils.ImageLoader;
import com.ttmfxs.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 书籍详情：显示服务器返回的书籍信息，阅读按钮进入阅读页
 */
public class BookDetailActivity extends Activity {

    /**
     * May be null when the Intent lacks the extra; it is then passed unchanged into both the
     * request params and the reader Intent.
     */
    private String bookId;
    private ImageView coverImage;
    private TextView nameText;
    private TextView authorText;
    private TextView introText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        bookId = getIntent().getStringExtra("bookId");

        coverImage = (ImageView) findViewById(R.id.imageview_cover);
        nameText = (TextView) findViewById(R.id.textview_bookName);
        authorText = (TextView) findViewById(R.id.textview_author);
        introText = (TextView) findViewById(R.id.textview_introduction);
        // Placeholder shown until the cover URL has loaded.
        coverImage.setImageResource(R.drawable.aa_default_icon);

        findViewById(R.id.button_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookDetailActivity.this, ReaderActivity.class);
                intent.putExtra("bookId", bookId);
                startActivity(intent);
                ActivityUtils.showActivity(BookDetailActivity.this);
            }
        });

        // Runs after the views are looked up, because the callback writes into them.
        loadData();
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        HttpUtils.get("book", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // BookSimpleBean.parseJSON returns null for a null object, so a response without
                // "pri" takes the toast branch below.
                JSONObject pri = json.optJSONObject("pri");
                BookSimpleBean book = new BookSimpleBean().parseJSON(pri);
                if (book == null) {
                    ToastHelper.showToast(R.string.book_load_fail);
                    return;
                }
                nameText.setText(book.bookName);
                authorText.setText(book.author);
                // The introduction is read straight from pri, since BookSimpleBean has no field
                // for it.
                introText.setText(pri.optString("introduction"));
                ImageLoader.getInstance().loadImage(BookDetailActivity.this, coverImage, book.coverWap, R.drawable.aa_default_icon);
            }

            @Override
            public void onFail(String message) {
                ToastHelper.showToast(R.string.book_load_fail);
            }
        });
    }
}
