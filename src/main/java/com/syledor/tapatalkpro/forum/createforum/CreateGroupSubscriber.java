/*
 * Receives the server's answer to a create-group request. When "result" is true, it dismisses the
 * progress dialog, opens the new forum by its id, closes the create flow's screens and posts the
 * end-of-create event. When "result" is false, or on an error, it dismisses the dialog and calls
 * the activity's failure handler.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Intent;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.json.JSONObject;

import common.BusEvent;
import common.EventBusUtils;
import rx.Subscriber;

/** A created group opens as a forum and ends the create flow; a refused or failed one is handled as a failure. */
public class CreateGroupSubscriber extends Subscriber<JSONObject> {

    public final NewGroupSettingsActivity activity;

    public CreateGroupSubscriber(NewGroupSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable error) {
        activity.progressDialog.dismiss();
        NewGroupSettingsActivity.handleCreateFailure(activity);
    }

    @Override
    public void onNext(JSONObject answer) {
        // A reply without "result" counts as false and takes the same path as an error.
        if (!answer.optBoolean("result")) {
            // onError is called with null here, so it must not read the throwable.
            onError(null);
            return;
        }
        activity.progressDialog.dismiss();
        activity.startActivity(new Intent(activity, SlidingMenuActivity.class)
                .putExtra("tapatalk_forum_id", answer.optJSONObject("forum").optInt("id")));
        // The new forum's screen is started first and the create flow's screens are finished
        // afterwards.
        flow.CreateFlowStack.getInstance().finishAll();
        EventBusUtils.post(new BusEvent("com.syledor.tapatalkpro.activity|end_create_forum"));
    }
}
