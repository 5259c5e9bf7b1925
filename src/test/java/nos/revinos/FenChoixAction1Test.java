/*
 * Drives the revision graph of the sample base from the editor. The graph asks for the type and
 * name of a wrong action and shows it in the label named "action". Answering Oui then opens a
 * FenChoixAction1 list of existing actions and ends in remplacement, while Non ends in nouvelle.
 */
package nos.revinos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import nos.Ihm;
import nos.obj.Edi;

public class FenChoixAction1Test {

	@After
	public void ferme() throws Exception {
		Ihm.fermeTout();
	}

	/**
	 * Clicks Lancer, answers the type and then the name question, and returns the label named
	 * "action".
	 */
	private static JLabel actionErronee(String type, String nom) throws Exception {
		Ihm.clique("Lancer");
		Ihm.repond(type);
		Ihm.repond(nom);
		return Ihm.trouve(JLabel.class, l -> "action".equals(l.getName()));
	}

	@Test
	public void choixDUneActionExistanteOuNouvelle() throws Exception {
		Ihm.editeur();
		// Swing state is changed on the event dispatch thread through surEdt.
		Ihm.surEdt(() -> {
			Edi.nos().creeBase(Ihm.copieExemple());
			return null;
		});
		JList<?> noS = Ihm.trouve(JList.class, l -> true);
		Ihm.surEdt(() -> {
			noS.setSelectedValue("revision", false);
			return null;
		});
		Ihm.menu("Base", "Lancer le graphe");
		// A name that exists as a message is shown bare, while an unknown one (below) is shown in
		// quotes.
		assertEquals("afficher: bienvenue", actionErronee("afficher:", "bienvenue").getText());
		Ihm.clique("Oui");
		// Confirming with Oui before picking anything brings up this warning.
		Ihm.message("Vous devez sélectionner cette action dans la liste...");
		// Restricts the search to lists inside a FenChoixAction1 window, skipping the editor's
		// node list.
		JList<?> actions = Ihm.trouve(JList.class, l -> SwingUtilities.getAncestorOfClass(FenChoixAction1.class, l) != null);
		assertTrue(Collections.list(((DefaultListModel<?>) actions.getModel()).elements()).containsAll(Arrays.asList("age", "tarif", "rappel", "(afficher)bienvenue")));
		Ihm.surEdt(() -> {
			actions.setSelectedValue("tarif", false);
			return null;
		});
		Ihm.clique("Oui");
		Ihm.clique("OK");
		String fin = Ihm.texte("Parcours");
		assertTrue(fin, fin.startsWith("Parcours : revision -> remplacement"));
		assertTrue(fin, fin.contains("actionAutiliser.nom tarif\nactionAutiliser.type evaluer:\nchoix actionExisteDeja"));
		assertTrue(Ihm.texte("EdiNoS version").contains("NoS <revision>\ndemander: actionErronee.type"));

		assertEquals("afficher: \"inconnu\"", actionErronee("afficher:", "inconnu").getText());
		Ihm.clique("Non");
		Ihm.clique("OK");
		assertTrue(Ihm.texte("Parcours : revision -> nouvelle").contains("choix nouvelleAction"));
	}
}
