package nos.run.edit;

import javax.swing.JFrame;

import nos.run.Moteur;

/**
 * FenFinLancement dans une fenêtre indépendante (lancement sans l'éditeur)
 */
public class FenFinLancementJFrame extends JFrame {

	public FenFinLancementJFrame(Moteur moteur) {
		FenAffiche.reprend(this, new FenFinLancement(moteur));
	}
}
