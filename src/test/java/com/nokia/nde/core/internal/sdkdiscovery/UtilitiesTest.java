/*
 * Unit tests of the Utilities helper: parsing the emulator's query output into properties, making
 * a library and its APIs from a jar's manifest, finding its javadoc by the jar's name or packages,
 * and reading device flags. The jar and packageList helpers build the inputs in a fresh temporary
 * folder.
 */
package com.nokia.nde.core.internal.sdkdiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.eclipse.mtj.core.sdk.device.IAPI;
import org.eclipse.mtj.core.sdk.device.midp.IMIDPLibrary;
import org.eclipse.mtj.core.sdk.device.midp.MIDPAPIType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Version;

/*
 * The rules that discovery rests on: the emulator's query output, the libraries made from the
 * bootclasspath jars, and the device settings from the properties file
 */
public class UtilitiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void queryOutputSplitsEachLineAtItsFirstColon() {
		// Traced: the blank and colonless lines are dropped, device.list is split at its first
		// colon and trimmed to "A:B", and the indented "  A.apis:  MIDP-2.0 " is trimmed to the
		// same key as the last line, which wins with CLDC-1.1; hence two properties.
		Properties properties = Utilities.emulatorQueryOutputToProperties(
				"device.list: A:B\n\nEmulator ready\n  A.apis:  MIDP-2.0 \nA.apis: CLDC-1.1\n");
		assertEquals("A:B", properties.getProperty("device.list"));
		assertEquals("CLDC-1.1", properties.getProperty("A.apis"));
		assertEquals(2, properties.size());
	}

	@Test
	public void libraryTakesItsApiFromTheManifest() throws IOException {
		// The manifest type matches in any case ("profile" gives PROFILE), and version "2.1"
		// becomes 2.1.0.
		File jar = jar("midp.jar", "MIDP", "Mobile Information Device Profile", "profile", "2.1");
		IAPI api = Utilities.createLibrary(folder.getRoot().getPath(), jar).getAPIs().get(0);
		assertEquals("MIDP", api.getIdentifier());
		assertEquals("Mobile Information Device Profile", api.getName());
		assertEquals(MIDPAPIType.PROFILE, api.getType());
		assertEquals(new Version(2, 1, 0), api.getVersion());

		// With no type the API is OPTIONAL and with no version it is Version.emptyVersion; a type
		// that is no MIDPAPIType, such as "native", gives UNKNOWN.
		api = Utilities.createLibrary("", jar("ui.jar", "UI", null, null, null)).getAPIs().get(0);
		assertEquals(MIDPAPIType.OPTIONAL, api.getType());
		assertEquals(Version.emptyVersion, api.getVersion());
		assertEquals(MIDPAPIType.UNKNOWN, Utilities.createLibrary("", jar("x.jar", "X", null, "native", null))
				.getAPIs().get(0).getType());
	}

	@Test
	public void jarWithoutApiGetsOneNamedAfterIt() throws IOException {
		// With no API attribute the library still gets exactly one API, named after the jar file.
		IMIDPLibrary library = Utilities.createLibrary("", jar("plain.jar", null, null, null, null));
		assertEquals(1, library.getAPIs().size());
		IAPI api = library.getAPIs().get(0);
		assertEquals("plain.jar", api.getIdentifier());
		assertEquals("Unknown Library", api.getName());
		assertEquals(MIDPAPIType.UNKNOWN, api.getType());
		assertEquals(new Version(1, 0, 0), api.getVersion());
		// newFile makes an empty file, which is no jar, and createLibrary returns null for it
		// rather than throwing.
		assertNull(Utilities.createLibrary("", folder.newFile("broken.jar")));
	}

	@Test
	public void javadocIsFoundByTheJarsName() throws IOException {
		// The code joins Windows paths: on Linux each of these names is one file in the folder
		String home = new File(folder.getRoot(), "sdk").getPath();
		new File(home + "\\doc\\Javadocs\\").mkdir();
		File javadoc = packageList(new File(home + "\\doc\\Javadocs\\midp"), "javax.microedition.midlet");
		// The jar's name without ".jar", here midp, picks the folder under doc\Javadocs; other.jar
		// below has no such folder and gets no javadoc.
		IMIDPLibrary library = Utilities.createLibrary(home, jar("midp.jar", "MIDP", null, "Profile", "2.0"));
		assertEquals(javadoc.toURI().toURL(), library.getJavadocURL());
		assertNull(Utilities.createLibrary(home, jar("other.jar", "O", null, null, null)).getJavadocURL());
	}

	@Test
	public void javadocIsFoundByTheJarsPackages() throws IOException {
		String home = new File(folder.getRoot(), "sdk").getPath();
		File root = new File(home + "\\doc\\WebHelp\\");
		root.mkdir();
		// Both lists name the jar's only package, javax.microedition.lcdui, but the test expects
		// ui, whose list names no package the jar lacks; the "# comment" lines are in both.
		packageList(new File(root, "other"), "# comment", "javax.microedition.lcdui", "javax.microedition.io");
		File javadoc = packageList(new File(root, "ui"), "# comment", "javax.microedition.lcdui");
		IMIDPLibrary library = Utilities.createLibrary(home,
				jar("classes.jar", "MIDP", null, "Optional", "2.0", "javax/microedition/lcdui/"));
		assertEquals(javadoc.toURI().toURL(), library.getJavadocURL());

		// A configuration's javadoc must list java.lang
		File config = jar("config.jar", "CLDC", null, "Configuration", "1.1", "java/lang/", "java/io/");
		// No list yet names java.lang, so the configuration gets no javadoc.
		assertNull(Utilities.createLibrary(home, config).getJavadocURL());
		// cfg lists java.io before java.lang, the reverse of the jar's entries, and is still found
		// by the next call.
		javadoc = packageList(new File(root, "cfg"), "java.io", "java.lang");
		assertEquals(javadoc.toURI().toURL(), Utilities.createLibrary(home, config).getJavadocURL());
	}

	/**
	 * Only a value equal to true in any case turns a flag on, so "yes" leaves predeploy off, and a
	 * missing launch template reads as an empty string; the values are kept in Utilities' static
	 * state.
	 */
	@Test
	public void onlyTrueInAnyCaseTurnsADeviceFlagOn() {
		Properties properties = new Properties();
		properties.setProperty("nokiadevice.debug.server", "TRUE");
		properties.setProperty("nokiadevice.predeploy.required", "yes");
		Utilities.setNokiaDeviceProperties(properties);
		assertTrue(Utilities.isNokiaDebugServer());
		assertFalse(Utilities.isNokiaPredeployRequired());
		assertEquals("", Utilities.getNokiaDeviceLaunchTemplate());
	}

	/**
	 * Pairs the four values by position with JarManifestAttributes.values(), relying on those
	 * constants being the API identifier, name, type and version in that order; null values are
	 * left out and each entry is written empty.
	 */
	private File jar(String name, String api, String apiName, String type, String version, String... entries)
			throws IOException {
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		String[] values = { api, apiName, type, version };
		JarManifestAttributes[] keys = JarManifestAttributes.values();
		for (int i = 0; i < keys.length; i++) {
			if (values[i] != null) {
				attributes.putValue(keys[i].toString(), values[i]);
			}
		}
		File jar = new File(folder.getRoot(), name);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
			}
		}
		return jar;
	}

	/**
	 * Writes the lines joined by newlines, with none at the end, and returns the folder, the value
	 * a found javadoc URL is compared with.
	 */
	private static File packageList(File dir, String... lines) throws IOException {
		dir.mkdirs();
		Files.write(new File(dir, "package-list").toPath(), String.join("\n", lines).getBytes());
		return dir;
	}
}
