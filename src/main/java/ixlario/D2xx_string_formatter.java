/*
 * Builds the lines of an assembler-style listing for a configuration structure, one array slot per
 * field. A label and directive from the table are padded into a fixed-width prefix, then a value
 * and CRLF are appended to the same slot.
 */
package ixlario;

public class D2xx_string_formatter {

    public String[] arr;
    public int count;
    /**
     * Row index matches the arr slot; each row is a label and a directive, and either may be
     * empty.
     */
    public String[][] d2xx_feilds = {
        {"__pD2XXDefaultConfiguration:", ""},
        {"Signature:", ".long"},
        {"ConfigVersion:", ".word"},
        {"DelayAfterPHYEn:", ".word"},
        {"VendorID:", ".word"},
        {"ProductID:", ".word"},
        {"BCDEnable:", ".byte"},
        {"DFUCapable:", ".byte"},
        {"SelfPowered:", ".byte"},
        {"MaxPower:", ".byte"},
        {"NumOfD2XXInterfaces:", ".byte"},
        {"RMWKUPEnable:", ".byte"},
        {"MaxTransferSize:", ".word"},
        {"Strings:", ""},
        {"Strings_start =", "."},
        {"", ".skip (0x80-(. - Strings_start))"},
        {"DfuDeviceInterfaceGUID:", ""},
        {"XORchecksum:", ".word"},
        {"", ".rept  (0x1000 - (. - D2XX_Struct_start))"},
        {"", ".byte"},
        {"", ".endr"}
    };

    public D2xx_string_formatter(int size) {
        arr = new String[size];
        count = 0;
    }

    /**
     * Example: loc 1 yields "Signature:" padded to 25 characters, a space, ".long" padded to 5,
     * then two spaces.
     */
    public void add_field(int loc) {
        arr[loc] = String.format("%-25s %-5s  ", d2xx_feilds[loc][0], d2xx_feilds[loc][1]);
    }
    
    /**
     * Fills the next slot in order; count must stay below both the table length and the arr size.
     */
    public void add_field() {

        arr[count] = String.format("%-25s %-5s  ", d2xx_feilds[count][0], d2xx_feilds[count][1]);
        count++;

    }

    /**
     * Appends val and CRLF to the slot's prefix, or uses val alone when no prefix was added.
     */
    public void add_val(int loc, String val) {
        if (arr[loc] != null) {
            arr[loc] = arr[loc] + val + "\r\n";
        } else {
            arr[loc] = val + "\r\n";

        }
    }

    public String get(int loc) {
        return arr[loc];
    }

}
