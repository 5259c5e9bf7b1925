package nos;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import nos.edit.FenEdiNoS;
import nos.edit.FenGraphe;
import nos.obj.Edi;
import nos.obj.EdiNoS;
import nos.run.Moteur;

/**
 * Pilote l'interface pendant les tests : recherche de composants affichés, clics sur l'EDT.
 */
public final class Ihm {

	/**
	 * L'éditeur avec sa fenêtre principale, comme au lancement sans argument
	 */
	public static FenEdiNoS editeur() throws Exception {
		// Windows left by a previous test are closed first.
		fermeTout();
		// Static field: reset so every test starts with tracing on.
		Moteur.afficheMT = true;
		EdiNoS ed = new EdiNoS();
		// Installed before the window is built, since the code reaches the editor through
		// Edi.nos().
		Edi.forceNos(ed);
		return surEdt(() -> {
			ed.afficheFen();
			ed.prepareFest(ed.fen());
			return ed.fen();
		});
	}

	/**
	 * Copie de la base d'exemple dans un répertoire temporaire
	 */
	public static File copieExemple() throws Exception {
		File f = new File(Files.createTempDirectory("nos").toFile(), "exemple.nos");
		// Relative to the working directory; tests change only the copy.
		Files.copy(new File("NOS.BC/exemple.nos").toPath(), f.toPath());
		return f;
	}

	public static void fermeTout() throws Exception {
		surEdt(() -> {
			for(Window w : Window.getWindows()) w.dispose();
			return null;
		});
	}

	public static <T> T surEdt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<T>();
		AtomicReference<Exception> e = new AtomicReference<Exception>();
		// An exception from the callable is carried back and rethrown on the calling thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception x) {
				e.set(x);
			}
		});
		if(e.get() != null) throw e.get();
		return r.get();
	}

	/**
	 * Lance l'action sur l'EDT et attend qu'elle ait eu lieu ou qu'elle ouvre un dialogue modal
	 */
	public static void plusTard(Runnable r) throws Exception {
		// Must not be called on the EDT, where invokeAndWait throws.
		SwingUtilities.invokeLater(r);
		// Returns once r has run, or once r opens a modal dialog, whose nested event loop still
		// runs this empty task.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * Attend (5 s au plus) un composant affiché de ce type qui vérifie p
	 */
	public static <T extends Component> T trouve(Class<T> type, Predicate<T> p) throws Exception {
		// 100 tries 50 ms apart, about 5 s.
		for(int i = 0; i < 100; i++) {
			T t = surEdt(() -> {
				for(Window w : Window.getWindows()) {
					T c = cherche(w, type, p);
					if(c != null) return c;
				}
				return null;
			});
			if(t != null) return t;
			Thread.sleep(50);
		}
		throw new AssertionError("introuvable : " + type.getSimpleName());
	}

	private static <T extends Component> T cherche(Component c, Class<T> type, Predicate<T> p) {
		// Hidden components and their children are skipped, so disposed windows still listed by
		// getWindows() never match.
		if(!c.isShowing()) return null;
		// First match in depth-first order wins.
		if(type.isInstance(c) && p.test(type.cast(c))) return type.cast(c);
		if(!(c instanceof Container)) return null;
		for(Component e : ((Container) c).getComponents()) {
			T t = cherche(e, type, p);
			if(t != null) return t;
		}
		return null;
	}

	/**
	 * Clique le bouton affiché qui porte ce texte
	 */
	public static void clique(String texte) throws Exception {
		JButton b = trouve(JButton.class, x -> texte.equals(x.getText()));
		// Through plusTard, since a click opening a modal dialog would block surEdt.
		plusTard(b::doClick);
	}

	/**
	 * Choisit un article d'un menu de la barre de la fenêtre principale
	 */
	public static void menu(String menu, String article) throws Exception {
		JMenuItem item = surEdt(() -> {
			JMenuBar barre = Edi.nos().fen().getJMenuBar();
			for(int i = 0; i < barre.getMenuCount(); i++) {
				for(Component c : barre.getMenu(i).getMenuComponents()) {
					if(menu.equals(barre.getMenu(i).getText()) && article.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
				}
			}
			throw new AssertionError("pas d'article " + menu + " > " + article);
		});
		plusTard(item::doClick);
	}

	/**
	 * Répond à la question affichée
	 */
	public static void repond(String reponse) throws Exception {
		JComboBox<?> c = trouve(JComboBox.class, JComboBox::isEditable);
		surEdt(() -> {
			c.getEditor().setItem(reponse);
			return null;
		});
		clique("Valider");
	}

	/**
	 * Remplit le dialogue (JOptionPane) affiché, liste ou champ de saisie, puis OK
	 */
	public static void dialogue(String valeur) throws Exception {
		// Only inside a JOptionPane, so the combo box of the main window is not picked.
		Component c = trouve(Component.class, x -> (x instanceof JComboBox || x instanceof JTextField)
				&& SwingUtilities.getAncestorOfClass(JOptionPane.class, x) != null);
		surEdt(() -> {
			if(c instanceof JComboBox) ((JComboBox<?>) c).setSelectedItem(valeur);
			else ((JTextField) c).setText(valeur);
			return null;
		});
		clique("OK");
	}

	/**
	 * Attend le message affiché par un dialogue, puis le ferme
	 */
	public static void message(String texte) throws Exception {
		trouve(JLabel.class, l -> texte.equals(l.getText()));
		clique("OK");
	}

	/**
	 * Le texte affiché qui commence ainsi
	 */
	public static String texte(String debut) throws Exception {
		return trouve(JTextArea.class, z -> z.getText().startsWith(debut)).getText();
	}

	/**
	 * Double-clic sur un NoS de la liste de la fenêtre principale : ouvre son graphe
	 */
	public static FenGraphe.PanelGraphe ouvreGraphe(String nom) throws Exception {
		// The list outside any internal frame, the one in the main window.
		JList<?> liste = trouve(JList.class, l -> SwingUtilities.getAncestorOfClass(JInternalFrame.class, l) == null);
		surEdt(() -> {
			liste.setSelectedValue(nom, false);
			clic(liste, 2);
			return null;
		});
		// Waits for the graph panel that shows this NoS.
		return trouve(FenGraphe.PanelGraphe.class, p -> p.getListeNosAffiches().contains(Edi.nos().getBaseCourante().getAssocNos().get(nom)));
	}

	public static void clic(Component c, int nombre) {
		// A synthetic MOUSE_CLICKED at (5, 5); the click count makes it a double click for
		// listeners reading it.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, nombre, false));
	}
}
