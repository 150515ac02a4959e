package me.evtalia.WEprotect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** The stand-in server over a plugins folder, started with the given config.yml (none when null). */
class TestServer {

	/**
	 * Alice joins first because the grants in the tests need her online. Bob's plot starts at x
	 * 20, so x 16 to 19 belongs to no region.
	 */
	static final String REGIONS[] = { "join alice world 5 64 5", "region world alice_plot 0 0 0 15 255 15 alice carol",
			"region world bob_plot 20 0 0 35 255 15 bob" };

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final File config;
	private final StandInServer server;

	TestServer(File plugins, String configYaml) throws Exception {
		config = new File(plugins, "WEprotect/config.yml");
		// Written before the server starts, so the plugin reads it when it is enabled.
		if (configYaml != null) {
			writeConfig(configYaml);
		}
		// Output is caught as UTF-8, so the § in chat colours survives toString("UTF-8").
		server = new StandInServer(plugins, new PrintStream(bytes, true, "UTF-8"));
	}

	void writeConfig(String yaml) throws Exception {
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
	}

	String config() throws Exception {
		return new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
	}

	/** What the server printed since the last call, the start included, after typing the lines. */
	String type(String... lines) throws UnsupportedEncodingException {
		for (String line : lines) {
			server.type(line);
		}
		String out = bytes.toString("UTF-8");
		// Reset, so each call returns only the output since the last one.
		bytes.reset();
		return out;
	}

	String stop() throws UnsupportedEncodingException {
		server.stop();
		return type();
	}
}
