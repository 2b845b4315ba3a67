#!/usr/bin/env bash
# Unpacks the classes of the AARs that Maven copied into target/aar (Robolectric's into the test
# classes, the support library's into the main classes), makes R and the resource apk with aapt,
# and tells Robolectric where they are.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/robolectric/com/android/tools
for a in $t/aar/*.aar; do
	case $(basename "$a") in androidx.test.*) out=$t/test-classes ;; *) out=$t/classes ;; esac
	unzip -p "$a" classes.jar > $t/aar/classes.jar
	unzip -qo $t/aar/classes.jar -d $out
	rm -rf $out/META-INF
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/robolectric/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.selbevo.clapapp
END
