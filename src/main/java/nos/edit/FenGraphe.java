/*
 * Internal frame that draws the NoS reachable from a root NoS as panels at absolute positions,
 * with a line for each rule between two shown panels. PanelGraphe keeps no list of its own:
 * panneaux rebuilds a NoS-to-panel map from its child components on every call, so the component
 * list is the only record of what is shown. rafraichit adds panels for reachable NoS that are not
 * yet shown, then resizes and repaints. The link, child and rename actions act on the last clicked
 * panel, held in courant and set by noduleClique, change the NoS text through Base and NoS, and
 * then refresh the graph and the main window's list.
 */
package nos.edit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nos.obj.Base;
import nos.obj.Edi;
import nos.obj.NoS;

/**
 * Fenetre affichant le graphe des NoS accessibles depuis un NoS racine.
 */
public class FenGraphe extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	private NoS racine;

	private Base base;

	private PanelGraphe panelGraphe;

	public FenGraphe(NoS racine) {
		// Flags make the frame resizable, closable, maximizable and iconifiable.
		super("", true, true, true, true);
		this.racine = racine;
		// All lookups by name go through the root's base.
		base = racine.getBase();
		majTitre();
		panelGraphe = new PanelGraphe();
		// Filled before it is wrapped, so its preferred size is already set when the scroll pane
		// is built.
		panelGraphe.rafraichit();
		getContentPane().add(new JScrollPane(panelGraphe));
		setSize(700, 500);
	}

	private void majTitre() {
		setTitle("Graphe " + racine.getNom() + " - base " + base.getNom());
	}

	/**
	 * Panneau sans layout contenant les PanelNoS et les liens entre eux
	 */
	public class PanelGraphe extends JPanel {

		private static final long serialVersionUID = 1L;

		// dernier panneau clique
		private PanelNoS courant = null;

		private PanelGraphe() {
			// Null layout: the panels keep the bounds they are given, and getTaille measures those
			// bounds.
			super(null);
		}

		// les panneaux de NoS presents, indexes par leur NoS
		private Map<NoS, PanelNoS> panneaux() {
			Map<NoS, PanelNoS> m = new HashMap<NoS, PanelNoS>();
			for (Component c : getComponents())
				if (c instanceof PanelNoS) m.put(((PanelNoS) c).getNoS(), (PanelNoS) c);
			return m;
		}

		public Set<NoS> getListeNosAffiches() {
			return new HashSet<NoS>(panneaux().keySet());
		}

		/**
		 * Only removes components; the caller has to revalidate and repaint.
		 */
		public void effaceNoS(Set<NoS> ens) {
			for (Map.Entry<NoS, PanelNoS> e : panneaux().entrySet())
				if (ens.contains(e.getKey())) remove(e.getValue());
		}

		public void ajouteNoS(PanelNoS p) {
			// A panel for the same NoS is replaced; if it was selected, the selection moves to the
			// new panel and is drawn as current.
			PanelNoS ancien = panneaux().get(p.getNoS());
			if (ancien != null) {
				remove(ancien);
				if (ancien == courant) {
					courant = p;
					p.dessineCourant();
				}
			}
			add(p);
		}

		public Dimension getTaille() {
			int l = 0, h = 0;
			for (PanelNoS p : panneaux().values()) {
				l = Math.max(l, p.getX() + p.getWidth());
				h = Math.max(h, p.getY() + p.getHeight());
			}
			// Extent of the furthest panel plus a 50 px margin: a panel at x=100 with width 120
			// gives a width of 270.
			return new Dimension(l + 50, h + 50);
		}

		public void noduleClique(PanelNoS p) {
			if (courant != null && courant != p) courant.dessineNormal();
			courant = p;
		}

		public void actionCreeLien() {
			if (courant == null) return;
			// Offers every NoS name of the base in sorted order, with the first name preselected;
			// an empty base shows no dialog.
			Object[] choix = base.getListeNoS().toArray();
			if (choix.length == 0) return;
			Object cible = JOptionPane.showInputDialog(this, "NoS vers lequel aller :", "Cr\u00e9er un lien",
					JOptionPane.QUESTION_MESSAGE, null, choix, choix[0]);
			if (cible == null) return;
			ajouteLien(courant.getNoS(), cible.toString());
			rafraichit();
		}

		public void actionCreeFils() {
			if (courant == null) return;
			String nom = demandeNom("Nom du nouveau NoS :", "");
			if (nom == null) return;
			NoS fils = base.creeNoS(nom);
			// The child goes 80 px below the selected panel in "x@y" form: a panel at (40,100)
			// gives "40@180".
			fils.setPos(courant.getX() + "@" + (courant.getY() + 80));
			ajouteLien(courant.getNoS(), nom);
			// Added before rafraichit, which then sees the child as already shown and does not add
			// a second panel for it.
			ajouteNoS(new PanelNoS(fils, this));
			rafraichit();
			Edi.nos().refreshListeNoS();
		}

		public void actionRenommeNoS() {
			if (courant == null) return;
			NoS n = courant.getNoS();
			String nom = demandeNom("Nouveau nom :", n.getNom());
			if (nom == null) return;
			base.renommeNoS(n, nom);
			courant.repaint();
			// The title names the root, so it is rewritten only when the root itself was renamed.
			if (n == racine) majTitre();
			Edi.nos().refreshListeNoS();
		}

		// ajoute la regle "aller: cible;" aux regles du NoS
		private void ajouteLien(NoS n, String cible) {
			String r = n.getRegles();
			// Closes the last rule before appending: "aller: a" becomes "aller: a;\naller: b;",
			// while empty rules become just "aller: b;".
			if (!r.trim().isEmpty() && !r.trim().endsWith(";")) r = r + ";";
			if (!r.isEmpty() && !r.endsWith("\n")) r = r + "\n";
			n.setRegles(r + "aller: " + cible + ";");
		}

		// demande un nom de NoS ; renvoie null si abandon ou nom refuse
		private String demandeNom(String question, String initial) {
			String nom = JOptionPane.showInputDialog(this, question, initial);
			if (nom == null) return null;
			nom = nom.trim();
			// Keeping the unchanged name counts as cancelling.
			if (!initial.isEmpty() && nom.equals(initial)) return null;
			String refus = null;
			if (nom.isEmpty()) refus = "Le nom ne peut pas \u00eatre vide";
			else if (base.getAssocNos().containsKey(nom)) refus = "Le NoS " + nom + " existe d\u00e9j\u00e0";
			if (refus != null) {
				JOptionPane.showMessageDialog(this, refus, "Nom refus\u00e9", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			return nom;
		}

		// ajoute les NoS a afficher qui ne le sont pas encore, puis redessine
		private void rafraichit() {
			Set<NoS> affiches = getListeNosAffiches();
			// The reachable set does not go past a NoS marked raccourci.
			for (NoS n : racine.tousLesNoSSuivantsAafficher(new HashSet<NoS>()))
				if (!affiches.contains(n)) add(new PanelNoS(n, this));
			// The preferred size follows the panels so the scroll pane can scroll to all of them.
			setPreferredSize(getTaille());
			revalidate();
			repaint();
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Map<NoS, PanelNoS> m = panneaux();
			for (PanelNoS p : m.values()) {
				Rectangle a = p.getBounds();
				// Rules whose target has no shown panel are skipped; lines run from centre to
				// centre and are drawn before the child panels paint over them.
				for (NoS.Regle r : p.getNoS().listeRegles()) {
					PanelNoS q = m.get(base.getAssocNos().get(r.cible));
					if (q == null) continue;
					Rectangle b = q.getBounds();
					g.drawLine((int) a.getCenterX(), (int) a.getCenterY(), (int) b.getCenterX(), (int) b.getCenterY());
				}
			}
		}
	}
}
