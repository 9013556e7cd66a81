/*
 * Turns the forum's JSON search answer into a SearchResponse, with defaults where a key is
 * missing: false, empty text, zero and no topics. A missing search id stays null, so callers can
 * tell it was absent.
 */
package app.search;

import com.tapatalk.postlib.model.Topic;

import org.json.JSONArray;
import org.json.JSONObject;

import ba.SearchResponse;

import rx.functions.Func1;

/** Reads the forum's answer. */
public class SearchResponseMapper implements Func1<JSONObject, SearchResponse> {

    public final ForumSearchService service;

    public SearchResponseMapper(ForumSearchService service) {
        this.service = service;
    }

    @Override
    public SearchResponse call(JSONObject answer) {
        SearchResponse response = new SearchResponse();
        response.success = answer.optBoolean("result");
        response.message = answer.optString("result_text");
        response.topicCount = answer.optInt("total");
        response.searchId = answer.optString("search_id", null);
        JSONArray topics = answer.optJSONArray("topics");
        // A missing topics array leaves the response's topic list empty.
        for (int i = 0; topics != null && i < topics.length(); i++) {
            response.topics.add(new Topic(topics.optJSONObject(i)));
        }
        return response;
    }
}
