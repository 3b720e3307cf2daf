# R for the app package, every other package whose R the code imports, and the AARs; R classes that the
# first commit holds are left to it. The R classes are compiled here, so that a part's exclude never hides them.
set -e
R=target/generated-sources/r; rm -rf $R; mkdir -p $R target/classes
S=""; P=""
for d in target/aarx/*; do grep -q 'package="android.support' $d/AndroidManifest.xml && continue  # the old support library: classes only, its attrs clash with androidx's
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; fi; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && P="$P:$p"; done
own=$(find src/main/java -name R.java | sed 's#src/main/java/##; s#/R.java##; s#/#.#g')
for p in $(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?\s*$' src/main/java stubs | sed -E 's/import (.*)\.R;?\s*$/\1/' | sort -u); do
  case " $(echo $own) com.mivaro.snmessenger " in *" $p "*) ;; *) P="$P:$p";; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $R -F target/resources.ap_ --extra-packages ${P#:}
find $R -name R.java > target/r-files.txt
javac -nowarn -encoding UTF-8 -d target/classes @target/r-files.txt
