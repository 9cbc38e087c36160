package data;

/**
 * How this station runs: alone, as the server of several stations, or as a client of a server.
 */
public enum Mode {
	STANDALONE, SERVER, CLIENT
}
