package app.search;

import com.tapatalk.postlib.model.Topic;
import com.tapatalk.postlib.model.TopicReplyInfoBean;

import java.util.ArrayList;

/** A result: a topic with its replies that matched. */
public class TopicReplyItem {

    public final Topic topic;
    public final ArrayList<TopicReplyInfoBean> replies = new ArrayList<>();

    public TopicReplyItem(Topic topic, TopicReplyInfoBean reply) {
        this.topic = topic;
        // The reply carries its topic, because the adapter opens reply.topic when a reply is
        // tapped.
        reply.topic = topic;
        replies.add(reply);
    }
}
