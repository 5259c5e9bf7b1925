/*
 * UI tests of the NoS editor window, opened by double-clicking the first node of the enfant graph.
 * They check completion in the action and rule text areas. They also check that the editing
 * palette inserts a question name, and that Valider then saves the actions.
 */
package nos.edit.nos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nos.Ihm;
import nos.edit.FenGraphe;
import nos.obj.Edi;
import nos.obj.NoS;

public class FenNosTest {

	private FenNos fen;

	@Before
	public void ouvre() throws Exception {
		Ihm.editeur();
		Ihm.surEdt(() -> {
			Edi.nos().creeBase(Ihm.copieExemple());
			return null;
		});
		FenGraphe.PanelGraphe graphe = Ihm.ouvreGraphe("enfant");
		Component noeud = Ihm.surEdt(() -> graphe.getComponent(0));
		Ihm.plusTard(() -> Ihm.clic(noeud, 2));
		fen = Ihm.trouve(FenNos.class, f -> true);
	}

	@After
	public void ferme() throws Exception {
		Ihm.fermeTout();
	}

	/**
	 * Ctrl+Espace autant de fois que demandé après ce texte, puis Tab
	 */
	private static String complete(JTextArea zone, String texte, int fois) throws Exception {
		// Actions are looked up through the text area's own input and action maps, as the key
		// bindings would be, and are called with a null event.
		return Ihm.surEdt(() -> {
			zone.setText(texte);
			zone.setCaretPosition(texte.length());
			for(int i = 0; i < fois; i++) {
				// Each repeat moves to the next proposal, so two presses pick the second
				// candidate, for example actionErronee.type instead of actionErronee.nom.
				zone.getActionMap().get(zone.getInputMap().get(KeyStroke.getKeyStroke("ctrl SPACE"))).actionPerformed(null);
			}
			// Tab accepts the current proposal into the text.
			zone.getActionMap().get(zone.getInputMap().get(KeyStroke.getKeyStroke("TAB"))).actionPerformed(null);
			return zone.getText();
		});
	}

	@Test
	public void completeLesActionsEtLesRegles() throws Exception {
		JTextArea actions = fen.getZoneTexteActions();
		assertEquals("demander:", complete(actions, "dem", 1));
		// Completion replaces only the word at the caret and keeps the text before it. A semicolon
		// is added after an action's name, but not after a keyword.
		assertEquals("afficher: x; demander: actionErronee.nom;", complete(actions, "afficher: x; demander: ", 1));
		assertEquals("demander: actionErronee.type;", complete(actions, "demander: ", 2));
		assertEquals("afficher: bienvenue;", complete(actions, "afficher: ", 1));
		assertEquals("evaluer: choix;", complete(actions, "evaluer: ", 1));
		assertEquals("declencher: accueil;", complete(actions, "declencher: ", 1));
		JTextArea regles = fen.getZoneTexteRegles();
		assertEquals("si:", complete(regles, "s", 1));
		assertEquals("si: majeur ET", complete(regles, "si: majeur E", 1));
		assertEquals("si: majeur alorsAller: accueil", complete(regles, "si: majeur alorsAller: ", 1));
		// A partial NoS name and an empty one both complete to the same first NoS, accueil.
		assertEquals("si: majeur alorsAller: accueil", complete(regles, "si: majeur alorsAller: acc", 1));
	}

	@Test
	public void paletteInsereEtValiderEnregistre() throws Exception {
		Ihm.menu("NoS", "Palette d'édition");
		PaletteNoS palette = Ihm.trouve(PaletteNoS.class, p -> true);
		Ihm.clique("demander");
		JList<?> liste = Ihm.trouve(JList.class, l -> SwingUtilities.getAncestorOfClass(PaletteNoS.class, l) != null);
		Ihm.surEdt(() -> {
			liste.setSelectedValue("age", false);
			Ihm.clic(liste, 1);
			return null;
		});
		// The palette inserts the chosen question on a new line after the existing actions.
		String texte = "afficher: finEnfant; declencher: rappel;\ndemander: age;";
		assertEquals(texte, fen.getZoneTexteActions().getText());
		Ihm.clique("Valider");
		NoS n = fen.getNoS();
		assertEquals(texte, n.getActions());
		Ihm.menu("NoS", "Fermer");
		// Closing the NoS window also hides its palette.
		assertFalse(palette.isShowing());
	}
}
