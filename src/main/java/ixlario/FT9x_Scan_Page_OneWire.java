/*
 * Lists the one-wire debugger modules and the chip behind each. On opening it lists the modules
 * with FT900Prog.exe (Action.LIST_DEVICE) and asks each one for its chip ID (Action.DETECT_DEVICES),
 * each run behind a modal wait dialog. Next opens FT9x_programmingTab_OneWire for the picked
 * module; Back returns to a new start page.
 */
package ixlario;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FT9x_Scan_Page_OneWire extends javax.swing.JFrame {

    /** One instance for both actions: device_list and device_count stay on it for Next. */
    private final FT9x_module module = new FT9x_module();
    private final ClickListener cl;

    private Object get_this() {
        return this;
    }

    public FT9x_Scan_Page_OneWire() {
        setIconImage(Toolkit.getDefaultToolkit().getImage("..//resources//jigsaw_icon.png"));
        setTitle("FT9xx Programming Utility");
        initComponents();
        setResizable(false);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        cl = new ClickListener();
        jNextButton.addActionListener(cl);
        jBackButton.addActionListener(cl);
        list_modules();
    }

    private void initComponents() {
        jModuleListModel = new DefaultListModel<>();
        jModuleList = new javax.swing.JList<>(jModuleListModel);
        jScrollPane1 = new javax.swing.JScrollPane(jModuleList);
        jScrollPane1.setPreferredSize(new Dimension(420, 150));
        jBackButton = new javax.swing.JButton("Back");
        jNextButton = new javax.swing.JButton("Next");
        FT9x_programmingTab_OneWire.layout_grid(getContentPane(), new JComponent[][] {
            {new javax.swing.JLabel("Debugger modules and their devices")},
            {jScrollPane1},
            {jBackButton, jNextButton}});
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Lists the modules, then the chip ID each one reports ("No device" when none answers).
     */
    private void list_modules() {
        module.curAction = Action.LIST_DEVICE;
        FT9x_programmingTab_OneWire.wait_for(module, module.new Task(new String[] {
            FT9x_programmingTab_OneWire.PROG, "-l"}), this, "Looking for debugger modules...");
        for (int i = 0; i < module.device_count; i++) {
            module.curAction = Action.DETECT_DEVICES;
            FT9x_programmingTab_OneWire.wait_for(module, module.new Task(new String[] {
                FT9x_programmingTab_OneWire.PROG, "-s", module.device_list[i].serial, "-i"}), this,
                    "Detecting the device...");
            jModuleListModel.addElement(module.device_list[i].descriptor + "   "
                    + module.device_list[i].serial + "   " + FT9x_module.chipIDString);
        }
        if (module.device_count == 0) {
            JOptionPane.showMessageDialog(this, "No debugger module found", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private class ClickListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == jBackButton) {
                JFrame myframe = (JFrame) get_this();
                myframe.dispose();
                new FT9x_startpageGUI().setVisible(true);
            } else if (e.getSource() == jNextButton) {
                int index = jModuleList.getSelectedIndex();
                if (index < 0) {
                    JOptionPane.showMessageDialog(jModuleList, "Please select a debugger module", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                JFrame myframe = (JFrame) get_this();
                JFrame next_page = new FT9x_programmingTab_OneWire(module.device_list[index].serial);
                myframe.dispose();
                next_page.setVisible(true);
            }
        }
    }

    // Variables declaration
    private DefaultListModel<String> jModuleListModel;
    private javax.swing.JList<String> jModuleList;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton jBackButton;
    private javax.swing.JButton jNextButton;
}
