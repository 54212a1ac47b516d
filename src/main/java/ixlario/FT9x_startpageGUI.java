/*
 * Shows the first window of the utility, where the user picks one of four tasks with radio buttons
 * and presses Next. main sets the Windows look and feel, waits 1.5 seconds on the event thread and
 * then builds the frame. The constructor lays out the components, loads the logo and registers
 * ClickListener on the Next button. On Next, the listener disables the button and constructs a
 * file_logger. It then builds the page matching the selected option and swaps visibility from this
 * frame to that page.
 */
package ixlario;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class FT9x_startpageGUI extends javax.swing.JFrame {

    /**
     * Single listener instance. Only the Next button is registered with it, and it still checks
     * the event source.
     */
    private final ClickListener cl;
         ImageIcon iconLogo;
         
    /**
     * Get this Object, to refer this class's object in event class.
     * @return Return this class's object.
     */
    private Object get_this(){
    // Inside ClickListener a bare this means the listener, so this method hands back the frame for
    // the JFrame cast there.
    return this;
    }
        
    /**
     * Hiding the current frame before showing the next keeps only one page visible. The hidden
     * start page is not disposed.
     */
    private void redirect_page(JFrame nextPage, JFrame thisPage) {
        thisPage.setVisible(false);
        nextPage.setVisible(true);
    }
    
    public FT9x_startpageGUI() {
        
        // Resource paths are relative, so they resolve against the process working directory, and
        // a missing file leaves the frame without an icon.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage("..//resources//jigsaw_icon.png"));
        this.setTitle("FT9xx Programming Utility");
        
        initComponents();
        this.setExtendedState(MAXIMIZED_HORIZ);
        this.setResizable(false);
        this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        // Making Next the default button lets Enter trigger it from any focused control.
        this.getRootPane().setDefaultButton(this.jStartPageNextbtn);
        
        // The listener is attached only after initComponents has created jStartPageNextbtn,
        // because adding it earlier would hit a null field.
        cl = new ClickListener();
        
        iconLogo = new ImageIcon("..//resources//brt.png");
        // The logo is rescaled to 100 by 40 pixels, matching the 100-wide horizontal and 40-high
        // vertical preferred sizes that the layout gives start_page_logoLabel.
        iconLogo = new ImageIcon(iconLogo.getImage().getScaledInstance(100, 40, java.awt.Image.SCALE_SMOOTH));
        this.start_page_logoLabel.setIcon(iconLogo);
                
        this.jStartPageNextbtn.addActionListener(cl);
        
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    
    private void initComponents() {

    // All four radio buttons join one ButtonGroup, so exactly one stays selected. Because one-wire
    // is preselected, the listener's choice chain always finds a match.
    StartPagebuttonGroup = new javax.swing.ButtonGroup();
    jPanel1 = new javax.swing.JPanel();
    start_page_logoLabel = new javax.swing.JLabel();
    jWrkUSBRadioButton = new javax.swing.JRadioButton();
    jWrkOneWireRadioButton = new javax.swing.JRadioButton();
    jDFUSUFXRadioButton = new javax.swing.JRadioButton();
    jCustBLRadioButton = new javax.swing.JRadioButton();
    jStartPageNextbtn = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    setResizable(false);

    StartPagebuttonGroup.add(jWrkUSBRadioButton);
    jWrkUSBRadioButton.setText("Program via USB (DFU) interface");

    StartPagebuttonGroup.add(jWrkOneWireRadioButton);
    jWrkOneWireRadioButton.setSelected(true);
    jWrkOneWireRadioButton.setText("Program via One-Wire interface");

    StartPagebuttonGroup.add(jDFUSUFXRadioButton);
    jDFUSUFXRadioButton.setText("Add/Customize DFU-suffix (DFU binary) ");

    StartPagebuttonGroup.add(jCustBLRadioButton);
    jCustBLRadioButton.setText("Customize Bootloader file");

    jStartPageNextbtn.setText("Next");

    javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    // Horizontally the options stack at a 17-pixel left inset. The logo shares the one-wire row,
    // pushed right by a stretchable gap, and the Next button is right-aligned with the DFU-suffix
    // option.
    jPanel1Layout.setHorizontalGroup(
        jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(jPanel1Layout.createSequentialGroup()
            .addGap(17, 17, 17)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(jCustBLRadioButton)
                    .addGap(0, 0, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addComponent(jWrkOneWireRadioButton)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 78, Short.MAX_VALUE)
                    .addComponent(start_page_logoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(35, 35, 35))
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jDFUSUFXRadioButton)
                            .addComponent(jStartPageNextbtn, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addComponent(jWrkUSBRadioButton))
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
    );
    // Vertically the one-wire and USB options sit beside the logo column. The DFU-suffix,
    // bootloader and Next rows then follow with fixed gaps of 29, 29 and 18 pixels.
    jPanel1Layout.setVerticalGroup(
        jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(jPanel1Layout.createSequentialGroup()
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(42, 42, 42)
                    .addComponent(jWrkOneWireRadioButton)
                    .addGap(34, 34, 34)
                    .addComponent(jWrkUSBRadioButton))
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(start_page_logoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)))
            .addGap(29, 29, 29)
            .addComponent(jDFUSUFXRadioButton)
            .addGap(29, 29, 29)
            .addComponent(jCustBLRadioButton)
            .addGap(18, 18, 18)
            .addComponent(jStartPageNextbtn)
            .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );

    // pack must run before setLocationRelativeTo(null), because centering on screen uses the
    // packed size.
    pack();
    setLocationRelativeTo(null);
}                        

    /**
     * @param args the command line arguments
     */
    @SuppressWarnings({"static-access", "ResultOfObjectAllocationIgnored"})
    public static void main(String args[]) {
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        try {
            // The Windows look and feel is requested by class name. Where it is unavailable, the
            // failure is logged at SEVERE and the default look and feel stays in place.
            javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(FT9x_startpageGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FT9x_startpageGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FT9x_startpageGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FT9x_startpageGUI.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    // This 1.5-second pause runs on the event dispatch thread, so no events are
                    // handled until the frame is built. An interruption is swallowed and the frame
                    // is still created.
                    Thread.sleep(1500);
                }catch(Exception e){}
                new FT9x_startpageGUI().setVisible(true);
            }
        });
    }

        /*inner class responsible for event handling of listeners of buttons!*/
    private class ClickListener implements ActionListener{

            @Override
            public void actionPerformed(ActionEvent e) {
                
               if(e.getSource() == FT9x_startpageGUI.this.jStartPageNextbtn) {
                    
                    // Disabling Next first stops a second click from building another page while
                    // the first is being constructed. It is never re-enabled here, since this
                    // frame is then hidden.
                    FT9x_startpageGUI.this.jStartPageNextbtn.setEnabled(false);
                    JFrame myframe = (JFrame) get_this();
                    // A file_logger is constructed on every Next press before the target page, and
                    // the reference is not kept.
                    new file_logger();
                   
                    // Only one branch runs because the group keeps a single selection. Each target
                    // frame is constructed before this one is hidden.
                    if(jCustBLRadioButton.isSelected()) {
                        
                        redirect_page(new FT9x_CustBL(), myframe);
                                
                    } else if(jDFUSUFXRadioButton.isSelected()) {
                        
                        redirect_page(new FT9x_DFUSuffix(), myframe);                                
                        
                    } else if(jWrkUSBRadioButton.isSelected()) {
                        
                        redirect_page(new Scan_page(), myframe);
                                
                    } else if(jWrkOneWireRadioButton.isSelected()) {
                        
                        redirect_page(new FT9x_Scan_Page_OneWire(), myframe);
                                
                    }  
                    
                }
            }
            
        }
      
    // Variables declaration
    private javax.swing.ButtonGroup StartPagebuttonGroup;
    /**
     * These component fields are assigned in initComponents and must not be used before it runs.
     */
    private javax.swing.JRadioButton jCustBLRadioButton;
    private javax.swing.JRadioButton jDFUSUFXRadioButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton jStartPageNextbtn;
    private javax.swing.JRadioButton jWrkUSBRadioButton;
    private javax.swing.JRadioButton jWrkOneWireRadioButton;
    private javax.swing.JLabel start_page_logoLabel;
}
