/*
 * A screen with no layout of its own that places a MainTypeContentFragment into the activity's
 * content view. launch starts it from any Context and then calls ActivityUtils.showActivity.
 */
package com.tormedex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.iss.app.ActivityUtils;
import com.tormedex.fragment.MainTypeContentFragment;

/**
 * 分类页
 */
public class MainTypeActivity extends FragmentActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainTypeActivity.class);
        context.startActivity(intent);
        ActivityUtils.showActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so adding only on
        // first create avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainTypeContentFragment()).commit();
        }
    }
}
