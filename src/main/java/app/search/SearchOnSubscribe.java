/*
 * Makes the blocking forum search a one-shot Emitter source: one answer then completion, or an
 * error carrying whatever the call threw. The thread it runs on is set by the subscriber's
 * subscribeOn.
 */
package app.search;

import org.json.JSONObject;

import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

/** Emits the forum's answer to the search, or the failure. */
public class SearchOnSubscribe implements Action1<Emitter<JSONObject>> {

    public final ForumSearchService service;
    public final Map<String, Object> params;

    public SearchOnSubscribe(ForumSearchService service, Map<String, Object> params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public void call(Emitter<JSONObject> emitter) {
        try {
            emitter.onNext(service.search(params));
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
