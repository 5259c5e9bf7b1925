package nos.edit.nos;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

/**
 * AutoTyper autocompletion filter for AbstractDocument's
 *
 */
public class AutoTyper extends DocumentFilter {

    /**
     * Action to activate completion or advance to next completion.
     */
    public final Action completeAction = new AbstractAction("Complete") {
        // The first invocation starts completion; later ones cycle through alternatives.
        public void actionPerformed(ActionEvent e) {
            if(active)
                advanceToNextCompletion();
            else
                activate();
        }
    };

    /**
     * Action to select the current completion.
     */
    public final Action selectAction = new AbstractAction("Select") {
        public void actionPerformed(ActionEvent e) {
            if(active) select();
        }
    };

    protected final JTextComponent component;
    protected final Completer completer;
    protected AbstractDocument document;

    private boolean active;
    /**
     * Document offsets: wordStart..insertStart is the typed prefix;
     * insertStart..insertStart+insertLength is the suggested text inserted after the caret.
     */
    protected int wordStart, insertStart, insertLength;
    protected Completion currentCompletion;
    private AttributeSet attributeSet;

    /**
     * Set attribute set used for inserted extra text
     */
    public void setAttributes(AttributeSet attr)
    {
        attributeSet=attr;
    }

    /**
     * Convenience constructor. Derived classes should provide a valid completer
     * @param component  The JTextComponent being worked on
     * @param completer  Completer interface to get best completion
     */
    public AutoTyper(JTextComponent component, Completer completer)
    {
        if(completer==null)
            throw new NullPointerException();
        this.component=component;
        this.completer=completer;
    }

    /**
     * Call to select the current completion.  The caret will advance to the
     * end of the completion.
     */
    public void select()
    {
        if(!active)
                    throw new IllegalStateException();
        // Accepting the suggestion just moves the caret past it; the text is already in the
        // document.
        component.setCaretPosition(insertStart+insertLength);
        deactivate();
    }

    /**
     * Call to activate completion.  
     * Usually called by completeAction.actionPerformed()
     */
    public void activate()
    {
        try {
            // Get document we are working on
        	document=(AbstractDocument)component.getDocument();
            // Get caret position
            insertStart=component.getCaretPosition();
            // Find start of word at the caret
            wordStart=findWordStart(document,insertStart);
            // Currently no inserted extra text
            insertLength=0;
            // The filter is installed before update so later edits go through this filter.
            innerActivate();
            // Get hold of the best completion
            currentCompletion=completer.complete(getPrefix());
            // Update display
            update(null);
        } catch(BadLocationException x) {
            throw new RuntimeException(x);
        }
    }

    /**
     * Call to activate completion. Specify the starting position.   
     * @param wordStart  Position in the document document of the prefix.
     * @throws javax.swing.text.BadLocationException
     * @throws IllegalArgumentException If wordStart &gt; JTextComponent.getCaretPosition()
     */
    public void activate(int wordStart) throws BadLocationException
    {
        // Get document we are working on
        document=(AbstractDocument)component.getDocument();
        
        // wordStart may equal the document length, giving an empty prefix when the caret is at the
        // end.
        if(wordStart<0 || wordStart>document.getLength())
        {
            throw new BadLocationException("Bad wordStart", wordStart);
        }
        
        int caret=component.getCaretPosition();
        if(caret<wordStart)
            throw new IllegalArgumentException("wordStart:" + wordStart + " caret:" + caret);
        
        this.wordStart=wordStart;
        insertStart=caret;
        insertLength=0;
        
        innerActivate();
        currentCompletion=completer.complete(getPrefix());
        update(null);
    }

    protected void innerActivate()
    {
        active=true;
        document.setDocumentFilter(this);
    }

    /**
     * Deactivate the auto-completer
     */
    public void deactivate()
    {
        // Removing the filter means document edits no longer reach this object.
        document.setDocumentFilter(null);
        active=false;
    }

    /**
     * Query if the auto-completer is active
     * @return  true if active, false otherwise
     */
    public boolean isActive()
    {
        return active;
    }

    /**
     * Get the completer in use
     * @return The completer set by the derived class
     */
    public Completer getCompleter()
    {
        return completer;
    }

    /**
     * Get the prefix that is being completed
     * @return The current prefix
     * @throws  java.lang.IllegalStateException If not active.
     */
    public String getPrefix()
    {
        if(!active) throw new IllegalStateException();
        try {
            // The prefix excludes the suggested text, which sits after insertStart.
            return document.getText(wordStart,insertStart-wordStart);
        } catch(javax.swing.text.BadLocationException x) {
            throw new RuntimeException(x);
        }
    }

    /**
     * Set the current completion. Removes the old completion and inserts the
     * text of the new completion
     * @param completion  The completion to display
     */
    public void setCompletion(Completion completion)
    {
        try {
            currentCompletion=completion;
            // Update display
            update(null);
        } catch(javax.swing.text.BadLocationException x) {
            throw new RuntimeException(x);
        }
    }

    /**
     * Get the current completion
     * @return  The current completion as set by setCompletion()
     */
    public Completion getCompletion()
    {
        return currentCompletion;
    }

    /**
     * Called by completeAction to show the next completion for this prefix
     */
    public void advanceToNextCompletion()
    {
        // If there is no next completion, start again from the
        // completer's best completion
        Completion c=currentCompletion.nextCompletion();
        // When nextCompletion returns null, cycling restarts from the best completion. Passing
        // null to setCompletion ends completion.
        if((c==null) && active)
            c=completer.complete(getPrefix());
        setCompletion(c);
    }


    // Overrides for DocumentFilter

    public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException
    {
        if(length==0)
            return;

        // Update the doc
        fb.remove(offset, length);

        if(!active)
            return;

        // Deleting prefix and trailing extra text
        if(offset+length==insertStart)
        {
            insertStart=offset;
            // Deleting past the word start leaves no prefix, so completion is cleared and update
            // deactivates.
            if(wordStart>offset)
            {
                wordStart=offset;
                currentCompletion=null;
            }
            else
                currentCompletion=completer.complete(getPrefix());

            update(fb);
        }
        else
        {
            // User must have moved caret out of completion zone, deactivate
            deactivate();
        }
    }

    public void insertString(DocumentFilter.FilterBypass fb, int offset, String s, AttributeSet attributeSet) throws BadLocationException
    {
        // If not active just pass to underlying document
        if(!active)
        {
            fb.insertString(offset,s,attributeSet);
            return;
        }

        // Active, only support inserting at insertStart
        if(offset==insertStart)
        {
            // Check if it's a select character?
            if(isSelectionTrigger(s))
            {
                // Select!
                select();
                // Insert the trigger character
                fb.insertString(component.getCaretPosition(), s, attributeSet);
                return;
            }
            
            // Insert the new text into the document
            fb.insertString(offset,s,attributeSet);
            // Update the current insert position
            insertStart=offset+s.length();
            // Get hold of the best completion
            currentCompletion=completer.complete(getPrefix());
            // Update display
            update(fb);
        }
        else
        {
            fb.insertString(offset,s,attributeSet);
            deactivate();
        }
    }

    public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String s, AttributeSet attributeSet) throws BadLocationException
    {
        // If not active just pass to underlying document
        if(!active)
        {
            fb.replace(offset,length,s,attributeSet);
            return;
        }

        // Active, only support inserting and removing at insertStart
        if((offset+length)==insertStart)
        {
            // A replace ending at the caret is treated as a removal followed by an insertion, each
            // with its own prefix updates.
            remove(fb,offset,length);
            insertString(fb,offset,s,attributeSet);
            return;
        }
        else
        {
            fb.replace(offset,length,s,attributeSet);
            deactivate();
        }
    }

    private boolean isSelectionTrigger(String text)
    {
        // Only single non-alphanumeric characters can accept a completion, and only if no
        // completion would exist with that character appended. Example: "." accepts unless some
        // entry continues with ".".
        if(text.length()!=1)
            return false;
        char c=text.charAt(0);
        if(Character.isLetterOrDigit(c))
            return false;
        String prefix=getPrefix();
        Completion trialCompletion=completer.complete(prefix+c);
        return trialCompletion==null;
    }

    /**
     * Update the on-screen text with the current completion.
     * @param fb FilterBypass to use or null to do it via the underlying document
     * @throws  javax.swing.text.BadLocationException
     */
    protected void update(DocumentFilter.FilterBypass fb) throws BadLocationException
    {
        // Nothing to do when not active
        if(!active) return;

        // Deactivate while we play with the doc, but only if using
        // fb==null, otherwise will need special case handling here
        if(fb==null)
            deactivate();

        // Remove existing extra text
        if(insertLength>0)
        {
            if(fb==null)
                document.remove(insertStart,insertLength);
            else
                fb.remove(insertStart,insertLength);
        }

        // No completion: stop here
        if(currentCompletion==null)
        {
            deactivate();
            insertLength=0;
            return;
        }

        // insert the extra text
        insertLength=currentCompletion.completionText().length();
        if(fb==null)
            document.insertString(insertStart, currentCompletion.completionText(),attributeSet);
        else
            fb.insertString(insertStart, currentCompletion.completionText(),attributeSet);

        // Activate again
        if(fb==null)
            innerActivate();

        // Set caret position
        component.setCaretPosition(insertStart);
    }

    protected static int findWordStart(Document doc,int insertPoint) throws BadLocationException
    {
        Segment text=new Segment();
        // Partial return lets getText hand back chunks without copying; the outer loop advances by
        // each chunk's count.
        text.setPartialReturn(true);
        int lastWordBreak=-1;
        for(int pos=0;pos<insertPoint;pos+=text.count)
        {
            doc.getText(pos, insertPoint - pos, text);
            
            for(int i=0;i<text.count;i++)
            {
                if(!Character.isLetterOrDigit(text.array[text.offset+i]))
                    lastWordBreak=pos+i;
            }
        }

        // Returns the position after the last non-alphanumeric character before insertPoint, or 0
        // if there is none. Example: "ab cd" with insertPoint 5 gives 3.
        return lastWordBreak+1;
    }
}
