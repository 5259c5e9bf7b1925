package nos.obj;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JInternalFrame;

/**
 * Base de NoS lue dans un fichier de propriétés (UTF-8) dont les clés sont
 * &lt;type&gt;.&lt;champ&gt;.&lt;nom&gt;, par exemple nos.actions.accueil ou question.reponses.age
 */
public class Base {
	private final String nom;
	private final File fichier;
	private final Properties proprietes = new Properties();
	private final Map<String, NoS> assocNos = new TreeMap<String, NoS>();
	private final Map<String, Question> questions = new TreeMap<String, Question>();
	private final Map<String, Procedure> procedures = new TreeMap<String, Procedure>();
	private final Map<String, Message> messages = new TreeMap<String, Message>();
	private final List<JInternalFrame> fenetres = new ArrayList<JInternalFrame>();

	Base(String nom, File fichier) throws IOException {
		this.nom = nom;
		this.fichier = fichier;
		try (Reader r = Files.newBufferedReader(fichier.toPath(), StandardCharsets.UTF_8)) {
			proprietes.load(r);
		}
		for(String cle : proprietes.stringPropertyNames()) {
			// The limit of 3 keeps dots in names: nos.actions.a.b gives the NoS "a.b". Keys with
			// fewer than three parts are skipped but still saved back.
			String[] k = cle.split("\\.", 3);
			if(k.length < 3) continue;
			String v = proprietes.getProperty(cle).trim();
			if(k[0].equals("nos")) {
				// Any of the three nos.* keys creates the NoS. Missing fields keep the NoS
				// defaults.
				NoS n = creeNoS(k[2]);
				if(k[1].equals("pos")) n.setPos(v);
				else if(k[1].equals("actions")) n.setActions(v);
				else if(k[1].equals("regles")) n.setRegles(v);
			}
			else if(k[0].equals("question")) {
				// Reponses accumulate across keys, and liste drops empty items.
				Question q = questions.computeIfAbsent(k[2], Question::new);
				if(k[1].equals("texte")) q.texte = v;
				else if(k[1].equals("reponses")) q.reponses.addAll(liste(v));
			}
			else if(k[0].equals("procedure")) {
				Procedure p = procedures.computeIfAbsent(k[2], Procedure::new);
				if(k[1].equals("classe")) p.classe = v;
				else if(k[1].equals("resultats")) p.resultats.addAll(liste(v));
			}
			else if(k[0].equals("message") && k[1].equals("texte")) {
				// Only message.texte is read. Other message keys are only kept for saving.
				messages.computeIfAbsent(k[2], Message::new).texte = v;
			}
		}
	}

	private static List<String> liste(String v) {
		List<String> l = new ArrayList<String>();
		// "oui; non;;" gives [oui, non].
		for(String s : v.split(";")) if(!s.trim().isEmpty()) l.add(s.trim());
		return l;
	}

	/**
	 * Réécrit le fichier : les propriétés lues, dont les clés nos.* sont refaites depuis les NoS
	 */
	public void enregistre() throws IOException {
		// Every nos.* key is dropped first, so a renamed NoS leaves no stale key. This includes
		// nos.* keys that were ignored on load. Other keys are written back as read.
		proprietes.keySet().removeIf(cle -> cle.toString().startsWith("nos."));
		for(NoS n : assocNos.values()) {
			proprietes.setProperty("nos.pos." + n.getNom(), n.getPos());
			proprietes.setProperty("nos.actions." + n.getNom(), n.getActions());
			proprietes.setProperty("nos.regles." + n.getNom(), n.getRegles());
		}
		try (Writer w = Files.newBufferedWriter(fichier.toPath(), StandardCharsets.UTF_8)) {
			proprietes.store(w, "Base " + nom);
		}
	}

	public String getNom() {
		return nom;
	}

	public String getChemin() {
		return fichier.getAbsolutePath();
	}

	public Map<String, NoS> getAssocNos() {
		return assocNos;
	}

	/**
	 * Crée le NoS de ce nom s'il n'existe pas, et le renvoie
	 */
	public NoS creeNoS(String nomNoS) {
		// An existing name returns the existing NoS untouched.
		return assocNos.computeIfAbsent(nomNoS, n -> new NoS(n, this));
	}

	/**
	 * Renomme le NoS et les références alorsAller:, aller: et declencher: qui le nomment
	 */
	public void renommeNoS(NoS n, String nouveauNom) {
		// Matches the keyword and spaces, then the exact old name followed by a space, ';' or the
		// end. Renaming "a" to "b" turns "aller: a;" into "aller: b;" but leaves "aller: ab;"
		// alone. quote and quoteReplacement keep regex characters, and $ or \ in names, literal.
		Pattern p = Pattern.compile("((?:alorsAller|aller|declencher):\\s*)" + Pattern.quote(n.getNom()) + "(?=[\\s;]|$)");
		String remplacement = "$1" + Matcher.quoteReplacement(nouveauNom);
		for(NoS autre : assocNos.values()) {
			autre.setActions(p.matcher(autre.getActions()).replaceAll(remplacement));
			autre.setRegles(p.matcher(autre.getRegles()).replaceAll(remplacement));
		}
		// The map is keyed by name, so the entry is removed under the old name before setNom. A
		// new name already in use would replace that NoS.
		assocNos.remove(n.getNom());
		n.setNom(nouveauNom);
		assocNos.put(nouveauNom, n);
	}

	public List<String> getListeNoS() {
		// A copy, in name order.
		return new ArrayList<String>(assocNos.keySet());
	}

	public List<String> getListeQuestions() {
		return new ArrayList<String>(questions.keySet());
	}

	public List<String> getListeProcs() {
		return new ArrayList<String>(procedures.keySet());
	}

	public List<String> getListeMessages() {
		return new ArrayList<String>(messages.keySet());
	}

	/**
	 * Les graphes : les NoS auxquels ne mène aucune règle d'un autre NoS
	 */
	public List<String> getListeGraphes() {
		Set<String> cibles = new TreeSet<String>();
		for(NoS n : assocNos.values()) {
			for(NoS.Regle r : n.listeRegles()) {
				// Self-loops do not count, so a NoS reached only from itself stays a graph.
				if(!r.cible.equals(n.getNom())) cibles.add(r.cible);
			}
		}
		List<String> graphes = getListeNoS();
		graphes.removeAll(cibles);
		return graphes;
	}

	/**
	 * Les faits cités dans les prémisses des règles
	 */
	public Set<String> getListeFaitsAppeles() {
		Set<String> faits = new TreeSet<String>();
		for(NoS n : assocNos.values()) {
			for(NoS.Regle r : n.listeRegles()) {
				if(r.premisse != null) faits.addAll(NoS.motsPremisse(r.premisse));
			}
		}
		// Leaves facts only, without operators.
		faits.removeAll(NoS.OPERATEURS);
		return faits;
	}

	/**
	 * Les faits cités, plus les réponses des questions et les résultats des procédures
	 */
	public Set<String> getListeFaitsTotale() {
		Set<String> faits = getListeFaitsAppeles();
		for(Question q : questions.values()) faits.addAll(q.getReponses());
		for(Procedure p : procedures.values()) faits.addAll(p.getResultats());
		return faits;
	}

	/**
	 * Les questions, les procédures, les graphes, puis chaque message sous la forme (afficher)nom
	 */
	public List<String> getListeActionsPlusAfficher() {
		List<String> actions = getListeQuestions();
		actions.addAll(getListeProcs());
		actions.addAll(getListeGraphes());
		for(String m : messages.keySet()) actions.add("(afficher)" + m);
		return actions;
	}

	/**
	 * Le mot clé de l'action qui appelle ce nom : demander:, evaluer: ou declencher:
	 */
	public String getTypeDeProc(String nomAction) {
		// If a name is both a question and a procedure, demander: wins, and evaluer: wins over
		// declencher:.
		if(questions.containsKey(nomAction)) return "demander:";
		if(procedures.containsKey(nomAction)) return "evaluer:";
		if(assocNos.containsKey(nomAction)) return "declencher:";
		return null;
	}

	public boolean contientMessage(String nomMessage) {
		return messages.containsKey(nomMessage);
	}

	public Question getQuestion(String nomQuestion) {
		return questions.get(nomQuestion);
	}

	public Procedure getProcedure(String nomProc) {
		return procedures.get(nomProc);
	}

	public Message getMessage(String nomMessage) {
		return messages.get(nomMessage);
	}

	/**
	 * Enregistre une fenêtre de la base, fermée avec elle
	 */
	public void ajouteFen(JInternalFrame f) {
		fenetres.add(f);
	}

	/**
	 * Package-private, called by Edi.fermeBase. The list is emptied so that no window is disposed
	 * twice.
	 */
	void fermeFenetres() {
		for(JInternalFrame f : fenetres) f.dispose();
		fenetres.clear();
	}
}
