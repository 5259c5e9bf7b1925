package nos.run;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nos.obj.NoS;

/**
 * Base de faits d'un lancement : chaque fait a un nom et une valeur (vide pour un fait seul)
 */
public class Memoire {

	private final Map<String, String> faits = new LinkedHashMap<String, String>();

	/**
	 * @param fait "nom valeur" ou "nom"
	 */
	public void ajouteFait(String fait) {
		// Only the first space splits: "age 12 ans" gives name "age", value "12 ans". A name seen
		// again replaces its value but keeps its first place.
		String[] f = fait.trim().split(" ", 2);
		faits.put(f[0], f.length > 1 ? f[1].trim() : "");
	}

	/**
	 * Null for an unknown name, an empty string for a fact without value.
	 */
	public String valeur(String nom) {
		return faits.get(nom);
	}

	/**
	 * Les faits sous la forme "nom valeur", dans l'ordre où ils ont été établis
	 */
	public List<String> getFaits() {
		List<String> l = new ArrayList<String>();
		// The trim drops the trailing space of a fact without value.
		for(Map.Entry<String, String> e : faits.entrySet()) l.add((e.getKey() + " " + e.getValue()).trim());
		return l;
	}

	/**
	 * Teste une prémisse : un mot est vrai quand c'est le nom ou la valeur d'un fait ;
	 * NON( ) est prioritaire sur ET, lui-même prioritaire sur OU.
	 */
	public boolean satisfait(String premisse) {
		List<String> mots = new ArrayList<String>(NoS.motsPremisse(premisse));
		// An empty premise holds; ou() alone would return false for it.
		return mots.isEmpty() || ou(mots);
	}

	private boolean ou(List<String> mots) {
		boolean v = et(mots);
		while(!mots.isEmpty() && mots.get(0).equals("OU")) {
			mots.remove(0);
			// Non-short-circuit | and &: the right operand is always parsed, so its words are
			// consumed even when the result is already known.
			v = et(mots) | v;
		}
		return v;
	}

	private boolean et(List<String> mots) {
		boolean v = non(mots);
		while(!mots.isEmpty() && mots.get(0).equals("ET")) {
			mots.remove(0);
			v = non(mots) & v;
		}
		return v;
	}

	private boolean non(List<String> mots) {
		// A missing operand counts as false.
		if(mots.isEmpty()) return false;
		String mot = mots.remove(0);
		if(mot.equals("NON")) return !non(mots);
		if(mot.equals("(")) {
			boolean v = ou(mots);
			// A missing closing bracket is tolerated.
			if(!mots.isEmpty() && mots.get(0).equals(")")) mots.remove(0);
			return v;
		}
		// A word matches the name or value of any fact, whichever fact it belongs to.
		return faits.containsKey(mot) || faits.containsValue(mot);
	}
}
