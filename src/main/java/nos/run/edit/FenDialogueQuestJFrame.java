package nos.run.edit;

import javax.swing.JFrame;

import nos.obj.Question;
import nos.run.Moteur;

/**
 * FenDialogueQuest dans une fenêtre indépendante (lancement sans l'éditeur)
 */
public class FenDialogueQuestJFrame extends JFrame {

	public FenDialogueQuestJFrame(Question q, Moteur moteur) {
		// The internal dialog is built only to move its content into this frame.
		FenAffiche.reprend(this, new FenDialogueQuest(q, moteur));
	}
}
