package app.notification;

/**
 * What a notification row reports to its list.
 */
public interface NotificationItemListener {

    void onItemClick(int position);

    void onItemLongClick(int position);

    /**
     * optionId is a NotificationActionHandler option the row's menu offered, not an index into it.
     */
    void onItemOptionSelected(int position, int optionId);

    void onItemAction(int position);
}
