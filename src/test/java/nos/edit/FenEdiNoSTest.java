/*
 * UI tests of the main editor window. Each test starts from a fresh editor and disposes every
 * window afterwards. One test opens two bases from disk, switches between them, saves a moved
 * position, opens a graph, then closes a base. The other opens help and closes it with Escape.
 */
package nos.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nos.Ihm;
import nos.obj.Edi;
import nos.utils.FenAide;

public class FenEdiNoSTest {

	private FenEdiNoS fen;

	@Before
	public void ouvre() throws Exception {
		fen = Ihm.editeur();
	}

	@After
	public void ferme() throws Exception {
		Ihm.fermeTout();
	}

	@Test
	public void basesOuvertesChoisiesEnregistreesFermees() throws Exception {
		// The startup text area is found by its opening words, and the runtime line is part of it.
		assertTrue(Ihm.texte("EdiNoS version 3.5.3").contains("Runtime Java : "));
		File exemple = Ihm.copieExemple();
		File autre = new File(exemple.getParentFile(), "autre.nos");
		// This base file holds a single NoS position, so its list shows exactly one NoS.
		Files.write(autre.toPath(), "nos.pos.seul=10@10\n".getBytes(StandardCharsets.UTF_8));
		Ihm.surEdt(() -> {
			Edi.nos().creeBase(exemple);
			Edi.nos().creeBase(autre);
			return null;
		});
		JComboBox<?> bases = Ihm.trouve(JComboBox.class, c -> true);
		JList<?> liste = Ihm.trouve(JList.class, l -> true);
		assertEquals(2, bases.getItemCount());
		assertEquals(1, liste.getModel().getSize());
		Ihm.surEdt(() -> {
			bases.setSelectedItem("exemple");
			return null;
		});
		// Selecting the example base by name refills the list, which then holds its eight NoS.
		assertEquals(8, liste.getModel().getSize());
		Edi.nos().getBaseCourante().getAssocNos().get("accueil").setPos("5@6");
		Ihm.menu("Base", "Enregistrer");
		// The save is checked in the file text itself, where positions are stored as
		// nos.pos.name=x@y.
		assertTrue(new String(Files.readAllBytes(exemple.toPath()), StandardCharsets.UTF_8).contains("nos.pos.accueil=5@6"));
		Ihm.menu("Base", "Lancer le graphe");
		// Lancer le graphe is expected to ask first for a NoS to be picked in the list.
		Ihm.message("Sélectionnez dans la liste le NoS à lancer");
		FenGraphe.PanelGraphe graphe = Ihm.ouvreGraphe("accueil");
		Ihm.menu("Base", "Fermer");
		assertFalse(graphe.isShowing());
		// Closing the current base leaves the other one current, with its single NoS listed.
		assertEquals(1, bases.getItemCount());
		assertEquals("autre", Edi.nos().getBaseCourante().getNom());
		assertEquals(1, liste.getModel().getSize());
	}

	@Test
	public void aideSeFermeParEchap() throws Exception {
		Ihm.menu("EdiNoS", "Aide");
		JEditorPane texte = Ihm.trouve(JEditorPane.class, e -> true);
		assertTrue(texte.getDocument().getText(0, texte.getDocument().getLength()).contains("alorsAller:"));
		assertEquals("Aide", fen.getJMenuBar().getMenu(2).getText());
		FenAide aide = Ihm.trouve(FenAide.class, a -> true);
		Ihm.plusTard(() -> aide.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)).actionPerformed(null));
		assertFalse(aide.isShowing());
		// The help menu is expected at index 2 while help is open, and the bar goes back to two
		// menus once help closes.
		assertEquals(2, fen.getJMenuBar().getMenuCount());
	}
}
