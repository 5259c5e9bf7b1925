package nos.edit.nos;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.obj.NoS;
import nos.utils.ToolNos;

/**
 * Fenêtre d'édition des actions et des règles d'un NoS
 */
@SuppressWarnings("serial")
public class FenNos extends JInternalFrame implements InternalFrameListener {

	/**
	 * NoS édité
	 */
	private NoS nos;

	/**
	 * Zones de texte des actions et des règles
	 */
	private JTextArea zoneActions = new JTextArea(6, 40), zoneRegles = new JTextArea(6, 40);

	/**
	 * Palette d'édition ouverte (null si aucune)
	 */
	private PaletteNoS palette;

	/**
	 * Menu bar en cours
	 */
	private JMenuBar menuBar;

	/**
	 * Constructeur de la fenêtre
	 * @param n NoS à éditer
	 */
	public FenNos(NoS n){
		super("NoS " + n.getNom(), true, true, true, true);
		// Listens to itself to swap the main window's menu bar on activation and deactivation.
		addInternalFrameListener(this);
		nos = n;

		// les deux zones, chacune avec son auto-complétion
		zoneActions.setText(n.getActions());
		zoneRegles.setText(n.getRegles());
		// Each area gets its own completer, and both start empty.
		installeAutoTyper(zoneActions, new AutoTyperActions(zoneActions, new TrieCompleter(new ArrayList<String>())));
		installeAutoTyper(zoneRegles, new AutoTyperRegles(zoneRegles, new TrieCompleter(new ArrayList<String>())));

		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(zone("Actions", zoneActions));
		panel.add(zone("Règles", zoneRegles));
		getContentPane().add(panel, BorderLayout.CENTER);

		// bouton Valider
		JButton boutonValider = new JButton("Valider");
		boutonValider.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				valide();
			}
		});
		JPanel bas = new JPanel();
		bas.add(boutonValider);
		getContentPane().add(bas, BorderLayout.SOUTH);

		// barre de menus
		FenEdiNoS ed = (FenEdiNoS)Edi.nos().fen();
		// Builds a fresh bar from the main menus plus the NoS menu. It is kept in menuBar and
		// reinstalled whenever this frame is activated.
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(menuNoS());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);

		// Sizes the frame from the rows and columns of the text areas.
		pack();
	}

	/**
	 * Panneau titré contenant une zone de texte défilante
	 */
	private JPanel zone(String titre, JTextArea zone){
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JLabel(titre), BorderLayout.NORTH);
		p.add(new JScrollPane(zone), BorderLayout.CENTER);
		return p;
	}

	/**
	 * Ctrl+Espace : complétion, Tab : choix de la complétion
	 * (la liaison WHEN_FOCUSED remplace l'insertion d'une tabulation)
	 */
	private void installeAutoTyper(JTextArea zone, AutoTyper at){
		zone.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "completer");
		zone.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "choisir");
		// Both areas use the same action names. Each area's ActionMap holds the actions of its own
		// AutoTyper.
		zone.getActionMap().put("completer", at.completeAction);
		zone.getActionMap().put("choisir", at.selectAction);
	}

	/**
	 * Recopie les textes des zones dans le NoS
	 */
	private void valide(){
		// Text is copied as is. Rules are parsed only when read through listeRegles.
		nos.setActions(zoneActions.getText());
		nos.setRegles(zoneRegles.getText());
	}

	public NoS getNoS(){
		return nos;
	}

	public JTextArea getZoneTexteActions(){
		return zoneActions;
	}

	public JTextArea getZoneTexteRegles(){
		return zoneRegles;
	}

	/**
	 * Nouveau menu NoS : palette d'édition, valider, fermer
	 */
	public JMenu menuNoS(){
		JMenu menu = new JMenu("NoS");
		JMenuItem item = new JMenuItem("Palette d'édition");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// There is at most one palette per window, registered with the base so that
				// closing the base disposes it. A second request only selects it, and a veto is
				// ignored.
				if(palette == null){
					palette = new PaletteNoS(FenNos.this);
					nos.getBase().ajouteFen(palette);
					((FenEdiNoS)Edi.nos().fen()).ouvreInternalFrame(palette);
				}else{
					try { palette.setSelected(true); } catch(PropertyVetoException x) {}
				}
			}
		});
		menu.add(item);
		item = new JMenuItem("Valider");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				valide();
			}
		});
		menu.add(item);
		item = new JMenuItem("Fermer");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// checkDerniereFen restores the main menu bar if this was the last window.
				ToolNos.fermeFen(FenNos.this);
				((FenEdiNoS)Edi.nos().fen()).checkDerniereFen();
			}
		});
		menu.add(item);
		return menu;
	}

	/**
	 * Appelé par la palette à sa fermeture
	 */
	public void fermePalette(){
		// Lets the menu open a new palette next time.
		palette = null;
	}

	public void internalFrameActivated(InternalFrameEvent e){
		// Each activation reinstalls this frame's bar, and deactivation puts back the main bar.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	public void internalFrameClosing(InternalFrameEvent e){
		ToolNos.fermeFen(this);
	}

	public void internalFrameDeactivated(InternalFrameEvent e){
		((FenEdiNoS)Edi.nos().fen()).setMenuBar();
	}

	public void internalFrameClosed(InternalFrameEvent e){
		// dispose() passe toujours par ici : on recopie les textes et on ferme la palette
		valide();
		// The field is cleared before dispose, so a fermePalette call made while the palette
		// closes finds nothing left to close.
		PaletteNoS p = palette;
		palette = null;
		if(p != null) p.dispose();
	}

	public void internalFrameOpened(InternalFrameEvent e){}
	public void internalFrameIconified(InternalFrameEvent e){}
	public void internalFrameDeiconified(InternalFrameEvent e){}
}
