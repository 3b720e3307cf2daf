# R for the app package, every other package whose R the code imports, and the AARs; R classes that
# src/main/java holds are left to it. The R classes are compiled here, so that a part's exclude never hides them.
set -e
R=target/generated-sources/r; rm -rf $R; mkdir -p $R target/classes
S=""; P=""
for d in target/aarx/*; do grep -q 'package="android.support' $d/AndroidManifest.xml && continue  # the old support library: classes only, its attrs clash with androidx's
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; fi; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && P="$P:$p"; done
own=$(find src/main/java -name R.java | sed 's#src/main/java/##; s#/R.java##; s#/#.#g')
# packages whose classes use their own R without importing it
selfr=$(grep -rlE '(^|[^.a-zA-Z0-9_])R\.(id|layout|string|drawable|color|dimen|style|styleable|attr|array|anim|mipmap|raw|xml|integer|bool|menu|font)\.' src/main/java stubs | xargs grep -LE '^import [a-zA-Z0-9_.]+\.R;?\s*$' | xargs sed -n 's/^package \([a-zA-Z0-9_.]*\).*/\1/p' | sort -u)
for p in $selfr $(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?\s*$' src/main/java stubs | sed -E 's/import (.*)\.R;?\s*$/\1/' | sort -u); do
  case " $(echo $own) com.mivaro.snmessenger " in *" $p "*) ;; *) P="$P:$p";; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $R -F target/resources.ap_ --extra-packages ${P#:}
find $R -name R.java > target/r-files.txt
javac -nowarn -encoding UTF-8 -d target/classes @target/r-files.txt
