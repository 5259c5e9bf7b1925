/*
 * Builds a read-only summary of a finished launch: the names of the NoS visited, joined by arrows,
 * then each fact as "name value", one per line. Fermer only closes the window.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

import nos.run.Moteur;

/**
 * Fin d'un lancement : le parcours des NoS et les faits obtenus
 */
public class FenFinLancement extends JInternalFrame {

	public FenFinLancement(Moteur moteur) {
		super("Fin du lancement", true, true, true, true);
		StringBuilder sb = new StringBuilder("Parcours : ");
		// For example, a route through accueil then enfant gives "Parcours : accueil -> enfant".
		sb.append(String.join(" -> ", moteur.getParcours())).append("\n\nFaits :\n");
		for(String fait : moteur.getBaseFaits().getFaits()) sb.append(fait).append('\n');
		JButton fermer = new JButton("Fermer");
		fermer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FenAffiche.ferme((Component) e.getSource());
			}
		});
		getContentPane().add(FenAffiche.zoneTexte(sb.toString(), 12), BorderLayout.CENTER);
		getContentPane().add(FenAffiche.panneau(fermer), BorderLayout.SOUTH);
		pack();
	}
}
