package nos.run;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JInternalFrame;

import nos.edit.FenEdiNoS;
import nos.obj.Base;
import nos.obj.Edi;
import nos.obj.NoS;
import nos.obj.Procedure;

/**
 * Moteur d'inférence : exécute les actions du NoS courant, puis suit la règle satisfaite de plus
 * haute priorité, jusqu'à ce qu'aucune règle ne se déclenche.
 * Une action qui interroge l'utilisateur suspend le moteur jusqu'à l'appel de retourne().
 */
public class Moteur {

	/**
	 * Trace chaque étape dans la zone de messages de la fenêtre principale
	 */
	public static boolean afficheMT = true;

	public enum Contexte { Lancement }

	public enum ModeExecutionProc { Mixte }

	/**
	 * Cadre d'exécution : le NoS courant et sa prochaine action. declencher: en empile un.
	 */
	public static class Cible {
		private NoS nos;
		/**
		 * Index into listeActions(); once past the end, the rules of the NoS are tested.
		 */
		private int prochaineAction = 0;

		Cible(NoS n) {
			nos = n;
		}

		public NoS getNoS() {
			return nos;
		}
	}

	private final NoS depart;
	private final ModeExecutionProc mode;
	/**
	 * Top is the NoS being run; declencher: pushes over the current frame, which resumes when the
	 * pushed one ends.
	 */
	private final Deque<Cible> pile = new ArrayDeque<Cible>();
	private final List<String> parcours = new ArrayList<String>();
	private Memoire memoire;
	/**
	 * Name of the last action run; retourne() prefixes the result with it.
	 */
	private String actionEnAttente;

	public Moteur(NoS n, Contexte contexte, ModeExecutionProc mode) {
		depart = n;
		this.mode = mode;
	}

	/**
	 * Returns at the first action that waits for the user; retourne() continues from there.
	 */
	public void declencheAvec(Memoire m) {
		memoire = m;
		entre(depart);
		avance();
	}

	public Cible getCible() {
		return pile.peek();
	}

	public Memoire getBaseFaits() {
		return memoire;
	}

	/**
	 * Les noms des NoS parcourus, dans l'ordre
	 */
	public List<String> getParcours() {
		return parcours;
	}

	/**
	 * Reprend après l'action en attente, en ajoutant le fait "action resultat" si resultat n'est pas nul
	 */
	public void retourne(String resultat) {
		// Null, from OK on a message or a cancelled simulation, adds no fact.
		if(resultat != null) memoire.ajouteFait(actionEnAttente + " " + resultat);
		avance();
	}

	private void entre(NoS n) {
		pile.push(new Cible(n));
		parcours.add(n.getNom());
		trace("NoS <" + n.getNom() + ">");
	}

	private void trace(String s) {
		if(afficheMT) Edi.nos().montre(s);
	}

	/**
	 * Exécute jusqu'à une action qui attend l'utilisateur, ou jusqu'à la fin du lancement
	 */
	private void avance() {
		while(!pile.isEmpty()) {
			Cible c = pile.peek();
			List<String[]> actions = c.nos.listeActions();
			if(c.prochaineAction < actions.size()) {
				// The index moves past the action before it runs, so retourne() resumes with the
				// next action.
				if(execute(actions.get(c.prochaineAction++), c.nos.getBase())) return;
			}
			else {
				// la règle déclenchée remplace le NoS ; sans règle, on revient au graphe appelant
				NoS suivant = regleDeclenchee(c.nos);
				// Popped before entering the next NoS: the followed NoS replaces this frame, so a
				// cycle of rules does not grow the stack.
				pile.pop();
				if(suivant != null) entre(suivant);
			}
		}
		// Reached only once the stack is empty, never while an action waits.
		Edi.nos().afficheFinLancement(this);
	}

	/**
	 * @return vrai si l'action attend un retour
	 */
	private boolean execute(String[] action, Base base) {
		String motCle = action[0];
		String nom = action[1];
		trace(motCle + " " + nom);
		// Set for every action, so retourne() names the action that paused.
		actionEnAttente = nom;
		if(motCle.equals("demander:") && base.getQuestion(nom) != null) {
			Edi.nos().poseQuestion(base.getQuestion(nom), this);
			return true;
		}
		if(motCle.equals("afficher:") && base.contientMessage(nom)) {
			Edi.nos().affiche(base.getMessage(nom), this);
			return true;
		}
		// A quoted text is shown without its quotes. Length above 1 keeps a lone quote out, since
		// substring(1, 0) would throw.
		if(motCle.equals("afficher:") && nom.length() > 1 && nom.startsWith("\"") && nom.endsWith("\"")) {
			Edi.nos().affiche(nom.substring(1, nom.length() - 1), this);
			return true;
		}
		if(motCle.equals("evaluer:") && base.getProcedure(nom) != null) {
			evalue(base.getProcedure(nom));
			// The engine stays paused whatever evalue() does; only a call to retourne() resumes
			// it.
			return true;
		}
		if(motCle.equals("declencher:") && base.getAssocNos().containsKey(nom)) {
			entre(base.getAssocNos().get(nom));
			// Not a pause: the pushed NoS runs at once in the same loop.
			return false;
		}
		Edi.nos().montreAvertissement("Action ignorée, inconnue dans la base " + base.getNom() + " : " + motCle + " " + nom);
		return false;
	}

	/**
	 * En mode Mixte, construit la classe de la procédure, ou la simule si elle n'en a pas ou ne
	 * peut pas être construite
	 */
	private void evalue(Procedure p) {
		Object o = null;
		if(mode == ModeExecutionProc.Mixte && p.getClasse() != null) {
			try {
				// The class needs a public constructor taking the Moteur.
				o = Class.forName(p.getClasse()).getConstructor(Moteur.class).newInstance(this);
			} catch (Exception | LinkageError e) {
				Edi.nos().montreAvertissement("Procédure " + p.getNom() + " simulée, classe " + p.getClasse() + " : " + e);
			}
		}
		if(o == null) {
			Edi.nos().simuleProc(p, this);
		}
		else if(o instanceof JInternalFrame) {
			JInternalFrame f = (JInternalFrame) o;
			Edi.nos().getBaseCourante().ajouteFen(f);
			((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
			f.setVisible(true);
		}
	}

	/**
	 * La cible de la règle satisfaite de plus haute priorité (la première à égalité), ou null
	 */
	private NoS regleDeclenchee(NoS n) {
		NoS.Regle choisie = null;
		for(NoS.Regle r : n.listeRegles()) {
			// Strict >: at equal priority the first rule listed wins. A null premise always holds.
			if((choisie == null || r.priorite > choisie.priorite)
					&& (r.premisse == null || memoire.satisfait(r.premisse))) {
				choisie = r;
			}
		}
		if(choisie == null) return null;
		NoS suivant = n.getBase().getAssocNos().get(choisie.cible);
		// An unknown target gives null, and the launch goes back to the calling frame.
		if(suivant == null) {
			Edi.nos().montreAvertissement("NoS <" + choisie.cible + "> introuvable depuis <" + n.getNom() + ">");
		}
		return suivant;
	}
}
