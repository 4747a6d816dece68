// Billing stand-in: the reward service is not rebuilt here, so no award is given; the page only
// loads its url under its title.
package com.tormedex.pay.ui;

import com.tormedex.activity.CenterDetailActivity;

/**
 * 奖励页：标题tips下加载url。计费的替身：不发奖励，desc不展示
 */
public class CmRewardActivity extends CenterDetailActivity {

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("tips");
    }
}
