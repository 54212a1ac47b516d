/*
 * The utility starts at its start page, one-wire preselected, and Next opens that task's
 * page and starts the log. The other tasks are opened from the start page by their own tests.
 */
package ixlario;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JButton;

import org.junit.Test;

public class StartPageTest extends TestSupport {

    @Test
    public void mainShowsTheStartPageWhoseNextOpensThePickedTask() {
        FT9x_startpageGUI.main(new String[0]);
        FT9x_startpageGUI start = window(FT9x_startpageGUI.class);
        JButton nextButton = field(start, "jStartPageNextbtn");
        click(nextButton);
        window(FT9x_Scan_Page_OneWire.class);
        assertFalse(onEdt(start::isShowing));
        assertFalse(onEdt(nextButton::isEnabled));
        assertTrue(new File(FT9x_Paths.getPath() + "\\FT9xx_log.txt").isFile());
    }
}
