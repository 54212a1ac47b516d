/*
 * Plain record of one listed device's strings and a validity flag.
 */
package ixlario;

class Device_List {

    public String descriptor;
    public String serial;
    public String chipId;
    public String Device;
    public boolean valid;

}
