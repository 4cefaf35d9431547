#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml); not meant to be run by hand.
# Links every source file under src/main/java into target/staged-src, except the first-commit
# files that out-of-build.txt lists (one path a line, then its reason), so that both compilers
# build the rest.
set -euo pipefail
BASEDIR=$1
STAGE=$2
rm -rf "$STAGE"
mkdir -p "$STAGE"
cd "$BASEDIR/src/main/java"
sed -n 's#^src/main/java/\([^ :]*\).*#\1#p' "$BASEDIR/out-of-build.txt" | sort -u > "$STAGE.excluded"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort | comm -23 - "$STAGE.excluded" |
while read -r f; do
  mkdir -p "$STAGE/$(dirname "$f")"
  ln -s "$PWD/$f" "$STAGE/$f"
done
echo "stage-sources: $(find "$STAGE" -type l | wc -l) files in the build, $(wc -l < "$STAGE.excluded") left out"
