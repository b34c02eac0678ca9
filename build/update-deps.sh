#!/usr/bin/env bash
# Regenerates the flattened dependency list of pom.xml from build/roots.json.
set -euo pipefail
cd "$(dirname "$0")/.."
tools=../shared/tools
[ -d "$tools" ] || tools=/work/shared/tools
for i in 1 2 3 4 5 6 7 8; do
  REPO=~/.m2/repository python3 "$tools/flatten-deps.py" build/roots.json > target/deps.xml 2> target/deps.err || true
  m=$(grep -oE "Missing: \('[^']+', '[^']+', '[^']+'\)" target/deps.err || true)
  [ -z "$m" ] && break
  a=$(echo "$m" | sed -E "s/Missing: \('([^']+)', '([^']+)', '([^']+)'\)/\1:\2:\3:pom/")
  (cd /tmp && mvn -q -B dependency:get -Dartifact="$a" >/dev/null 2>&1) || true
done
cat target/deps.err >&2
grep -q '<dependency>' target/deps.xml
sed -i 's#<artifactId>koin-core</artifactId>#<artifactId>koin-core-jvm</artifactId>#; s#<artifactId>koin-core-viewmodel</artifactId>#<artifactId>koin-core-viewmodel-jvm</artifactId>#' target/deps.xml
python3 - <<'PY'
import re
pom = open('pom.xml').read()
deps = open('target/deps.xml').read().rstrip('\n')
pom = re.sub(r'(<!-- flattened:begin -->\n).*?(\n\s*<!-- flattened:end -->)', lambda m: m.group(1) + deps + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
PY
