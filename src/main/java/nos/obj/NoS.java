package nos.obj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Noeud d'une base : ses actions, ses règles et sa position dans le graphe.
 * Porte aussi le découpage du texte des actions et des règles, commun à la base et au moteur.
 */
public class NoS {

	/**
	 * Règle "si: premisse alorsAller: cible priorite: n" ou "aller: cible" (premisse nulle)
	 */
	public static final class Regle {
		public final String premisse;
		public final String cible;
		public final int priorite;

		Regle(String premisse, String cible, int priorite) {
			this.premisse = premisse;
			this.cible = cible;
			this.priorite = priorite;
		}
	}

	/**
	 * Mots réservés des prémisses
	 */
	public static final Set<String> OPERATEURS = new HashSet<String>(Arrays.asList("ET", "OU", "NON", "(", ")"));

	private String nom;
	private final Base base;
	/**
	 * Holds "x@y" with integers, for example "120@80". getPosX and getPosY throw on any other
	 * form.
	 */
	private String pos = "0@0";
	private boolean raccourci = false;
	private String actions = "";
	private String regles = "";

	NoS(String nom, Base base) {
		this.nom = nom;
		this.base = base;
	}

	public String getNom() {
		return nom;
	}

	void setNom(String nom) {
		this.nom = nom;
	}

	public Base getBase() {
		return base;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public int getPosX() {
		return Integer.parseInt(pos.split("@")[0].trim());
	}

	public int getPosY() {
		return Integer.parseInt(pos.split("@")[1].trim());
	}

	public boolean getRaccourci() {
		return raccourci;
	}

	public void setRaccourci(boolean raccourci) {
		this.raccourci = raccourci;
	}

	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	public String getRegles() {
		return regles;
	}

	public void setRegles(String regles) {
		this.regles = regles;
	}

	/**
	 * Ajoute ce NoS puis, s'il n'est pas raccourci, ses suivants de proche en proche.
	 */
	public Set<NoS> tousLesNoSSuivantsAafficher(Set<NoS> ens) {
		// add returns false for a NoS already in the set, which stops cycles. A raccourci NoS is
		// included, but its successors are not followed.
		if(ens.add(this) && !raccourci) {
			for(NoS n : suivants()) n.tousLesNoSSuivantsAafficher(ens);
		}
		return ens;
	}

	/**
	 * Les NoS de l'ensemble dont une règle mène à ce NoS
	 */
	public Set<NoS> parentsAffichesDans(Set<NoS> ens) {
		Set<NoS> parents = new HashSet<NoS>();
		for(NoS n : ens) {
			if(n.suivants().contains(this)) parents.add(n);
		}
		return parents;
	}

	/**
	 * Les réponses des questions et les résultats des procédures que nomment les actions
	 */
	public Set<String> tousLesFaitsAttendus() {
		Set<String> faits = new LinkedHashSet<String>();
		for(String[] a : listeActions()) {
			// Unknown question or procedure names are skipped. The set keeps action order without
			// duplicates.
			if(a[0].equals("demander:") && base.getQuestion(a[1]) != null) {
				faits.addAll(base.getQuestion(a[1]).getReponses());
			}
			else if(a[0].equals("evaluer:") && base.getProcedure(a[1]) != null) {
				faits.addAll(base.getProcedure(a[1]).getResultats());
			}
		}
		return faits;
	}

	/**
	 * Les NoS existants auxquels mènent les règles
	 */
	private Set<NoS> suivants() {
		Set<NoS> ens = new LinkedHashSet<NoS>();
		for(Regle r : listeRegles()) {
			// Targets naming no NoS are dropped.
			NoS n = base.getAssocNos().get(r.cible);
			if(n != null) ens.add(n);
		}
		return ens;
	}

	/**
	 * Les actions, chacune {mot clé, argument}, par exemple {"demander:", "age"}
	 */
	public List<String[]> listeActions() {
		List<String[]> liste = new ArrayList<String[]>();
		for(String c : clauses(actions)) {
			// With no ':', i is -1, which gives the keyword "" and the whole clause as argument.
			int i = c.indexOf(':');
			liste.add(new String[] {c.substring(0, i + 1), c.substring(i + 1).trim()});
		}
		return liste;
	}

	/**
	 * Les règles bien formées, dans l'ordre du texte
	 */
	public List<Regle> listeRegles() {
		List<Regle> liste = new ArrayList<Regle>();
		for(String c : clauses(regles)) {
			String premisse = null;
			String reste;
			// "si: a ET b alorsAller: x priorite: 2" gives premisse "a ET b", cible "x" and
			// priorite 2. The offsets 3, 11, 6 and 9 are the lengths of the keywords. Any other
			// clause is skipped.
			if(c.startsWith("si:") && c.contains("alorsAller:")) {
				premisse = c.substring(3, c.indexOf("alorsAller:")).trim();
				reste = c.substring(c.indexOf("alorsAller:") + 11);
			}
			else if(c.startsWith("aller:")) {
				reste = c.substring(6);
			}
			else continue;
			int priorite = 0;
			int i = reste.indexOf("priorite:");
			if(i >= 0) {
				try {
					// An unreadable priority counts as 0.
					priorite = Integer.parseInt(reste.substring(i + 9).trim());
				} catch (NumberFormatException e) {
					priorite = 0;
				}
				reste = reste.substring(0, i);
			}
			liste.add(new Regle(premisse, reste.trim(), priorite));
		}
		return liste;
	}

	/**
	 * Découpe une prémisse en mots : faits, ET, OU, NON, ( et )
	 */
	public static List<String> motsPremisse(String premisse) {
		// The padding splits "(a ET b)" into (, a, ET, b and ).
		String s = premisse.replace("(", " ( ").replace(")", " ) ").trim();
		return s.isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split("\\s+"));
	}

	/**
	 * Découpe un texte en clauses terminées par ';', hors des guillemets
	 */
	private static List<String> clauses(String texte) {
		List<String> liste = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean entreGuillemets = false;
		// The appended ';' flushes a last clause that has no ';'. Quote characters stay in the
		// clause text.
		for(char c : (texte + ";").toCharArray()) {
			if(c == '"') entreGuillemets = !entreGuillemets;
			if(c == ';' && !entreGuillemets) {
				String clause = sb.toString().trim();
				if(!clause.isEmpty()) liste.add(clause);
				sb.setLength(0);
			}
			else sb.append(c);
		}
		return liste;
	}
}
