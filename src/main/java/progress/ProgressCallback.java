package progress;

/** A host's progress indicator for work a fragment starts. */
public interface ProgressCallback {

    /**
     * Marks the start of the work; onFinished marks its end.
     */
    void onBegin();

    void onFinished();
}
