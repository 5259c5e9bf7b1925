package nos.edit.nos;

/**
 * Completer interface for the autocompleter
 *
 */
public interface Completer {

    /**
     * Given a prefix, return the most likely completion
     * @param prefix  The prefix to find a completion for
     * @return The best completion or null if no completion at all
     */
    public abstract Completion complete(String prefix);
    
    /**
     * The activeListe methods select which candidate set later complete calls search. AutoTyper
     * subclasses call them before complete.
     */
    public abstract void activeListeInstructionsActions() ;
    
    public abstract void activeListeProcs() ;
    
    public abstract void activeListeQuestions() ;
    
    public abstract void activeListeMessages() ;
    
    public abstract void activeListeGraphes() ;
    
	public abstract void activeListeInstructionsRegles ();
	
	public abstract void activeListeFaits();
	
	public abstract void activeListeNos();
}
