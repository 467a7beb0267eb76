/*
 * Forwards server address, port and credentials to a newly built AllStreamParser and returns the
 * ID it reports.
 */
package com.Player.Core;

import com.stream.AllStreamParser;

public class CheckParserCore {
	
	public int GetCheckParserID(String server, int port, String username, String password)
	{
		// Each call builds its own parser, so no parser state is shared between calls.
		AllStreamParser tmpStreamParser = new AllStreamParser();
		return tmpStreamParser != null ? tmpStreamParser.GetCheckParserID(server, port, username, password) : -1;
	}
}
