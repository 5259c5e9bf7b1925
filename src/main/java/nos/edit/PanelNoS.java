/*
 * Shows one NoS node as a fixed-size, movable panel inside a graph panel, with a context menu and
 * drag support. The panel keeps its own position in x and y, starts it from the node's stored
 * position, and writes each move back to the node as an "x@y" string. Collapsing with raccourcit
 * removes the panels of the descendants that hang only from this node and adds a fresh panel for
 * the node. Expanding with rallonge removes this panel and adds a panel for each node that
 * tousLesNoSSuivantsAafficher returns. A double click opens an edit frame for the node.
 */
package nos.edit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import nos.edit.nos.FenNos;
import nos.obj.Edi;
import nos.obj.NoS;

/** 
 * Panneau JPanel positionnable d'un Noeud situe dans un FenGraphe.
 */

public class PanelNoS extends JPanel implements MouseListener, MouseMotionListener{		
	
	private static final long serialVersionUID = 1L;

	private NoS nos = null; 

	/**
	 * Width and height are fixed at 140 by 40; the text truncation in paintComponent is measured
	 * against this width.
	 */
	private int largeur = 140; 
	
	private int hauteur = 40; 
		
	private FenGraphe.PanelGraphe graphe;
	
	private int x;
	
	private int y;
	
	/**
	 * x_in and y_in hold the press point inside the panel, so a drag moves the panel by the
	 * distance from that point and not to the cursor.
	 */
	private int x_in; 
	
	private int y_in; 

	private JPopupMenu popup; 

	
	public PanelNoS (NoS n, FenGraphe.PanelGraphe g) {		
		super();                     
		nos = n;   
		graphe=g;
		x = n.getPosX();
		y = n.getPosY();
		x_in = 0;y_in = 0;

		// creation menu contextuel
		JMenuItem menuItem;
		
		popup = new JPopupMenu();
		
		// The label is chosen once, at construction. The menu is never rebuilt, so after a
		// collapse a new panel must be created for the entry to show the other action.
		if (nos.getRaccourci())	{
			menuItem = new JMenuItem("Rallonger");
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					rallonge();
				}
			});
		} else {
			menuItem = new JMenuItem("Raccourcir");
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					raccourcit();
				}
			});
		}
		popup.add(menuItem);
		menuItem = new JMenuItem("Cr\u00e9er un lien");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				graphe.actionCreeLien();
			}
		});
		popup.add(menuItem);
		menuItem = new JMenuItem("Cr\u00e9er un fils");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				graphe.actionCreeFils();
			}
		});
		popup.add(menuItem);
		menuItem = new JMenuItem("Renommer");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				graphe.actionRenommeNoS();
			}
		});
		popup.add(menuItem);

		// PopupListener tests isPopupTrigger on both press and release, because Swing platforms
		// differ on which of the two events opens a context menu.
		MouseListener popupListener = new PopupListener();
		addMouseListener(popupListener);
		addMouseMotionListener(this);
		addMouseListener(this);
		
		setBorder(BorderFactory.createLineBorder(Color.black));
		setBounds(x,y,largeur,hauteur);
		setOpaque(true);
		
		
	}
		
	public void paintComponent(Graphics g) {
		super.paintComponent(g);		
		Graphics2D g2 = (Graphics2D) g;
		
		// color selon raccourci
		if (nos.getRaccourci()) setBackground(Color.blue); else setBackground(Color.green);
			
		// color texte 		
		if (nos.getRaccourci()) g2.setColor(Color.white); else g2.setColor(Color.black);
		
		
	    String nom = "nodule";
	    if (nos != null) nom = nos.getNom(); 
		TextLayout thisTl = new TextLayout(nom, new Font("Verdana", Font.PLAIN, 10), g2.getFontRenderContext());
				
		Rectangle2D bounds = thisTl.getBounds();
        int largeurTexte = (int)bounds.getWidth();
        if (largeurTexte > largeur) {
        	// Estimates how many characters fit by assuming the same average width per character.
        	// For example, 30 characters measuring 210 px give 140*30/210 = 20, so 17 characters
        	// plus "..." are drawn.
        	int cible = (largeur*nom.length()/largeurTexte);
        	thisTl = new TextLayout(nom.substring(0, cible -3)+"...", new Font("Verdana", Font.PLAIN, 10), g2.getFontRenderContext());

        	bounds = thisTl.getBounds();
            largeurTexte = (int)bounds.getWidth();
        }

        // Centres the text horizontally, with its baseline at 20 in the 40-pixel height.
        thisTl.draw(g2, largeur/2 - largeurTexte/2, 20.0f);
		
	}
	
	// **************************************
	//  RACCOURCISSEMENT
	// **************************************
	
	/**
	 * Raccourcit le noeud
	 */
	public void raccourcit () {
		
		// ens holds the descendants to display, and autres holds every other displayed node.
		Set<NoS> ens = nos.tousLesNoSSuivantsAafficher(new HashSet<NoS>());		
		Set<NoS> autres = graphe.getListeNosAffiches();
		autres.removeAll(ens);
		ens.remove(nos);
				
		// trouve ceux qui ont un autre parent
		for (NoS n : ens) {
			// A descendant that also has a displayed parent outside this subtree must stay
			// visible, so it and all its descendants move to autres.
			if (!n.parentsAffichesDans(autres).isEmpty())
			{	autres.add(n);
				for (NoS e : n.tousLesNoSSuivantsAafficher(new HashSet<NoS>())) autres.add(e);
			}
		} 
		
		// What is left in ens is reachable only through this node. The node is added back so that
		// effaceNoS also removes its current panel, and a new panel built after setRaccourci(true)
		// shows the collapsed colours and the "Rallonger" entry.
		ens.removeAll(autres);
		ens.add(nos);		
		graphe.effaceNoS(ens);

		// mise a jour aspect
		nos.setRaccourci(true);
		PanelNoS n = new PanelNoS(nos,graphe);  
		graphe.ajouteNoS(n);
		
		graphe.repaint(); 

		dessineCourant();
		
	}
	
	/**
	 * Rallonge le noeud en reaffichant ses noeuds suivants
	 */
	public void rallonge () {

		// This panel is removed first. The loop below then adds a new panel for each node in the
		// returned set.
		graphe.remove(this);

		// mise a jour aspect
		nos.setRaccourci(false);
		
		// remet les noeud suivants
		Set<NoS> ens = nos.tousLesNoSSuivantsAafficher(new HashSet<NoS>());
		for (NoS nos : ens) {
			
			// This loop variable hides the field nos inside the loop.
			PanelNoS n = new PanelNoS(nos, graphe);
			graphe.ajouteNoS(n);
	
		}
		
		setBackground(Color.green);
		// Recomputes the preferred size of the graph panel after new panels have been added.
		graphe.setPreferredSize(graphe.getTaille());
		graphe.repaint();
		dessineCourant();
		
	}
	
	// **************************************
	//  MISE A JOUR GRAPHIQUE
	// **************************************
	
	/**
	 * Dessine le noeud courant
	 */
	public void dessineCourant() {
		setBorder(BorderFactory.createLineBorder(Color.black,2));
	}
	
	/**
	 * Remet la bordure normale
	 */
	public void dessineNormal() {
		setBorder(BorderFactory.createLineBorder(Color.black));
	}
	
	// **************************************
	//  GESTION EVENEMENTS
	// **************************************
	
	
	/**
	 * Affiche la fenetre d'edition lorsqu'on double clique dessus
	 */
	public void mouseClicked(MouseEvent e){
		// Only a double click opens an edit frame. The frame is registered with the node's base
		// and then shown in the main editor window.
		if (e.getClickCount() == 2) {
			FenNos f = new FenNos(nos);
			nos.getBase().ajouteFen(f);
			((FenEdiNoS)Edi.nos().fen()).ouvreInternalFrame(f);
		}
	}
	
	/**
	 * Selectionne le module
	 */
	public void mousePressed(MouseEvent e) {
		// The graph is told about the selection before this panel draws its thick border. The
		// press point is kept for the drag arithmetic in updateLocation.
		graphe.noduleClique(this);
		
		dessineCourant();
		x_in = e.getX();
		y_in = e.getY();
	}
	
	/**
	 * Effectue le deplacement
	 */
	public void mouseReleased(MouseEvent e) {
		updateLocation(e);
	} 
	
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}
	
	public void mouseDragged (MouseEvent e) {
		updateLocation(e);
	} 
	
	public void mouseMoved(MouseEvent e) {
	} 
	
	public void updateLocation(MouseEvent e)
    {
		// Event coordinates are relative to this panel, which moves with each update. For example,
		// with x=100, x_in=10 and e.getX()=25, x becomes 115, so the panel moves 15 px to the
		// right.
		x = x - x_in + e.getX();
		y = y - y_in + e.getY();
		setBounds(x, y, largeur, hauteur);
		// The node stores its position as text, for example "115@60".
		nos.setPos(String.valueOf(x)+"@"+String.valueOf(y));
		
		// mise a jour et repositionnement 
        repaint();
        getParent().repaint();
    }


	
	// **************************************
	//  Accesseurs
	// **************************************
	
	public int getX() {
		// This overrides Component.getX and getY with the stored position, which setBounds keeps
		// equal to the panel's location.
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public NoS getNoS() {
		return nos;
	}
		
	
	// menu contextuel
	class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
            	
                popup.show(e.getComponent(),
                           e.getX(), e.getY());
                           
            }
        }
    }
}
