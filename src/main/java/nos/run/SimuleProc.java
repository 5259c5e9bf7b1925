package nos.run;

import javax.swing.JOptionPane;

import nos.obj.Edi;
import nos.obj.Procedure;

/**
 * Simule une procédure : l'utilisateur donne son résultat, choisi parmi les résultats prévus
 * ou saisi librement quand elle n'en a pas, puis le moteur reprend.
 */
public class SimuleProc {

	public SimuleProc(Procedure p, Moteur m) {
		// Null choices make showInputDialog show a text field instead of a list.
		Object[] choix = p.getResultats().isEmpty() ? null : p.getResultats().toArray();
		Object resultat = JOptionPane.showInputDialog(Edi.nos().fen(),
				"Résultat de la procédure <" + p.getNom() + "> :",
				"Simulation de " + p.getNom(), JOptionPane.QUESTION_MESSAGE, null,
				choix, choix == null ? null : choix[0]);
		// Cancel gives null: the engine resumes without adding a fact.
		m.retourne(resultat == null ? null : resultat.toString());
	}
}
