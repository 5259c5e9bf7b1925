package nos.edit.nos;

/**
 * Autocompletion interface for Completion classes.
 *
 */
public interface Completion {
    public String completionText();
    /**
     * Returns the next alternative for the same prefix, or null when there are no more.
     */
    public Completion nextCompletion();
}
