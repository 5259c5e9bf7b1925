package nos.edit.nos;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public final class AutoTyperRegles extends AutoTyper{

	public AutoTyperRegles(JTextComponent component, Completer completer) {
		super(component, completer);
	}

	public void activate()
    {
        try {
        	
        	// The rule-keyword list is the default unless the current clause selects another.
        	completer.activeListeInstructionsRegles();
        	
            // Get document we are working on
        	document=(AbstractDocument)component.getDocument();
            // Get caret position
            insertStart=component.getCaretPosition();
            // Find start of word at the caret
            wordStart=findWordStart(document,insertStart);
            // Currently no inserted extra text
            insertLength=0;
            	
            innerActivate();
            
            // faire son choix
            String[] tab1 = document.getText(0, insertStart).split(";");
            String text = tab1.length > 0 ? tab1[tab1.length-1].trim() : "";
            String[] tab2 = text.split(" ");
            if(tab2.length > 0) {
            	String premierMot = tab2[0].trim();
            	String dernierMot = tab2[tab2.length-1].trim();
            	String avantDernierMot = tab2.length > 1 ? tab2[tab2.length-2].trim() : "";
            	
            	// The keyword just before the word being typed, or as the last word, is tested first,
            	// so "si: ... alorsAller: acc" offers nodes instead of facts.
            	if (dernierMot.equals("alorsAller:") || avantDernierMot.equals("alorsAller:")) {
            		completer.activeListeNos();
            	}
            	else if (premierMot.equals("si:")) {
            		completer.activeListeFaits();
            	}
            	else if (premierMot.equals("aller:")) {
            		completer.activeListeNos();
            	}
            }
            
            // Get hold of the best completion
            currentCompletion=completer.complete(getPrefix());
            // Update display
            update(null);
            
        } catch(BadLocationException x) {
            throw new RuntimeException(x);
        }
    }
}
