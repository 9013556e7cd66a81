package flow;

import android.app.Activity;

import java.util.ArrayList;

/** The screens of the group create flow, to close together. */
public final class CreateFlowStack {

    private static final CreateFlowStack INSTANCE = new CreateFlowStack();

    public final ArrayList<Activity> activities = new ArrayList<>();

    public static CreateFlowStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
