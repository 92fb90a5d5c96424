/*
 * Starts an AdvertiserDecisionNetTask on the network executor after the configured "delay". The
 * task's flags come from whether State holds a publisher link, a publisher notification and
 * advertiser push. Analytics events mark the start and, through the success listener, a successful
 * finish.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.network.AdvertiserDecisionNetTask;
import com.nortafen.m2m.internal.util.ExecutorUtil;

import javax.inject.Inject;

import org.json.JSONObject;

public class DecisionActionHandler extends ActionHandler {
    @Inject
    AnalyticsManager analyticsManager;

    public DecisionActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        // Injection happens on the first handle() call only; later calls reuse the same manager.
        if (analyticsManager == null) {
            ComponentManager.instance.getAppComponent(context.androidContext()).inject(this);
        }
        long delay = config.optLong("delay");
        AdvertiserDecisionNetTask task = new AdvertiserDecisionNetTask();
        task.publisherLink = State.singleton().getPublisherLink() != null;
        task.publisherPush = State.singleton().getPublisherNotify() != null;
        task.advertiserPush = State.singleton().isAdNotify();
        task.setSuccessListener(() -> analyticsManager.fireEvent("on_advertiser_decision_net_task_success"));
        analyticsManager.fireEvent("on_advertiser_decision_net_task");
        // A missing "delay" gives 0, and the long is cast to int, so values above
        // Integer.MAX_VALUE wrap.
        ExecutorUtil.executeNetworkTask(task, (int)delay, false);
    }
}
