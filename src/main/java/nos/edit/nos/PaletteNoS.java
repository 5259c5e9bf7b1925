/*
 * A Swing internal frame serving as an editing palette for one NoS window (FenNos). Its buttons
 * insert keywords into that window's action or rule text areas. A list shows names taken from the
 * base, and a single click inserts the selected name. The combo box picks which names are shown,
 * and both the combo and the check box go through actionPerformed, which refills the one shared
 * list model. Most keyword buttons also switch the combo to the list that fits the expected
 * argument. The frame's listener callbacks swap the main editor window's menu bar and notify the
 * owning FenNos when the palette is closed.
 */
package nos.edit.nos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.utils.ToolNos;

/**
 * Palette d'édition rattachée à la fenêtre d'un cadre NoS
 */
@SuppressWarnings("serial")
public class PaletteNoS extends JInternalFrame implements ActionListener, InternalFrameListener {

	/**
	 * Case à cocher : liste locale / liste de la base
	 */
	private JCheckBox checkBox = new JCheckBox(" Liste locale   ");
	
	/**
	 * Boutons.
	 */
	private JButton
		boutonDemander = new JButton("demander"),
		boutonEvaluer = new JButton("evaluer"),
		boutonDeclencher = new JButton("declencher"),
		boutonAfficher = new JButton("afficher"),
		boutonSi = new JButton("si"), 
		boutonEt = new JButton("ET"),
		boutonOu = new JButton("OU"),
		boutonNon = new JButton("NON"),
		boutonParOuv = new JButton("("),
		boutonParFerm = new JButton(")"),
		boutonAlorsAller = new JButton("alorsAller"),
		boutonPriorite = new JButton("priorite"),
		boutonAller = new JButton("aller");
		
	/**
	 * Couleur de fond des panneaux de boutons
	 */
	private Color couleurRegles = Color.LIGHT_GRAY;
		
	/**
	 * Liste des éléments de la base (NoS, questions, procédures, messages, faits, graphes)
	 */
	private JList<String> liste = new JList<String>();
	/**
	 * Single model shared by every afficheListe method: each clears it, refills it and sets it
	 * back on liste, so only one kind of name is shown at a time.
	 */
	private DefaultListModel<String> listModel = new DefaultListModel<String>();
		
	/**
	 * Liste déroulante contenant les types de listes
	 */
	private JComboBox<String> combo = new JComboBox<String>();

	/**
	 * Fenêtre à laquelle la palette est rattachée.
	 */
	private FenNos fenNoS;
	
	/**
	 * Menu bar en cours
	 */
	private JMenuBar menuBar;	
	
	/**
	 * Constructeur de la fenêtre
	 * @param f Fenêtre à laquelle la palette est rattachée.
	 */
	PaletteNoS(FenNos f){
		// Title is built from the attached NoS's name; the four true flags make the frame
		// resizable, closable, maximizable and iconifiable.
		super("Palette d'édition du NoS <"+f.getNoS().getNom()+">", true, true, true, true);
		// Registers the frame as its own listener so the internalFrame callbacks at the end of the
		// class run.
		addInternalFrameListener(this);

		// Must be set before installeMenus and afficheListeNoS run later in the constructor, since
		// both read fenNoS.
		fenNoS = f;

		// dimensions de la fenêtre
		Dimension dimFen = new Dimension(350, 310);
		// The preferred size is set on the content pane, so the final pack() sizes the frame
		// around it.
		this.getContentPane().setPreferredSize(dimFen);

		////////////////////////////////////////////////////////////////////
		//// ON CONSTRUIT DIFFERENTES PARTIES
		////////////////////////////////////////////////////////////////////
		checkBox.setOpaque(true);
		boutonDemander.setOpaque(true);
		boutonEvaluer.setOpaque(true);
		boutonDeclencher.setOpaque(true);
		boutonAfficher.setOpaque(true);

		////////////////////////////////////////////////////////////////////
		// PARTIE 1 - Les boutons action
		////////////////////////////////////////////////////////////////////

		JPanel panel;
		JScrollPane listPane1;
		panel = new JPanel();
		// Seven rows in one column, one per action or rule button added below.
		panel.setLayout(new GridLayout(7, 1));
		panel.setPreferredSize(new Dimension(120, 160));

		panel.add(boutonDemander);
		panel.add(boutonEvaluer);
		panel.add(boutonDeclencher);
		panel.add(boutonAfficher);
		panel.add(boutonAller);
		panel.add(boutonPriorite);
		panel.add(boutonAlorsAller);
		
		panel.setBackground(couleurRegles);
		panel.setOpaque(true);
		this.getContentPane().add(panel, BorderLayout.WEST);

		////////////////////////////////////////////////////////////////////
		// PARTIE 2 - Une liste
		////////////////////////////////////////////////////////////////////
		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
		
		JPanel panel2b = new JPanel();
		panel2b.setLayout(new BoxLayout(panel2b, BoxLayout.X_AXIS));
		// Item order is significant: indexes 0 to 5 are the cases in actionPerformed and in the
		// list mouse listener, and the values passed to setSelectedIndex by the buttons.
		String[] comboBoxItems = {"Liste des nos", "Liste des questions", "Liste des procédures", "Liste des messages", "Liste des faits", "Liste des graphes"};
		DefaultComboBoxModel<String> cbm = new DefaultComboBoxModel<String>(comboBoxItems);
		combo.setModel(cbm);
		combo.setEditable(false);
		// A combo selection reaches actionPerformed with the action command "comboBoxChanged".
		combo.addActionListener(this);
		checkBox.setActionCommand("cocheCheckBox");
		checkBox.addActionListener(this);
		// Starts checked, so the fact list starts with the facts expected by this NoS rather than
		// those called across the base.
		checkBox.setSelected(true);
		panel2b.add(checkBox, BorderLayout.WEST);
		panel2b.add(combo, BorderLayout.CENTER);
		this.getContentPane().add(panel2b, BorderLayout.NORTH);
		
		listPane1 = new JScrollPane(liste);
		listPane1.setPreferredSize(new Dimension(250, 210));
		panel2.add(listPane1, BorderLayout.CENTER);
		this.getContentPane().add(panel2, BorderLayout.CENTER);


		////////////////////////////////////////////////////////////////////
		// PARTIE 3 - Les séparateurs de prémisses
		////////////////////////////////////////////////////////////////////

		panel = new JPanel();
		panel.setLayout(new GridLayout(2, 3));
		panel.add(boutonSi);
		panel.add(boutonEt);
		panel.add(boutonOu);
		panel.add(boutonNon);
		panel.add(boutonParOuv);
		panel.add(boutonParFerm);

		panel.setBackground(couleurRegles);
		panel.setOpaque(true);
		this.getContentPane().add(panel, BorderLayout.SOUTH);

		//////////////////////////////////////////////////////////
		// On crée une barre de menu
		//////////////////////////////////////////////////////////
		installeMenus();
		//////////////////////////////////////////////////////////
		// On initialise les écouteurs d'événements
		registerEventListeners();
		//////////////////////////////////////////////////////////
		// On affiche la liste des NoS de la base
		//////////////////////////////////////////////////////////
		afficheListeNoS();
		//////////////////////////////////////////////////////////
		// On recalcule la taille de la fenêtre.
		//////////////////////////////////////////////////////////
		this.pack();
	}

	/**
	 * Builds the menu bar from the editor's base bar plus the base menu and this NoS's menu, then
	 * installs it on the main window. It is kept in menuBar so that internalFrameActivated can
	 * reinstall it.
	 */
	private void installeMenus(){
		FenEdiNoS ed = (FenEdiNoS)Edi.nos().fen();
		// creation de la barre de menus
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(fenNoS.menuNoS());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	public void actionPerformed(ActionEvent e){
		String s = e.getActionCommand();
		// Combo changes and check box toggles both redisplay the list for the current combo index;
		// any other command is ignored.
		if(s.equals("comboBoxChanged") || s.equals("cocheCheckBox")){
			switch (combo.getSelectedIndex()){
			case 0:
				afficheListeNoS();
				break;
			case 1:
				afficheListeQuestions();
				break;
			case 2:
				afficheListeProcs();
				break;
			case 3:
				afficheListeMessages();
				break;
			case 4:
				afficheListeFaits();
				break;
			case 5:
				afficheListeGraphes();
				break;
			default:
				break;
			}
		}
	}
	

	private void registerEventListeners(){
		////////////////////////////////////////////////////////////
		// 1/ Insertion d'une instruction de la zone "Action"
		////////////////////////////////////////////////////////////
		boutonDemander.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// The keyword goes on its own new line, and index 1 then lists questions, the
				// argument a demander expects.
				insereZoneActionDebutLigne("demander: ");
				combo.setSelectedIndex(1);
			}
		});
		// //////////////////////////////////////////////////////////////////
		boutonEvaluer.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneActionDebutLigne("evaluer: ");
				combo.setSelectedIndex(2);
			}
		});
		// //////////////////////////////////////////////////////////////////
		boutonDeclencher.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneActionDebutLigne("declencher: ");
				// Index 5 lists graphs as the argument of declencher.
				combo.setSelectedIndex(5);
			}
		});
		// //////////////////////////////////////////////////////////////////
		boutonAfficher.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneActionDebutLigne("afficher: ");
				combo.setSelectedIndex(3);
			}
		});

		////////////////////////////////////////////////////////////
		// 2/ Insertion d'une instruction de la zone "Regles"
		////////////////////////////////////////////////////////////
		// //////////////////////////////////////////////////////////////////
		boutonAller.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// Starts a new rule line, then index 0 lists NoS names as the jump target.
				insereZoneRegleDebutLigne("aller: ");
				combo.setSelectedIndex(0);
			}
		});
		// //////////////////////////////////////////////////////////////////
		boutonPriorite.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// Inserted at the caret with a leading space, inside the current rule; the list
				// shown is left unchanged.
				insereZoneRegle(" priorite: ");
			}
		});
		// //////////////////////////////////////////////////////////////////
		boutonAlorsAller.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(" alorsAller: ");
				combo.setSelectedIndex(0);
			}
		});

		////////////////////////////////////////////////////////////
		// 3/ Insertion d'un connecteur (ou, et, (, ), si)
		////////////////////////////////////////////////////////////
		// //////////////////////////////////////////////////////////////////
		boutonSi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// Starts a new rule, then index 4 lists facts for its premises.
				insereZoneRegleDebutLigne("si: ");
				combo.setSelectedIndex(4);
			}
		});
		// //////////////////////////////////////////////////////////////////
		boutonEt.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(" ET ");
			}
		});
		// //////////////////////////////////////////////////////////////////
		boutonOu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(" OU ");
			}
		});
		// //////////////////////////////////////////////////////////////////
		boutonNon.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// Opens a parenthesis after NON; it is closed only by the ")" button or by typing.
				insereZoneRegle(" NON(");
			}
		});
		// //////////////////////////////////////////////////////////////////
		boutonParOuv.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(" (");
			}
		});
		// //////////////////////////////////////////////////////////////////
		boutonParFerm.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(")");
			}
		});

		////////////////////////////////////////////////////////////////
		// 4/ Ecouteurs (listeners) de la liste
		////////////////////////////////////////////////////////////////
		liste.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				// A single click with a selection inserts the name. Under index 0 (NoS) and index
				// 4 (facts) it goes into the rules text as is. Under the other indexes it goes
				// into the actions text with ";" appended, so a question "age" becomes "age;".
				if((e.getClickCount() == 1) && (liste.getSelectedValue() !=null))
					switch(combo.getSelectedIndex()){
					case 0:
						insereZoneRegle(liste.getSelectedValue());
						break;
					case 1:
						insereZoneAction(liste.getSelectedValue()+";");
						break;
					case 2:
						insereZoneAction(liste.getSelectedValue()+";");
						break;
					case 3:
						insereZoneAction(liste.getSelectedValue()+";");
						break;
					case 4:
						insereZoneRegle(liste.getSelectedValue());
						break;
					case 5:
						insereZoneAction(liste.getSelectedValue()+";");
						break;
					default:
						break;
					}
			}});
		//////////////////////////////////////////////////////////////////
		// Pour fermer la fenêtre par "Esc" (quand elle est active)
		//////////////////////////////////////////////////////////////////
		ActionListener actionListenerEsc = new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent){
				dispose();
			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work from any focused component of the palette.
		// dispose() fires the closed event, so fermePalette still runs, but internalFrameClosing
		// is skipped.
		getRootPane().registerKeyboardAction(actionListenerEsc, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}	
	
	/**
	 * Copies the base's question names into the model in the order its collection iterates them.
	 */
	private void afficheListeQuestions(){
		listModel.clear();
		String nomEcran;

		for(Iterator<String> it = fenNoS.getNoS().getBase().getListeQuestions().iterator(); it.hasNext();) {
			nomEcran = it.next();
			listModel.addElement(nomEcran);
		}
		liste.setModel(listModel); 
	}

	private void afficheListeMessages(){
		listModel.clear();
		String nomEcran;

		for(Iterator<String> it = fenNoS.getNoS().getBase().getListeMessages().iterator(); it.hasNext();) {
			nomEcran = it.next();
			listModel.addElement(nomEcran);
		}
		liste.setModel(listModel); 
	}

	private void afficheListeGraphes(){
		listModel.clear();
		String nomListe;

		for(Iterator<String> it = fenNoS.getNoS().getBase().getListeGraphes().iterator(); it.hasNext();) {
			nomListe = it.next();
			listModel.addElement(nomListe);
		}
		liste.setModel(listModel); 
	}

	/**
	 * Temporarily stores the unsaved actions text on the NoS so the fact computation sees the
	 * current edits, then puts back the previous actions.
	 */
	private void afficheListeFaits(){
		listModel.clear();
		String nomFait;

		// The stored actions are saved here so they can be restored after the list is computed.
		String actions = fenNoS.getNoS().getActions();
		fenNoS.getNoS().setActions(fenNoS.getZoneTexteActions().getText());

		// Checked shows the facts this NoS expects; unchecked shows the facts called anywhere in
		// the base.
		if (checkBox.isSelected()){
			for(Iterator<String> it = fenNoS.getNoS().tousLesFaitsAttendus().iterator(); it.hasNext();) {
				nomFait = it.next();
				listModel.addElement(nomFait);
			}
		}else{
			for(Iterator<String> it = fenNoS.getNoS().getBase().getListeFaitsAppeles().iterator(); it.hasNext();) {
				nomFait = it.next();
				listModel.addElement(nomFait);
			}
		}

		// Restores the saved actions, so displaying the list does not commit the text area's
		// content to the NoS.
		fenNoS.getNoS().setActions(actions);

		liste.setModel(listModel); 
	}

	/**
	 * Both branches read the same base list of NoS names, so the check box does not change what is
	 * shown here.
	 */
	private void afficheListeNoS(){
		listModel.clear();
		String nomNoS;
		if (checkBox.isSelected()){
			for(Iterator<String> it = fenNoS.getNoS().getBase().getListeNoS().iterator(); it.hasNext();) {
				nomNoS = it.next();
				listModel.addElement(nomNoS);
			}	
		}else{
			for(Iterator<String> it = fenNoS.getNoS().getBase().getListeNoS().iterator(); it.hasNext();) {
				nomNoS = it.next();
				listModel.addElement(nomNoS);
			}
		}
		liste.setModel(listModel); 
	}
	
	private void afficheListeProcs(){
		listModel.clear();
		String nomProc;
		for(Iterator<String> it = fenNoS.getNoS().getBase().getListeProcs().iterator(); it.hasNext();){
			nomProc = it.next();
			listModel.addElement(nomProc);
		}
		liste.setModel(listModel);
	}
	
	/**
	 * Inserts at the caret, then gives focus back to the actions area so typing continues there
	 * rather than in the palette.
	 */
	private void insereZoneAction(String s){
		fenNoS.getZoneTexteActions().insert(s, fenNoS.getZoneTexteActions().getCaretPosition());
		fenNoS.getZoneTexteActions().grabFocus();
	}

	private void insereZoneRegle(String s){
		fenNoS.getZoneTexteRegles().insert(s, fenNoS.getZoneTexteRegles().getCaretPosition());
		fenNoS.getZoneTexteRegles().grabFocus();
	}

	/**
	 * Always appends at the end of the text, whatever the caret position, and adds a line break
	 * only if the area is not empty. For example, "x" becomes "x\ndemander: ". The caret is then
	 * moved to the end so that later list clicks, which insert at the caret, land after the
	 * keyword.
	 */
	private void insereZoneActionDebutLigne(String s){
		JTextArea zone = fenNoS.getZoneTexteActions();
		if(zone.getText().length() > 0)
			zone.append("\n"+s);
		else zone.append(s);
		zone.grabFocus();
		zone.setCaretPosition(zone.getDocument().getLength());
	}

	/**
	 * Terminates the preceding rule with ";" when the text does not already end with one. For
	 * example, "si: a" plus "aller: " gives "si: a;\naller: ". An empty area just receives the
	 * keyword.
	 */
	private void insereZoneRegleDebutLigne(String s){
		JTextArea zone = fenNoS.getZoneTexteRegles();
		if(zone.getText().length() > 0)
			if(!zone.getText().endsWith(";"))zone.append(";\n"+s);
			else zone.append("\n"+s);
		else zone.append(s);
		zone.setCaretPosition(zone.getDocument().getLength());
		fenNoS.getZoneTexteRegles().grabFocus();
	}


	/**
	 * When the palette becomes active, the menu bar built in installeMenus is put back on the main
	 * window.
	 */
	public void internalFrameActivated(InternalFrameEvent e){
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	public void internalFrameClosing(InternalFrameEvent e){
		// Closing is delegated to ToolNos.fermeFen.
		ToolNos.fermeFen(this);
	}
	
	/**
	 * When the palette loses focus, the main editor window's own menu bar is restored.
	 */
	public void internalFrameDeactivated(InternalFrameEvent e){
		((FenEdiNoS)Edi.nos().fen()).setMenuBar();
	}
	
	public void internalFrameClosed(InternalFrameEvent e){
		// Tells the owning FenNos that its palette is gone.
		fenNoS.fermePalette();
	}
	
    /**
     * These callbacks are empty because the InternalFrameListener interface requires them.
     */
    public void internalFrameOpened(InternalFrameEvent e){}
	public void internalFrameIconified(InternalFrameEvent e){}
	public void internalFrameDeiconified(InternalFrameEvent e){}
}
