package groupcreate;

import org.json.JSONObject;

import rx.Emitter;
import rx.functions.Action1;

/** Emits the server's answer to the create request, or the failure. */
public class CreateGroupOnSubscribe implements Action1<Emitter<JSONObject>> {

    public final GroupCreator creator;
    public final GroupCreator.CreateRequest request;

    public CreateGroupOnSubscribe(GroupCreator creator, GroupCreator.CreateRequest request) {
        this.creator = creator;
        this.request = request;
    }

    @Override
    public void call(Emitter<JSONObject> emitter) {
        try {
            emitter.onNext(creator.create(request));
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
