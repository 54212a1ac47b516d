/*
 * Lists the FT9xx devices that ./dfu-util.exe -l finds on USB, in runtime and in DFU mode, and
 * opens FT9x_programmingTab for the one the user picks. The family follows from the PID where
 * FT9x_programmingTab's constants tell it; for any other PID the user chooses it. The list is
 * read when the page opens and again on Scan.
 */
package ixlario;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

public class Scan_page extends javax.swing.JFrame {

    /**
     * Shared by the three buttons; actionPerformed picks the branch by comparing the event source
     * with each button.
     */
    private final ClickListener cl;

    /**
     * One row a USB identity: mode word ("Runtime" or "DFU" as dfu-util prints it), VID, PID,
     * serial and family, the family null when the PID does not tell it.
     */
    private final DefaultTableModel devices = new DefaultTableModel(new String[] {"Mode", "VID", "PID", "Serial number", "Device"}, 0);

    /**
     * Gives the inner ClickListener the enclosing page, which it casts to JFrame to own its
     * dialogs and to hide or dispose the page.
     */
    private Object get_this() {
        return this;
    }

    public Scan_page() {
        // Both image paths resolve against the process's working directory, like ./dfu-util.exe in
        // Task, so the page must be started from the folder that holds them.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage("..//resources//jigsaw_icon.png"));
        this.setTitle("FT9xx Programming Utility");

        initComponents();
        this.setResizable(false);
        this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        // Enter presses Next, which opens the programming page for the row selected in the table.
        this.getRootPane().setDefaultButton(this.jNextButton);

        ImageIcon iconLogo = new ImageIcon("..//resources//brt.png");
        iconLogo = new ImageIcon(iconLogo.getImage().getScaledInstance(100, 40, java.awt.Image.SCALE_SMOOTH));
        this.scan_page_logoLabel.setIcon(iconLogo);

        // The one listener serves Scan, Next and Back and tells them apart by event source; it
        // must be registered before the constructor's final doClick, which only reaches listeners
        // already added.
        cl = new ClickListener();
        this.jScanButton.addActionListener(cl);
        this.jNextButton.addActionListener(cl);
        this.jBackButton.addActionListener(cl);
        // As on the programming page, the first scan runs synchronously before the page shows.
        this.jScanButton.doClick();
    }

    /**
     * The family a PID tells: the DFU PIDs 0fde and 0fcf, and the runtime PIDs from FT900_PID or
     * FT930_PID up to one interface count below MAX_INTF. Null for any other PID.
     */
    private static String family(String pid) {
        // The PID comes from dfu-util as hex text, so "0fde" parses to 0x0fde and takes the FT900
        // branch; text that is not hex throws NumberFormatException inside Task, which task.get
        // rethrows, so the whole scan is logged and shows no rows.
        int value = Integer.parseInt(pid, 16);
        // The runtime range is half-open: with FT900_MAX_INTF of 3, FT900_PID, FT900_PID+1 and
        // FT900_PID+2 match while FT900_PID+3 falls through to the FT930 test.
        if (value == 0x0fde || (value >= FT9x_programmingTab.FT900_PID && value < FT9x_programmingTab.FT900_PID + FT9x_programmingTab.FT900_MAX_INTF)) {
            return "FT900";
        } else if (value == 0x0fcf || (value >= FT9x_programmingTab.FT930_PID && value < FT9x_programmingTab.FT930_PID + FT9x_programmingTab.FT930_MAX_INTF)) {
            return "FT930";
        }
        // The null lands in the Device column, and Next then takes the family from jFamilyComboBox
        // instead.
        return null;
    }

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        scan_page_logoLabel = new javax.swing.JLabel();
        jDevicesLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // The table is built on the devices model, so rows added to or cleared from devices show
        // at once.
        jDeviceTable = new javax.swing.JTable(devices);
        jFamilyLabel = new javax.swing.JLabel();
        // Offers the two families family can return, for rows whose Device column is null.
        jFamilyComboBox = new javax.swing.JComboBox<>(new String[] {"FT900", "FT930"});
        jScanButton = new javax.swing.JButton();
        jBackButton = new javax.swing.JButton();
        jNextButton = new javax.swing.JButton();

        jDevicesLabel.setText("FT9xx devices found on USB");
        // The rows are read-only, and one at a time is picked.
        jDeviceTable.setDefaultEditor(Object.class, null);
        jDeviceTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Leaves room for about five rows before the scroll pane scrolls.
        jDeviceTable.setPreferredScrollableViewportSize(new java.awt.Dimension(450, 100));
        jScrollPane1.setViewportView(jDeviceTable);
        jFamilyLabel.setText("Device, for a PID that does not tell it");
        jScanButton.setText("Scan");
        jBackButton.setText("Back");
        jNextButton.setText("Next");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setAutoCreateGaps(true);
        jPanel1Layout.setAutoCreateContainerGaps(true);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jDevicesLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(scan_page_logoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addComponent(jScrollPane1)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jFamilyLabel)
                .addComponent(jFamilyComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jScanButton, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jBackButton, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jNextButton, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createSequentialGroup()
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                .addComponent(jDevicesLabel)
                .addComponent(scan_page_logoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addComponent(jScrollPane1)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jFamilyLabel)
                .addComponent(jFamilyComboBox))
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jScanButton)
                .addComponent(jBackButton)
                .addComponent(jNextButton))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup().addComponent(jPanel1));
        layout.setVerticalGroup(layout.createParallelGroup().addComponent(jPanel1));

        // pack sizes the frame first, so setLocationRelativeTo(null) can centre it on screen using
        // the final size.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Runs ./dfu-util.exe -l and returns a table row for each "Found ..." line, e.g.
     * Found DFU: [0403:0fde] ver=2300, ..., serial="FT424242".
     */
    private class Task extends SwingWorker<List<String[]>, Void> {

        @Override
        protected List<String[]> doInBackground() throws Exception {
            List<String[]> rows = new ArrayList<>();
            // If dfu-util.exe cannot be started, start throws IOException, which get later
            // rethrows as ExecutionException; only the process's standard output is read.
            Process pr = new ProcessBuilder("." + File.separator + "dfu-util.exe", "-l").start();
            BufferedReader input = new BufferedReader(new InputStreamReader(pr.getInputStream()));
            String line;
            // Reads until dfu-util closes its output, copying each line to the log whether or not
            // it becomes a row.
            while ((line = input.readLine()) != null) {
                file_logger.writeln(line);
                if (line.startsWith("Found ")) {
                    // Takes the text between the first '[' and the first ']' and splits it at ':',
                    // so "[0403:0fde]" gives id[0] = "0403" as VID and id[1] = "0fde" as PID.
                    String[] id = line.substring(line.indexOf('[') + 1, line.indexOf(']')).split(":");
                    // Adds 8, the length of serial=", so serial points at the first character of
                    // the value; in the example, the substring up to the next quote is FT424242.
                    int serial = line.indexOf("serial=\"") + 8;
                    // Characters from 6, just past "Found ", up to the first ':' give the mode, so
                    // "Found DFU: [..." yields "DFU"; the array order matches the table's five
                    // columns.
                    rows.add(new String[] {line.substring(6, line.indexOf(':')), id[0], id[1],
                        line.substring(serial, line.indexOf('"', serial)), family(id[1])});
                }
            }
            return rows;
        }
    }

    private class ClickListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            JFrame myframe = (JFrame) get_this();
            if (e.getSource() == jScanButton) {
                // Clears the previous scan's rows so a repeated Scan does not list a device twice.
                devices.setRowCount(0);
                Task task = new Task();
                FT9x_programmingTab_OneWire.wait_for(new FT9x_module(), task, myframe, "Looking for USB devices...");
                try {
                    // get returns the worker's rows or throws when doInBackground threw; then the
                    // error is logged and the table stays empty, which triggers the message below.
                    for (String[] row : task.get()) {
                        devices.addRow(row);
                    }
                } catch (InterruptedException | ExecutionException ex) {
                    file_logger.writeln(ex.toString());
                }
                if (devices.getRowCount() == 0) {
                    JOptionPane.showMessageDialog(myframe, "No FT9xx device found on USB", "Info", JOptionPane.INFORMATION_MESSAGE);
                }
            } else if (e.getSource() == jNextButton) {
                // The table has no row sorter, so the selected view row is also the model row read
                // below; with nothing selected it is -1.
                int row = jDeviceTable.getSelectedRow();
                if (row < 0) {
                    JOptionPane.showMessageDialog(myframe, "Please select a device", "Info", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // Column 4 holds family's result, null for a PID it does not recognise.
                String device = (String) devices.getValueAt(row, 4);
                if (device == null) {
                    device = (String) jFamilyComboBox.getSelectedItem();
                }
                // The mode from column 0 is passed last, after VID, PID and serial from columns 1
                // to 3, and "USB" names the connection.
                FT9x_programmingTab next_page = new FT9x_programmingTab(device, "USB", (String) devices.getValueAt(row, 1),
                        (String) devices.getValueAt(row, 2), (String) devices.getValueAt(row, 3), (String) devices.getValueAt(row, 0));
                // The page is only hidden, not disposed, when the programming page opens.
                myframe.setVisible(false);
                next_page.setVisible(true);
            } else if (e.getSource() == jBackButton) {
                // Back disposes this page and shows a new start page, so a later visit builds and
                // scans a fresh Scan_page.
                myframe.dispose();
                new FT9x_startpageGUI().setVisible(true);
            }
        }
    }

    /**
     * All components are created in initComponents, which the constructor calls before it adds
     * listeners or uses jNextButton and scan_page_logoLabel.
     */
    private javax.swing.JButton jBackButton;
    private javax.swing.JTable jDeviceTable;
    private javax.swing.JLabel jDevicesLabel;
    private javax.swing.JComboBox<String> jFamilyComboBox;
    private javax.swing.JLabel jFamilyLabel;
    private javax.swing.JButton jNextButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton jScanButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel scan_page_logoLabel;
}
