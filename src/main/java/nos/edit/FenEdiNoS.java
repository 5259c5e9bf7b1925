/*
 * Builds the main window: a combo of open base names above a scrollable list of the current base's
 * NoS names on the left, a desktop for internal frames in the centre and a read-only message area
 * at the bottom. The window keeps no base state of its own; the combo and the list mirror what the
 * shared Edi.nos() instance holds, so ajouteBase, retireBase and afficheBase reread the current
 * base each time. Choosing a combo entry sets the current base, and double-clicking a NoS opens
 * its graph as a FenGraphe registered with its base. Each menu bar is built new by menuBarEdinos
 * and menuBase, so other windows can add their own menus, and setMenuBar puts the plain bar back.
 */
package nos.edit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import nos.obj.Base;
import nos.obj.Edi;
import nos.obj.EdiNoS;
import nos.utils.FenAide;
import nos.utils.ToolNos;

/**
 * Fenêtre principale : la liste des bases ouvertes, les NoS de la base courante,
 * le bureau des fenêtres internes et la zone de messages.
 */
@SuppressWarnings("serial")
public class FenEdiNoS extends JFrame {

	/**
	 * Each base name appears once, because ajouteBase checks the index before adding.
	 */
	private DefaultComboBoxModel<String> modeleBases = new DefaultComboBoxModel<String>();
	private JComboBox<String> comboBases = new JComboBox<String>(modeleBases);
	private JList<String> listeNoS = new JList<String>();
	private JDesktopPane bureau = new JDesktopPane();
	private JTextArea zoneMessages = new JTextArea(8, 80);

	public FenEdiNoS() {
		super("EdiNoS");
		zoneMessages.setEditable(false);
		comboBases.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selection can be null, for example when afficheBase selects null because no
				// base is current; the current base is then left unchanged, but the list is still
				// refreshed.
				if(comboBases.getSelectedItem() != null) {
					// setBaseCourante looks the name up in the open bases, so a name that is not
					// open makes the current base null.
					Edi.nos().setBaseCourante((String) comboBases.getSelectedItem());
				}
				refreshListeNoS();
			}
		});
		// un double-clic sur un NoS ouvre son graphe
		listeNoS.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Requires a selected value, so a double-click with nothing selected does nothing.
				if(e.getClickCount() == 2 && listeNoS.getSelectedValue() != null) {
					Base b = Edi.nos().getBaseCourante();
					FenGraphe f = new FenGraphe(b.getAssocNos().get(listeNoS.getSelectedValue()));
					// Registering the frame with the base lets closing the base dispose of it
					// along with the base's other windows.
					b.ajouteFen(f);
					ouvreInternalFrame(f);
				}
			}
		});
		JPanel gauche = new JPanel(new BorderLayout());
		gauche.add(comboBases, BorderLayout.NORTH);
		JScrollPane defileNoS = new JScrollPane(listeNoS);
		defileNoS.setPreferredSize(new Dimension(220, 400));
		gauche.add(defileNoS, BorderLayout.CENTER);
		getContentPane().add(gauche, BorderLayout.WEST);
		getContentPane().add(bureau, BorderLayout.CENTER);
		getContentPane().add(new JScrollPane(zoneMessages), BorderLayout.SOUTH);
		setMenuBar();
	}

	/**
	 * @return une nouvelle barre de menus portant le menu EdiNoS
	 */
	public JMenuBar menuBarEdinos() {
		JMenuBar barre = new JMenuBar();
		JMenu menu = new JMenu("EdiNoS");
		// A key of 0 means the item gets no accelerator (see item).
		menu.add(item("Aide", 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ouvreInternalFrame(new FenAide("aide.rtf", "Aide EdiNoS"));
			}
		}));
		menu.add(item("Quitter", KeyEvent.VK_Q, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		}));
		barre.add(menu);
		return barre;
	}

	/**
	 * @return un nouveau menu Base
	 */
	public JMenu menuBase() {
		JMenu menu = new JMenu("Base");
		menu.add(item("Ouvrir...", KeyEvent.VK_O, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser choix = new JFileChooser(Edi.nos().getRepertoireTravail());
				if(choix.showOpenDialog(FenEdiNoS.this) == JFileChooser.APPROVE_OPTION) {
					// creeBase names the base after the file name minus its last extension, for
					// example "animaux.properties" gives "animaux"; choosing a name that is
					// already open only selects that base.
					Edi.nos().creeBase(choix.getSelectedFile());
				}
			}
		}));
		menu.add(item("Enregistrer", KeyEvent.VK_S, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Base b = Edi.nos().getBaseCourante();
				if(b == null) {
					Edi.nos().message("Aucune base ouverte");
					return;
				}
				try {
					// enregistre rewrites the file, rebuilding every nos.* key from the NoS; any
					// IOException is reported with the file's absolute path.
					b.enregistre();
					montre("Base enregistrée : " + b.getChemin());
				} catch (IOException ex) {
					Edi.nos().message("Erreur d'enregistrement de " + b.getChemin() + " : " + ex.getMessage());
				}
			}
		}));
		menu.add(item("Lancer le graphe", 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(listeNoS.getSelectedValue() == null) {
					Edi.nos().message("Sélectionnez dans la liste le NoS à lancer");
					return;
				}
				((EdiNoS) Edi.nos()).run(Edi.nos().getBaseCourante().getChemin(), listeNoS.getSelectedValue(), true);
			}
		}));
		menu.add(item("Fermer", 0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(Edi.nos().getBaseCourante() != null) {
					// fermeBase disposes the base's registered windows; if that base was current,
					// the first remaining base in name order becomes current, or null if none
					// remain.
					Edi.nos().fermeBase(Edi.nos().getBaseCourante().getNom());
				}
			}
		}));
		return menu;
	}

	private JMenuItem item(String texte, int touche, ActionListener a) {
		JMenuItem item = new JMenuItem(texte);
		// The shortcut combines the key with the modifiers returned by ToolNos.renvoieModifiers().
		if(touche != 0) item.setAccelerator(KeyStroke.getKeyStroke(touche, ToolNos.renvoieModifiers()));
		item.addActionListener(a);
		return item;
	}

	/**
	 * Remet la barre de menus de la fenêtre principale
	 */
	public void setMenuBar() {
		JMenuBar barre = menuBarEdinos();
		barre.add(menuBase());
		setJMenuBar(barre);
		// Revalidate so the replaced bar is laid out at once.
		getRootPane().revalidate();
	}

	/**
	 * Remet la barre de menus principale quand il ne reste aucune fenêtre interne
	 */
	public void checkDerniereFen() {
		// The plain bar is restored only once the desktop holds no frames at all.
		if(bureau.getAllFrames().length == 0) setMenuBar();
	}

	/**
	 * Ajoute la fenêtre au bureau en cascade, l'affiche et la sélectionne
	 */
	public void ouvreInternalFrame(JInternalFrame f) {
		// Cascades by frame count modulo 10: with 12 frames present n is 2, giving (80,80); with
		// 10 present the next frame goes back to (20,20).
		int n = bureau.getAllFrames().length % 10;
		f.setLocation(20 + 30 * n, 20 + 30 * n);
		ouvreInternalFrameSansPositionner(f);
	}

	public void ouvreInternalFrameSansPositionner(JInternalFrame f) {
		bureau.add(f);
		f.setVisible(true);
		try {
			// Selection can be vetoed; the veto message then goes to the message area.
			f.setSelected(true);
		} catch (PropertyVetoException e) {
			montre(e.getMessage());
		}
	}

	public void montre(String s) {
		zoneMessages.append(s + "\n");
		// Moving the caret to the end scrolls the area to the newest line.
		zoneMessages.setCaretPosition(zoneMessages.getDocument().getLength());
	}

	public void ajouteBase(String nom) {
		if(modeleBases.getIndexOf(nom) < 0) modeleBases.addElement(nom);
		afficheBase();
	}

	public void retireBase(String nom) {
		modeleBases.removeElement(nom);
		afficheBase();
	}

	/**
	 * Sélectionne la base courante dans la liste des bases et montre ses NoS
	 */
	public void afficheBase() {
		Base b = Edi.nos().getBaseCourante();
		// Selecting the name can fire the combo's listener, which only sets the same base as
		// current again.
		comboBases.setSelectedItem(b == null ? null : b.getNom());
		refreshListeNoS();
	}

	public void refreshListeNoS() {
		Base b = Edi.nos().getBaseCourante();
		// Names come from getListeNoS, which follows the keys of a TreeMap, so they appear sorted;
		// with no current base the list is emptied.
		listeNoS.setListData(b == null ? new String[0] : b.getListeNoS().toArray(new String[0]));
	}
}
