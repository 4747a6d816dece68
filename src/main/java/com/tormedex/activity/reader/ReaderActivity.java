/*
 * Reads one chapter of the book given by the "bookId" extra. It requests "book/chapter" and shows
 * the chapter name and text, while ChaseRecommendPresenter loads recommendations that come back
 * through showChaseRecommend. Listening is gated by ReaderVoiceHelper's SDK state. The voice
 * button starts it only in STATE_TO_INIT once the chapter text has arrived. A tap on the text
 * opens the panel only in STATE_READY.
 */
package com.tormedex.activity.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.view.common.ToastHelper;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.ChaseRecommendBeanInfo;
import com.tormedex.net.HttpUtils;
import com.tormedex.r.voice.ReaderVoiceHelper;
import com.tormedex.view.ChaseRecommendBookItemView;
import com.tormedex.view.reader.ReaderVoicePanel;
import com.ttmfxs.R;

import org.json.JSONObject;

import java.util.HashMap;

import presenter.ChaseRecommendPresenter;
import presenter.ReaderVoicePresenter;

/**
 * 阅读页：章节内容、听书和追更推荐
 */
public class ReaderActivity extends Activity {

    private String bookId;
    private String chapterName;
    /**
     * Stays null until the chapter request succeeds; the voice button relies on that null to
     * refuse starting.
     */
    private String content;
    private TextView chapterNameText;
    private TextView contentText;
    private LinearLayout chaseLayout;
    private ReaderVoicePanel voicePanel;
    private ReaderVoicePresenter voicePresenter;
    private ChaseRecommendPresenter chasePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        bookId = getIntent().getStringExtra("bookId");

        chapterNameText = (TextView) findViewById(R.id.textview_chapterName);
        contentText = (TextView) findViewById(R.id.textview_content);
        chaseLayout = (LinearLayout) findViewById(R.id.layout_chase);
        voicePanel = (ReaderVoicePanel) findViewById(R.id.voicePanel);

        // Both presenters get this activity, and the voice presenter is given to the panel before
        // any listener is registered.
        voicePresenter = new ReaderVoicePresenter(this);
        voicePanel.setPresenter(voicePresenter);
        chasePresenter = new ChaseRecommendPresenter(this);

        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 听书中点击正文显示听书面板
                if (ReaderVoiceHelper.getInstance().getSdkState() == ReaderVoiceHelper.STATE_READY) {
                    voicePanel.show();
                }
            }
        });
        findViewById(R.id.button_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires loaded text and the STATE_TO_INIT state; a click in any other state
                // does nothing.
                if (content != null && ReaderVoiceHelper.getInstance().getSdkState() == ReaderVoiceHelper.STATE_TO_INIT) {
                    voicePresenter.startVoice(chapterName, content);
                }
            }
        });

        loadChapter();
        // Recommendations are requested with the same bookId as the chapter.
        chasePresenter.loadData(bookId);
    }

    private void loadChapter() {
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        HttpUtils.get("book/chapter", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject pri = json.optJSONObject("pri");
                // A response without "pri" leaves content null, so listening stays unavailable.
                if (pri == null) {
                    ToastHelper.showToast(R.string.book_load_fail);
                    return;
                }
                chapterName = pri.optString("chapterName");
                // optString turns a missing key into an empty string, so once pri exists content
                // is non-null even when there is no text.
                content = pri.optString("content");
                chapterNameText.setText(chapterName);
                contentText.setText(content);
            }

            @Override
            public void onFail(String message) {
                ToastHelper.showToast(R.string.book_load_fail);
            }
        });
    }

    /**
     * 正文下方的追更推荐
     */
    public void showChaseRecommend(ChaseRecommendBeanInfo info) {
        // Clearing first makes a later call replace the previous groups instead of adding to them.
        chaseLayout.removeAllViews();
        // For each group this adds a plain TextView with the group title, then one
        // ChaseRecommendBookItemView per book, bound to the presenter, the book and the group. For
        // example, two groups of three books add eight views.
        for (ChaseRecommendBeanInfo.ChaseRecommendBean chaseBean : info.chaseList) {
            TextView titleText = new TextView(this);
            titleText.setText(chaseBean.title);
            chaseLayout.addView(titleText);
            for (BookSimpleBean book : chaseBean.bookList) {
                ChaseRecommendBookItemView itemView = new ChaseRecommendBookItemView(this);
                itemView.bind(chasePresenter, book, chaseBean);
                chaseLayout.addView(itemView);
            }
        }
    }

    /**
     * 隐藏听书面板
     */
    public void hideMenuPanel() {
        voicePanel.hide();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the voice presenter is told to exit while the activity
        // is still alive.
        voicePresenter.exitVoice();
        super.onDestroy();
    }
}
