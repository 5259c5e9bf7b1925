package nos.run.edit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import nos.obj.Message;
import nos.run.Moteur;

/**
 * Affiche un message pendant un lancement ; OK ferme la fenêtre et relance le moteur
 */
public class FenAffiche extends JInternalFrame {

	public FenAffiche(Message m, Moteur moteur) {
		this("Message " + m.getNom(), m.getTexte(), moteur);
	}

	public FenAffiche(String texte, Moteur moteur) {
		this("Message", texte, moteur);
	}

	private FenAffiche(String titre, String texte, final Moteur moteur) {
		super(titre, true, true, true, true);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closed first, so this window is gone before retourne() runs on and opens the
				// next one.
				ferme((Component) e.getSource());
				// Null result: a message adds no fact.
				moteur.retourne(null);
			}
		});
		getContentPane().add(zoneTexte(texte, 8), BorderLayout.CENTER);
		getContentPane().add(panneau(ok), BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Ferme la fenêtre qui montre ce composant : la fenêtre interne qui le contient,
	 * sinon la fenêtre (JFrame) qui a repris son contenu
	 */
	static void ferme(Component c) {
		// When reprend() has moved the content into a JFrame, no internal frame is an ancestor and
		// the window is closed instead.
		Component f = SwingUtilities.getAncestorOfClass(JInternalFrame.class, c);
		if(f != null) ((JInternalFrame) f).dispose();
		else {
			Window w = SwingUtilities.getWindowAncestor(c);
			if(w != null) w.dispose();
		}
	}

	/**
	 * Reprend dans la fenêtre fen le titre et le contenu de la fenêtre interne f (jamais affichée)
	 */
	static void reprend(JFrame fen, JInternalFrame f) {
		fen.setTitle(f.getTitle());
		// The content pane itself moves; f keeps only its title and is never shown.
		fen.setContentPane(f.getContentPane());
		// A JFrame only hides on close by default.
		fen.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		fen.pack();
		// Null centres the window on the screen.
		fen.setLocationRelativeTo(null);
	}

	/**
	 * Un texte non modifiable, coupé aux mots, dans un ascenseur
	 */
	static JScrollPane zoneTexte(String texte, int lignes) {
		JTextArea zone = new JTextArea(texte, lignes, 40);
		zone.setEditable(false);
		zone.setLineWrap(true);
		zone.setWrapStyleWord(true);
		// Caret at the start so a long text is shown from its top.
		zone.setCaretPosition(0);
		return new JScrollPane(zone);
	}

	/**
	 * Un panneau contenant les boutons
	 */
	static JPanel panneau(Component... composants) {
		JPanel p = new JPanel();
		for(Component c : composants) p.add(c);
		return p;
	}
}
