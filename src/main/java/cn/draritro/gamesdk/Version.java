/*
 * Version constants; init copies VERSION_NAME into the init info's shell_version.
 */
package cn.draritro.gamesdk;

public class Version {

	public static final int VERSION_CODE=620;
	public static final String VERSION_NAME="6.2.0";
}
