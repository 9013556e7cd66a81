package progress;

/** A screen that shows a progress indicator while its fragments wait. */
public interface ProgressHost {

    /**
     * Shows the indicator; hideProgress takes it away again.
     */
    void showProgress();

    void hideProgress();
}
