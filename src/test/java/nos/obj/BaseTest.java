/*
 * Tests the Base and NoS model against the sample base NOS.BC/exemple.nos. Each test gets its own
 * temporary copy, so saving never touches the shared sample. The tests cover the name lists a
 * loaded base exposes, saving a base and reading it back after a move and two renames, the set of
 * nodes reachable for display with and without the raccourci flag, and how action and rule strings
 * are split.
 */
package nos.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class BaseTest {

	/**
	 * Copies the sample into a temp file marked deleteOnExit and builds the Base on that copy, so
	 * each call starts from unchanged content and enregistre only rewrites the copy.
	 */
	static Base exemple() throws Exception {
		File f = File.createTempFile("exemple", ".nos");
		Files.copy(new File("NOS.BC/exemple.nos").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		f.deleteOnExit();
		return new Base("exemple", f);
	}

	@Test
	public void chargeLaBaseExemple() throws Exception {
		Base b = exemple();
		// These lists are compared in order, and the expected order is alphabetical.
		assertEquals(Arrays.asList("accueil", "adulte", "enfant", "nouvelle", "rappel", "reduction", "remplacement", "revision"), b.getListeNoS());
		assertEquals(Arrays.asList("accueil", "rappel", "revision"), b.getListeGraphes());
		assertEquals(Arrays.asList("actionErronee.nom", "actionErronee.type", "age", "carte"), b.getListeQuestions());
		assertEquals(Arrays.asList("choix", "tarif"), b.getListeProcs());
		assertEquals("nos.revinos.FenChoixAction1", b.getProcedure("choix").getClasse());
		assertEquals(Arrays.asList("majeur", "mineur"), b.getQuestion("age").getReponses());
		assertTrue(b.contientMessage("bienvenue"));
		// Called facts are compared as a set, so their order and any duplicates do not matter.
		assertEquals(new HashSet<String>(Arrays.asList("actionExisteDeja", "majeur", "mineur", "nouvelleAction", "oui", "reduit")),
				b.getListeFaitsAppeles());
		// containsAll only requires these entries to be present; other facts may also be in the
		// list.
		assertTrue(b.getListeFaitsTotale().containsAll(Arrays.asList("plein", "non", "afficher:")));
		assertTrue(b.getListeActionsPlusAfficher().containsAll(Arrays.asList("age", "tarif", "rappel", "(afficher)bienvenue")));
		// The same lookup covers a graph (rappel), a procedure (tarif) and a question (age), and
		// returns the keyword with its trailing colon.
		assertEquals("declencher:", b.getTypeDeProc("rappel"));
		assertEquals("evaluer:", b.getTypeDeProc("tarif"));
		assertEquals("demander:", b.getTypeDeProc("age"));
	}

	@Test
	public void enregistreLesDeplacementsEtRenommages() throws Exception {
		Base b = exemple();
		b.getAssocNos().get("accueil").setPos("12@34");
		// Renaming adulte must also rewrite every reference to it held by other nodes.
		b.renommeNoS(b.getAssocNos().get("adulte"), "majeur.tarif");
		b.renommeNoS(b.getAssocNos().get("rappel"), "consignes");
		b.enregistre();
		// Reads back from the path the saved base reports, so every assertion below checks the
		// file rather than the objects in memory.
		Base relue = new Base("exemple", new File(b.getChemin()));
		assertEquals("12@34", relue.getAssocNos().get("accueil").getPos());
		assertFalse(relue.getAssocNos().containsKey("adulte"));
		// The rename reached the rules of the nodes that pointed at adulte: accueil's alorsAller
		// rule and reduction's final aller rule.
		assertTrue(relue.getAssocNos().get("accueil").getRegles().contains("alorsAller: majeur.tarif priorite: 1"));
		assertTrue(relue.getAssocNos().get("reduction").getRegles().endsWith("aller: majeur.tarif;"));
		// Renaming rappel also rewrote the declencher action inside the already renamed node.
		assertEquals("afficher: finAdulte; declencher: consignes;", relue.getAssocNos().get("majeur.tarif").getActions());
		// Accented text survives the save and reload.
		assertEquals("Bienvenue ! Cette base calcule votre tarif d'entrée.", relue.getMessage("bienvenue").getTexte());
		// rappel was a graph, and after being renamed it still counts as one.
		assertEquals(b.getListeGraphes().size(), relue.getListeGraphes().size());
	}

	@Test
	public void suivantsAfficherRespectentLeRaccourci() throws Exception {
		Base b = exemple();
		NoS accueil = b.getAssocNos().get("accueil");
		NoS reduction = b.getAssocNos().get("reduction");
		// The empty set is the visited accumulator the traversal fills.
		Set<NoS> tous = accueil.tousLesNoSSuivantsAafficher(new HashSet<NoS>());
		assertEquals(4, tous.size());
		reduction.setRaccourci(true);
		// With reduction flagged as a shortcut, the reachable count drops from 4 to 3.
		assertEquals(3, accueil.tousLesNoSSuivantsAafficher(new HashSet<NoS>()).size());
		// Only parents that belong to the given set are returned; for adulte these are accueil and
		// reduction.
		assertEquals(new HashSet<NoS>(Arrays.asList(accueil, reduction)), b.getAssocNos().get("adulte").parentsAffichesDans(tous));
		assertEquals(new HashSet<String>(Arrays.asList("majeur", "mineur", "oui", "non")), accueil.tousLesFaitsAttendus());
	}

	@Test
	public void decoupeActionsEtRegles() throws Exception {
		NoS n = exemple().creeNoS("n");
		// The semicolon inside the quotes does not split the action, so there are two actions, not
		// three.
		n.setActions("afficher: \"a; b\"; demander: age");
		assertEquals(2, n.listeActions().size());
		// Index 1 of the first action is its argument, and its quotes are kept.
		assertEquals("\"a; b\"", n.listeActions().get(0)[1]);
		// The malformed middle segment is dropped, which leaves two rules.
		n.setRegles("si: (a OU b) alorsAller: x priorite: 3; n'importe quoi; aller: y;");
		assertEquals(2, n.listeRegles().size());
		assertEquals("(a OU b)", n.listeRegles().get(0).premisse);
		assertEquals(3, n.listeRegles().get(0).priorite);
		assertEquals("y", n.listeRegles().get(1).cible);
		// A plain aller rule with no priorite clause gets priority 0.
		assertEquals(0, n.listeRegles().get(1).priorite);
	}
}
