/*
 * Shows a question's text above an editable combo box of its planned answers. Valider reads the
 * editor's text. If it is blank, the window stays open with a warning; otherwise the window closes
 * and the engine resumes with that answer.
 */
package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nos.obj.Question;
import nos.run.Moteur;

/**
 * Pose une question : réponse choisie parmi celles prévues ou saisie librement
 */
public class FenDialogueQuest extends JInternalFrame {

	public FenDialogueQuest(Question q, final Moteur moteur) {
		super("Question " + q.getNom(), true, true, true, true);
		// With no planned answers the combo starts empty, and the user must type an answer.
		final JComboBox<String> choix = new JComboBox<String>(q.getReponses().toArray(new String[0]));
		choix.setEditable(true);
		JButton valider = new JButton("Valider");
		valider.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// le texte de l'éditeur, même s'il n'a pas encore été validé dans la liste
				Object o = choix.getEditor().getItem();
				// The text is trimmed, so an answer of only spaces counts as empty and is refused.
				String rep = o == null ? "" : o.toString().trim();
				Component c = (Component) e.getSource();
				if(rep.isEmpty()) {
					JOptionPane.showMessageDialog(c, "Vous devez donner une réponse...");
				}
				else {
					// The window closes before the engine resumes, because retourne runs the
					// engine on to its next waiting action or to the end of the launch.
					FenAffiche.ferme(c);
					moteur.retourne(rep);
				}
			}
		});
		JPanel centre = new JPanel(new BorderLayout());
		centre.add(FenAffiche.zoneTexte(q.getTexte(), 4), BorderLayout.CENTER);
		centre.add(choix, BorderLayout.SOUTH);
		getContentPane().add(centre, BorderLayout.CENTER);
		getContentPane().add(FenAffiche.panneau(valider), BorderLayout.SOUTH);
		pack();
	}
}
