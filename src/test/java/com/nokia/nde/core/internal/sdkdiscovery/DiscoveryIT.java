package com.nokia.nde.core.internal.sdkdiscovery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

/*
 * Starts the IDE by the README's start command and reads what the plug-in and the example print
 */
public class DiscoveryIT {

	@Test
	public void sampleSdkIsDiscoveredAndServedToMtj() throws Exception {
		String out = startIde(null);
		assertTrue(out, out.contains("Found SDK: S40_5th_Edition_SDK\n"));
		assertTrue(out, out.contains("Searching for: S60_5th_Edition_SDK\n"));
		assertFalse(out, out.contains("Found SDK: S60_5th_Edition_SDK"));
		assertTrue(out, out.contains("Default device set\n"));
		assertFalse(out, out.contains("Exception"));
		// The provider from sdkdiscovery.properties, its SDK bound to it, and the logo
		assertTrue(out, out.contains("example: provider: Nokia SDKs Nokia Java ME SDKs installed on this machine "
				+ "com.nokia.nde.core.sdkdiscovery.provider sdks=1\n"));
		assertTrue(out, out.contains("example: sdk: S40_5th_Edition_SDK 1.0.0 provider=Nokia SDKs\n"));
		assertTrue(out, out.contains("example: logo: 16x16\n"));
		// The devices and their libraries from the emulator's query
		String home = new File("target/sample/S40_5th_Edition_SDK").getAbsolutePath();
		assertTrue(out, out.contains("example: device: S40_Phone group=S40_5th_Edition_SDK executable=" + home
				+ "\\bin\\emulator.exe domains=manufacturer,operator,trusted,untrusted symbols=8 "
				+ "template=%executable% -Xdevice:%device% -Xdescriptor:%jadfile% debugServer=true\n"));
		assertTrue(out, out.contains("example: device: S40_Touch "));
		assertTrue(out, out.contains("example: library: midp.jar MIDP Mobile Information Device Profile PROFILE 2.1.0 javadoc="
				+ new File(home + "\\doc\\Javadocs\\midp").toURI() + "\n"));
		assertTrue(out, out.contains("example: library: gestures.jar com.nokia.mid.ui.gestures Gestures OPTIONAL 1.0.0 javadoc=null\n"));
		// The default device, SDK homes, a duplicate deleted, the refresh and the wizards
		assertTrue(out, out.contains("example: default device: S40_Phone\n"));
		assertTrue(out, out.contains("example: home: S40_5th_Edition_SDK " + home + "\n"));
		assertTrue(out, out.contains("example: home: unknown ''\n"));
		assertTrue(out, out.contains("example: duplicate: S40_Phone copy S40_Phone duplicate=true sdk=S40_5th_Edition_SDK group=S40_5th_Edition_SDK devices=3\n"));
		assertTrue(out, out.contains("example: deleted: devices=2\n"));
		// The display thread calls in while the refresh waits for it
		assertTrue(out, out.contains("example: ui: sdks=1\n"));
		assertTrue(out, out.contains("example: refreshed: Nokia SDKs sdks=1\n"));
		assertTrue(out, out.contains("example: wizard: org.eclipse.mtj.ui.wizards.NewJ2MEProjectWizard removed\n"));
		assertTrue(out, out.contains("example: wizard: org.eclipse.mtj.ui.wizards.NewMidletWizard removed\n"));
	}

	@Test
	public void badRegistryEntriesAndSdksAreSkipped() throws Exception {
		File registry = new File("target/it/registry");
		registry.mkdirs();
		register(registry, "S40_5th_Edition_SDK", "");
		// An SDK whose emulator reports no device.list, and one whose jar has no API manifest
		register(registry, "S40_6th_Edition_SDK", sdk("S40_6th_Edition_SDK", null));
		register(registry, "S60_5th_Edition_SDK", sdk("S60_5th_Edition_SDK", "Plain"));

		String out = startIde(registry);
		assertTrue(out, out.contains("Bad registry entry (2) for: S40_5th_Edition_SDK\n"));
		assertTrue(out, out.contains("Could not obtain properties for: S40_6th_Edition_SDK\n"));
		assertTrue(out, out.contains("example: provider: Nokia SDKs Nokia Java ME SDKs installed on this machine "
				+ "com.nokia.nde.core.sdkdiscovery.provider sdks=2\n"));
		assertTrue(out, out.contains("example: library: plain.jar plain.jar Unknown Library UNKNOWN 1.0.0 javadoc=null\n"));
		assertTrue(out, out.contains("example: default device: Plain\n"));
		assertFalse(out, out.contains("example: sdk: S40_5th_Edition_SDK"));
	}

	private static void register(File registry, String name, String home) throws IOException {
		Files.write(new File(registry, "HKLM\\Software\\Nokia\\" + name).toPath(), ("home=" + home + "\n").getBytes());
	}

	/*
	 * Lays out an SDK with the emulator stand-in and, if named, one device whose only library
	 * has a manifest without an API
	 */
	private static String sdk(String name, String device) throws IOException {
		File home = new File("target/it/" + name).getAbsoluteFile();
		new File(home, "lib").mkdirs();
		File emulator = new File(home + "\\bin\\emulator.exe");
		Files.copy(new File("stubs/emulator.exe").toPath(), emulator.toPath(), StandardCopyOption.REPLACE_EXISTING);
		emulator.setExecutable(true);
		if (device != null) {
			new File(home, "devices").mkdir();
			Files.write(new File(home, "devices/" + device + ".properties").toPath(), "bootclasspath=plain.jar\n".getBytes());
			Manifest manifest = new Manifest();
			manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
			new JarOutputStream(new FileOutputStream(new File(home, "lib/plain.jar")), manifest).close();
		}
		return home.getPath();
	}

	/*
	 * Runs start.sh on the registry (the sample SDK when null) until the example is done, then
	 * ends the IDE and what it started
	 */
	private static String startIde(File registry) throws Exception {
		ProcessBuilder builder = new ProcessBuilder("./start.sh").redirectErrorStream(true);
		builder.environment().remove("WINDOWS_REGISTRY");
		if (registry != null) {
			builder.environment().put("WINDOWS_REGISTRY", registry.getAbsolutePath());
		}
		Process process = builder.start();
		StringBuilder out = new StringBuilder();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null && !line.equals("example: done");) {
					synchronized (out) {
						out.append(line).append('\n');
					}
				}
			} catch (IOException e) {
				// the process ended
			}
		});
		reader.start();
		reader.join(TimeUnit.MINUTES.toMillis(3));
		process.descendants().forEach(ProcessHandle::destroyForcibly);
		process.destroyForcibly().waitFor();
		synchronized (out) {
			return out.toString();
		}
	}
}
