/*
 * Declares the hooks an implementer receives: text updates, completion signals and cursor
 * clearing.
 */
package ixlario;

interface CallBack {
	void display_verify_icon(String text);

	void set_device_text(String text);

	void load_flash_done();

	void load_bl_done();

	void restore_default_done();

	void load_d2xx_settings_done();

	void clear_cursor();
}
