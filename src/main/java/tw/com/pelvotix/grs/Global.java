/*
 * Exposes one Informations instance, created at class load, as an application-wide static
 * constant.
 */
package tw.com.pelvotix.grs;

import tw.com.pelvotix.grs.struct.Informations;

public class Global {
	public static final Informations Informations = new Informations();
}
