/*
 * UI tests of the graph panel opened on the accueil NoS of the example base. They cover dragging a
 * node, saving and reloading its position, shortening and lengthening a branch, creating a child
 * and a link, renaming a NoS, and opening its editor by double-click. Each test works on a fresh
 * temporary copy of the example file.
 */
package nos.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nos.Ihm;
import nos.edit.nos.FenNos;
import nos.obj.Base;
import nos.obj.Edi;
import nos.obj.NoS;

public class FenGrapheTest {

	private File fichier;
	private FenGraphe.PanelGraphe graphe;

	@Before
	public void ouvre() throws Exception {
		Ihm.editeur();
		fichier = Ihm.copieExemple();
		Ihm.surEdt(() -> {
			Edi.nos().creeBase(fichier);
			return null;
		});
		graphe = Ihm.ouvreGraphe("accueil");
	}

	@After
	public void ferme() throws Exception {
		Ihm.fermeTout();
	}

	/**
	 * Returns the displayed NoS names as a sorted set, read on the EDT, so comparisons ignore
	 * display order.
	 */
	private Set<String> affiches() throws Exception {
		return Ihm.surEdt(() -> {
			Set<String> noms = new TreeSet<String>();
			for(NoS n : graphe.getListeNosAffiches()) noms.add(n.getNom());
			return noms;
		});
	}

	private PanelNoS panneau(String nom) throws Exception {
		return Ihm.surEdt(() -> {
			for(Component c : graphe.getComponents()) {
				// Every child of the graph panel is taken to be a PanelNoS; any other kind of
				// child makes the cast fail.
				if(((PanelNoS) c).getNoS().getNom().equals(nom)) return (PanelNoS) c;
			}
			throw new AssertionError(nom);
		});
	}

	/**
	 * Builds a single-click mouse event at (x, y) in the component's own coordinates.
	 */
	private static MouseEvent souris(Component c, int id, int x, int y) {
		return new MouseEvent(c, id, 0, 0, x, y, 1, false);
	}

	@Test
	public void deplaceRaccourcitRallonge() throws Exception {
		assertEquals(new TreeSet<String>(Arrays.asList("accueil", "adulte", "enfant", "reduction")), affiches());
		PanelNoS accueil = panneau("accueil");
		assertEquals(300, accueil.getX());
		Ihm.surEdt(() -> {
			accueil.mousePressed(souris(accueil, MouseEvent.MOUSE_PRESSED, 10, 10));
			// Dragging from (10,10) to (60,30) moves the node 50 to the right, so x goes from 300
			// to 350.
			accueil.mouseDragged(souris(accueil, MouseEvent.MOUSE_DRAGGED, 60, 30));
			accueil.mouseReleased(souris(accueil, MouseEvent.MOUSE_RELEASED, 10, 10));
			return null;
		});
		assertEquals(350, accueil.getX());
		Ihm.menu("Base", "Enregistrer");
		Ihm.menu("Base", "Fermer");
		Ihm.surEdt(() -> {
			Edi.nos().creeBase(fichier);
			return null;
		});
		// Closing and reloading the base proves the moved x of 350 was written to the file, where
		// the position is stored as x@y.
		assertEquals("350@40", Edi.nos().getBaseCourante().getAssocNos().get("accueil").getPos());

		graphe = Ihm.ouvreGraphe("accueil");
		// Shortening reduction removes enfant from the display and sets reduction's raccourci
		// flag. Lengthening clears the flag and shows all four NoS again.
		Ihm.plusTard(panneau("reduction")::raccourcit);
		assertEquals(new TreeSet<String>(Arrays.asList("accueil", "adulte", "reduction")), affiches());
		assertTrue(Edi.nos().getBaseCourante().getAssocNos().get("reduction").getRaccourci());
		PanelNoS reduction = panneau("reduction");
		Ihm.plusTard(reduction::rallonge);
		assertEquals(4, affiches().size());
		assertFalse(reduction.getNoS().getRaccourci());
	}

	@Test
	public void creeFilsLienEtRenomme() throws Exception {
		Base base = Edi.nos().getBaseCourante();
		PanelNoS enfant = panneau("enfant");
		// Pressing on a node selects it as the target of the graph action that follows.
		Ihm.plusTard(() -> enfant.mousePressed(souris(enfant, MouseEvent.MOUSE_PRESSED, 5, 5)));
		Ihm.plusTard(graphe::actionCreeFils);
		// An empty name and an existing name are each refused with a message, so the action must
		// be started again each time.
		Ihm.dialogue("");
		Ihm.message("Le nom ne peut pas être vide");
		Ihm.plusTard(graphe::actionCreeFils);
		Ihm.dialogue("adulte");
		Ihm.message("Le NoS adulte existe déjà");
		Ihm.plusTard(graphe::actionCreeFils);
		Ihm.dialogue("dessert");
		// The new child is reached by a plain aller: rule in its parent and is placed at 450@320.
		assertEquals("aller: dessert;", base.getAssocNos().get("enfant").getRegles());
		assertEquals("450@320", base.getAssocNos().get("dessert").getPos());
		assertTrue(affiches().contains("dessert"));

		PanelNoS dessert = panneau("dessert");
		Ihm.plusTard(() -> dessert.mousePressed(souris(dessert, MouseEvent.MOUSE_PRESSED, 5, 5)));
		Ihm.plusTard(graphe::actionCreeLien);
		Ihm.dialogue("adulte");
		assertEquals("aller: adulte;", base.getAssocNos().get("dessert").getRegles());

		PanelNoS reduction = panneau("reduction");
		Ihm.plusTard(() -> reduction.mousePressed(souris(reduction, MouseEvent.MOUSE_PRESSED, 5, 5)));
		Ihm.plusTard(graphe::actionRenommeNoS);
		Ihm.dialogue("remise");
		// Renaming reduction rewrites the rule in accueil that pointed to it, and keeps its
		// priority of 2.
		assertTrue(base.getAssocNos().get("accueil").getRegles().contains("alorsAller: remise priorite: 2"));
		assertTrue(affiches().contains("remise"));
		JList<?> liste = Ihm.trouve(JList.class, l -> true);
		// The main list must show exactly the base's NoS, compared as sets so that order does not
		// matter.
		assertEquals(new HashSet<Object>(base.getListeNoS()), Ihm.surEdt(() -> {
			Set<Object> s = new HashSet<Object>();
			for(int i = 0; i < liste.getModel().getSize(); i++) s.add(liste.getModel().getElementAt(i));
			return s;
		}));

		// The old PanelNoS object now stands for the renamed NoS, so double-clicking it opens the
		// editor of remise.
		Ihm.plusTard(() -> Ihm.clic(reduction, 2));
		assertEquals("remise", Ihm.trouve(FenNos.class, f -> true).getNoS().getNom());
	}
}
