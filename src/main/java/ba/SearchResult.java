package ba;

/** A search answer as the list takes it. */
public class SearchResult<T> {
    public boolean success;
    public String message;
    /**
     * Null until whoever builds the result sets it.
     */
    public T data;
}
