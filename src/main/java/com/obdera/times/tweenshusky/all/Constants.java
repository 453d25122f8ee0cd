/*
 * Shared constants: a 256-byte buffer size, three bracketed socket command strings and the log
 * tag.
 */
package com.obdera.times.tweenshusky.all;

/**
 * sockets command
 */
public class Constants {
	public static final int BYTE_BUFFER_SIZE = 256;
	public static final String JOINREQUEST = "<JOIN>";
	public static final String JOINACCEPTED = "<JOINACCEPTED>";
	public static final String LEAVESOCKET = "<LEAVEGOUP>";


	// Log Tag
	public static final String LOGTAG = "Candroid";
}
