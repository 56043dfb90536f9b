/*
 * Overrides the framework top bar's setActivity hook so that the statistics screen field points at
 * this package's StatisticsActivity.
 */
package com.calretor.cartoonquiz.activities;

import com.calretor.framework.service.GameManagerService;

public class TopBarFragment extends com.calretor.framework.activities.TopBarFragment {
    GameManagerService gameManagerService;

    @Override
    protected void setActivity() {
        gameManagerService.statisticsActivityClass = StatisticsActivity.class;
    }
}
