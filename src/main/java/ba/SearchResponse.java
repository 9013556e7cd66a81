package ba;

import com.tapatalk.postlib.model.Topic;

import java.util.ArrayList;
import java.util.List;

/** A forum's answer to a search: its matches (as topics), their total, or its refusal. */
public class SearchResponse {
    public boolean success;
    /**
     * The mapper never leaves this null, because optString gives "" when result_text is missing.
     */
    public String message = "";
    public int topicCount;
    public String searchId;
    public List<Topic> topics = new ArrayList<>();
}
