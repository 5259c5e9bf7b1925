/*
 * Window that starts a graph from a chosen NoS. Each Lancer click builds a new engine with an
 * empty fact memory, so no facts carry over from one launch to the next. The engine then drives
 * its own question and message windows.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nos.obj.NoS;
import nos.run.Memoire;
import nos.run.Moteur;

/**
 * Lance un graphe, autant de fois que voulu, chaque fois avec une mémoire neuve
 */
public class FenLancement extends JInternalFrame {

	public FenLancement(final NoS n) {
		super("Lancement du graphe " + n.getNom(), true, true, true, true);
		JLabel label = new JLabel("Graphe <" + n.getNom() + "> de la base <" + n.getBase().getNom() + ">",
				SwingConstants.CENTER);
		JButton lancer = new JButton("Lancer");
		lancer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// In Mixte mode, a procedure that names a class is built from that class;
				// otherwise it is simulated. The windows the engine opens hold it and resume it
				// through retourne.
				new Moteur(n, Moteur.Contexte.Lancement, Moteur.ModeExecutionProc.Mixte).declencheAvec(new Memoire());
			}
		});
		JButton fermer = new JButton("Fermer");
		fermer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(FenAffiche.panneau(lancer, fermer), BorderLayout.SOUTH);
	}
}
