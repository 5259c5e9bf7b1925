/*
 * Wraps a FenAffiche in a standalone window: the internal frame is built only to lend its title
 * and content pane, and is never shown.
 */
package nos.run.edit;

import javax.swing.JFrame;

import nos.obj.Message;
import nos.run.Moteur;

/**
 * FenAffiche dans une fenêtre indépendante (lancement sans l'éditeur)
 */
public class FenAfficheJFrame extends JFrame {

	public FenAfficheJFrame(Message m, Moteur moteur) {
		FenAffiche.reprend(this, new FenAffiche(m, moteur));
	}

	public FenAfficheJFrame(String texte, Moteur moteur) {
		FenAffiche.reprend(this, new FenAffiche(texte, moteur));
	}
}
