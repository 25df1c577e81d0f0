package com.melvevio.logging;

import de.mindpipe.android.logging.log4j.LogCatAppender;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/*
 * Configures log4j to use Android platform specific functionality.
 * Output goes through a LogCatAppender.
 */

public class AndroidLoggingConfiguration {
	
	
	private static String logCatPattern = "%m%n";

	
	private static LogCatAppender logCatAppender = null;
	
	/**
	 * <p>configure log4j for android<br>
	 *    the log level is set below
	 */
	public static void initConfig() {
		
		// initConfig may be called more than once. The old appender is removed before it is added
		// again, so the root logger holds it only once.
		if (logCatAppender == null){
			logCatAppender = new LogCatAppender(new PatternLayout(logCatPattern));
		} else {
			Logger.getRootLogger().removeAppender(logCatAppender);
		}
		
		//configure for logCatAppender
		Logger.getRootLogger().addAppender(logCatAppender);
		
		// At level OFF the root logger drops all output, including output sent through this
		// appender.
		Logger.getRootLogger().setLevel(Level.OFF);
	}

}
