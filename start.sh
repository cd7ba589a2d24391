#!/bin/sh
# Starts a real Eclipse IDE workbench with the plug-in, the MTJ stand-in and the example, from the
# bundles that "mvn package" put in target/eclipse/plugins; under Xvfb when there is no display.
# Windows is stood in for by stubs/: cmd (and reg) first on the PATH, the registry in the folder
# $WINDOWS_REGISTRY. Without it set, the sample SDK (stubs/sdk) is laid out and registered in target/.
set -e
top=$(cd "$(dirname "$0")" && pwd)
eclipse=$top/target/eclipse
plugins=$eclipse/plugins
[ -d "$plugins" ] || { echo "Build first: mvn package" >&2; exit 1; }

# bundle NAME VERSION JAR...: replaces the jars with one bundle that exports all their packages
bundle() {
	name=$1 version=$2
	shift 2
	work=$(mktemp -d)
	for jar in "$@"; do
		unzip -qo "$jar" -d "$work" && rm "$jar"
	done
	rm -rf "$work/META-INF"
	exports=$(cd "$work" && find . -name '*.class' | sed 's#^\./##; s#/[^/]*$##' | sort -u | tr / . |
		sed "s/\$/;version=\"$version\"/" | paste -sd, | fold -w 70 | sed '2,$s/^/ /')
	printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: %s\nDynamicImport-Package: *\n' \
		"$name" "$version" "$exports" > "$work.mf"
	jar cfm "$plugins/$name.jar" "$work.mf" -C "$work" .
	rm -rf "$work" "$work.mf"
}

# Central's jars without bundle headers (the CSS engine's batik-css and what it uses), and
# commons-jxpath, whose javax.servlet import no bundle here exports
cd "$plugins"
plain=
for jar in *.jar; do
	unzip -p "$jar" META-INF/MANIFEST.MF | grep -q '^Bundle-SymbolicName' || plain="$plain $jar"
done
[ -z "$plain" ] || bundle org.apache.batik.css 1.16.0 $plain
[ ! -f commons-jxpath-1.3.jar ] || bundle org.apache.commons.jxpath 1.3.0 commons-jxpath-1.3.jar
for jar in org.eclipse.osgi-*.jar; do
	[ ! -f "$jar" ] || mv "$jar" "org.eclipse.osgi_${jar#org.eclipse.osgi-}"
done

bundles=
for jar in *.jar; do
	case $jar in
	org.eclipse.osgi_*|org.eclipse.equinox.launcher-*) continue ;;
	org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) level=@2:start ;;
	org.eclipse.core.runtime-*) level=@start ;;
	*) level= ;;
	esac
	bundles=${bundles:+$bundles,}reference:file:$plugins/$jar$level
done
mkdir -p "$eclipse/configuration"
printf 'osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\n' "$bundles" > "$eclipse/configuration/config.ini"

if [ -z "$WINDOWS_REGISTRY" ]; then
	WINDOWS_REGISTRY=$top/target/registry
	home=$top/target/sample/S40_5th_Edition_SDK
	rm -rf "$top/target/sample" "$WINDOWS_REGISTRY"
	mkdir -p "$home/lib" "$home\\doc\\Javadocs\\" "$WINDOWS_REGISTRY"
	cp -r "$top/stubs/sdk/devices" "$home"
	for manifest in "$top"/stubs/sdk/lib/*.mf; do
		jar cfm "$home/lib/$(basename "$manifest" .mf).jar" "$manifest"
	done
	for javadoc in "$top"/stubs/sdk/javadocs/*; do
		cp -r "$javadoc" "$home\\doc\\Javadocs\\$(basename "$javadoc")"
	done
	cp "$top/stubs/emulator.exe" "$home\\bin\\emulator.exe"
	echo "home=$home" > "$WINDOWS_REGISTRY/HKLM\\Software\\Nokia\\S40_5th_Edition_SDK"
fi

export WINDOWS_REGISTRY HOME="$top/target/home" PATH="$top/stubs/bin:$PATH"
set -- java -Duser.home="$HOME" -jar "$(ls "$plugins"/org.eclipse.equinox.launcher-*.jar)" \
	-configuration "$eclipse/configuration" -data "$HOME/workspace" -clean \
	-application org.eclipse.ui.ide.workbench -consoleLog -nosplash
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a -s "-screen 0 1280x1024x24" "$@"
fi
exec "$@"
