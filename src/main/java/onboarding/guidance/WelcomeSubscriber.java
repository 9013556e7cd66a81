package onboarding.guidance;

import org.json.JSONObject;

import rx.Subscriber;

/** Takes the welcome's user info load; a guest's refused load is no error. */
public final class WelcomeSubscriber extends Subscriber<JSONObject> {

    @Override
    public void onCompleted() {
    }

    /**
     * The error is dropped, so a guest's refused load shows the user nothing.
     */
    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onNext(JSONObject info) {
    }
}
