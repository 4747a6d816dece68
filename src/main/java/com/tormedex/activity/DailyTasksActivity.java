/*
 * Same web page as CenterDetailActivity, but the title comes from the "task_title" extra.
 */
package com.tormedex.activity;

/**
 * 福利任务页：标题task_title下加载url
 */
public class DailyTasksActivity extends CenterDetailActivity {

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("task_title");
    }
}
