/*
 * Extends the autocompleter for action text by choosing the completer's list before the first
 * completion. activate first switches to the list of action instructions. It then looks at the
 * last ";"-separated statement before the caret, and if that statement's first word is one of four
 * keywords, it switches to the list of procedures, questions, messages or graphs. The rest of the
 * activation follows the base class.
 */
package nos.edit.nos;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public final class AutoTyperActions extends AutoTyper{

	public AutoTyperActions(JTextComponent component, Completer completer) {
		super(component, completer);
	}
	
	
	public void activate()
    {
        try {
        	
        	completer.activeListeInstructionsActions();
        	
            // Get document we are working on
        	document=(AbstractDocument)component.getDocument();
            // Get caret position
            insertStart=component.getCaretPosition();
            // Find start of word at the caret
            wordStart=findWordStart(document,insertStart);
            // Currently no inserted extra text
            insertLength=0;
            	
            // The filter must be active before getPrefix is called, because getPrefix throws
            // IllegalStateException otherwise.
            innerActivate();
            
            // faire son choix
            String[] tab1 = document.getText(0, insertStart).split(";");
            // Text made only of semicolons splits into an empty array, and that case is treated as
            // an empty statement. For example, "afficher: m; evaluer: ca" yields "evaluer: ca",
            // which selects the procedure list.
            String text = tab1.length > 0 ? tab1[tab1.length-1].trim() : "";
            String[] tab2 = text.split(" ");
            if(tab2.length > 0) {
            	if (tab2[0].trim().equals("evaluer:")) {
            		completer.activeListeProcs();
            	}
            	else if (tab2[0].trim().equals("demander:")) {
            		completer.activeListeQuestions();
            	}
            	else if (tab2[0].trim().equals("afficher:")) {
            		completer.activeListeMessages();
            	}
            	else if (tab2[0].trim().equals("declencher:")) {
            		completer.activeListeGraphes();
            	}
            }
            
            // Get hold of the best completion
            currentCompletion=completer.complete(getPrefix());
            // Update display
            update(null);
            
        } catch(BadLocationException x) {
            // A bad caret or word position is wrapped as an unchecked exception, because activate
            // declares no checked exception.
            throw new RuntimeException(x);
        }
    }



}
