/*
 * Provides shared helpers for the programming pages. It keeps a file chooser and a directory
 * chooser whose starting folders are loaded from and saved back through FT9x_Paths, and it lets
 * text fields accept dropped files. It also offers static routines that checksum a byte image and
 * classify an image by signatures found at fixed offsets. get_last_loc should run before the
 * choosers are shown so they open in the remembered folders, and set_last_loc runs after each drop
 * so the current chooser folders are saved.
 */
package ixlario;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class FT9x_methods
{
    
    /**
     * Index 0 of the remembered-location pair belongs to jfc and index 1 to jDIRc, both when
     * loading and when saving.
     */
    private final JFileChooser jfc;
    private final JFileChooser jDIRc;

    public FT9x_methods(JFileChooser jfc, JFileChooser jDIRc) {
        
        this.jfc    = jfc;
        this.jDIRc  = jDIRc;
        
    }
    
    public void get_last_loc()
    {
        
        // Both slots start null, so a slot that FT9x_Paths leaves unfilled keeps that chooser at
        // its current directory.
        String[] lastloc = {null, null};
            FT9x_Paths.get_last_location(lastloc);

            if(lastloc[0] != null)
            this.jfc.setCurrentDirectory(new File(lastloc[0]));

            if(lastloc[1] != null)
            this.jDIRc.setCurrentDirectory(new File(lastloc[1]));

    }
    
    public void set_last_loc(String path)
    {
        
        String[] lastloc = {null, null};
            
            // Both chooser folders are saved together, so the pair stays in the order that
            // get_last_loc reads back.
            lastloc[0] = this.jfc.getCurrentDirectory().getAbsolutePath();
            lastloc[1] = this.jDIRc.getCurrentDirectory().getAbsolutePath();
            FT9x_Paths.set_last_location(lastloc);
    }
    
    /**
     * Shows the chooser over parent, to open a file or to save one, puts the chosen path in field
     * and saves the chooser folders; true when a file was chosen.
     */
    public boolean browse(Component parent, JFileChooser chooser, JTextField field, boolean open) {
        int option = open ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
        if (option != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        field.setText(chooser.getSelectedFile().getAbsolutePath());
        set_last_loc(field.getText());
        return true;
    }
    
    // for info on address of flash sections
    public String getSecAddr(Sections sec) {
        // Both tables are indexed by the ordinal of FT9x_module.memConfig, so an ordinal of 12 or
        // more throws ArrayIndexOutOfBoundsException. The chosen entry is raised by 0x20 for an
        // FT900 device and returned as a decimal string padded to two characters.
        byte[] d2xxConfigLoc = {0x00, 0x1F, 0x00, 0x1F, 0x00, 0x1E, 0x00, 0x1E, 0x00, 0x1C, 0x00, 0x1C};
        byte[] dlogConfigLoc = {0x00, 0x00, 0x1F, 0x1E, 0x00, 0x00, 0x1E, 0x1D, 0x00, 0x00, 0x1C, 0x1B};
        int loc = (sec == Sections.D2XX) ? d2xxConfigLoc[FT9x_module.memConfig.ordinal()] : dlogConfigLoc[FT9x_module.memConfig.ordinal()];
        loc = (FT9x_module.device == Device.FT900) ? loc + 0x20 : loc;
        return String.format("%2d", loc);
    }
    
    public void set_dragNdrop(JTextField textbox)
    {
    textbox.setDropTarget(new DropTarget() {
        
        @Override
        public synchronized void drop(DropTargetDropEvent evt) {
            try {
                
                // The drop is accepted as a copy before its file list is read. Every dropped file
                // overwrites the text, so with several files only the last path remains, and any
                // failure is only printed.
                evt.acceptDrop(DnDConstants.ACTION_COPY);
                List<File> droppedFiles = (List<File>)
                evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                
                for (File file : droppedFiles) {
                    textbox.setText(file.getAbsolutePath());
                    set_last_loc(file.getAbsolutePath());
                }
                    
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
    });
    }

    /**
     * XORs little-endian 16-bit words over the range and returns a 16-bit result; for bytes 0x34
     * 0x12 0x78 0x56 this gives 0x1234 ^ 0x5678 = 0x444C. A zero length returns 0. Length should
     * be even, because an odd length makes the last step read data[start+length].
     */
    public static int xorChecksum (byte[] data, int start, int length) {
        int sum = 0, temp = 0;
        for(int i=start;i<start+length; i=i+2)
        {
            // The masks strip sign extension, since Java bytes above 0x7F are negative when
            // widened to int.
            temp = ((data[i+1] << 8) & 0xFF00) + ((data[i]) & 0x00FF);
            sum ^= temp;
        }
        sum = sum & 0xFFFF;
        return sum;
    }
    
    public static MemConfig analyzeBin(byte[] pgm) {
        
        MemConfig memConfig = MemConfig.BIN;
        boolean isSDBLPresent = false, isD2XXPresent = false, isDLOGPresent = false;
        int[] signature = new int[4];
        
        // The four words lie 0x1000 apart below 0x03E000, so pgm must hold at least 0x03E004 bytes
        // or an ArrayIndexOutOfBoundsException is thrown.
        int OFFSET1 = 0x03E000;
        int OFFSET2 = 0x03D000;
        int OFFSET3 = 0x03C000;
        int OFFSET4 = 0x03B000;
        
        // little-endian 32-bit signature words at each offset
        signature[0] =  ((pgm[OFFSET1+3] << 24) & 0xFF000000) + ((pgm[OFFSET1+2] << 16) & 0x00FF0000) + ((pgm[OFFSET1+1] << 8) & 0x0000FF00) + ((pgm[OFFSET1]) & 0x000000FF);
        signature[1] =  ((pgm[OFFSET2+3] << 24) & 0xFF000000) + ((pgm[OFFSET2+2] << 16) & 0x00FF0000) + ((pgm[OFFSET2+1] << 8) & 0x0000FF00) + ((pgm[OFFSET2]) & 0x000000FF);
        signature[2] =  ((pgm[OFFSET3+3] << 24) & 0xFF000000) + ((pgm[OFFSET3+2] << 16) & 0x00FF0000) + ((pgm[OFFSET3+1] << 8) & 0x0000FF00) + ((pgm[OFFSET3]) & 0x000000FF);
        signature[3] =  ((pgm[OFFSET4+3] << 24) & 0xFF000000) + ((pgm[OFFSET4+2] << 16) & 0x00FF0000) + ((pgm[OFFSET4+1] << 8) & 0x0000FF00) + ((pgm[OFFSET4]) & 0x000000FF);
        
        // Any signature may sit at any of the four offsets. A repeated signature just sets the
        // same flag again, and unknown words are ignored.
        for(int i=0; i<4; i++) {
            switch(signature[i]) {
                case 0xF7D15DB1:    //SDBL
                    isSDBLPresent = true;
                    break;
                case 0xF7D1D106:    //DLOG
                    isDLOGPresent = true;
                    break;
                case 0xF7D1DCF6:    //D2XX
                    isD2XXPresent = true;
                    break;
            }
        }
        
        // The three flags give eight combinations, each mapped to exactly one MemConfig, so the
        // initial BIN value only stands when no signature is found.
        if(    !isSDBLPresent && !isD2XXPresent && !isDLOGPresent)
            memConfig = MemConfig.BIN;
        else if(!isSDBLPresent && isD2XXPresent && !isDLOGPresent)
            memConfig = MemConfig.D2XX_BIN;
        else if(!isSDBLPresent && !isD2XXPresent && isDLOGPresent)
            memConfig = MemConfig.DLOG_BIN;
        else if(!isSDBLPresent && isD2XXPresent && isDLOGPresent)
            memConfig = MemConfig.D2XX_DLOG_BIN;
        else if(isSDBLPresent && !isD2XXPresent && !isDLOGPresent)
            memConfig = MemConfig.BL_SDBL_BIN;
        else if(isSDBLPresent && isD2XXPresent && !isDLOGPresent)
            memConfig = MemConfig.BL_SDBL_D2XX_BIN;
        else if(isSDBLPresent && !isD2XXPresent && isDLOGPresent)
            memConfig = MemConfig.BL_SDBL_DLOG_BIN;
        else if(isSDBLPresent && isD2XXPresent && isDLOGPresent)
            memConfig = MemConfig.BL_SDBL_D2XX_DLOG_BIN;
        
        return memConfig;
    }  
    
}
