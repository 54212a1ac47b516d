/*
 * Enumerates the flash sections whose sector FT9x_methods.getSecAddr looks up.
 */
package ixlario;

enum Sections {
	D2XX,
	DLOG
}
