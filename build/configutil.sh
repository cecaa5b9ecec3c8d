#!/usr/bin/env bash
# Part of the Maven build (generate-sources): builds the native library configutil that
# common/ConfigUtil loads, for the machine the build runs on (gcc, x86_64 or aarch64).
# Each value of config/settings.properties is stored as ConfigUtil.decryptKey reads it:
# Base64 of AES/ECB/PKCS5Padding, the key being the first 16 bytes of the SHA-1 of the
# Base64 (with its trailing newline) of the SHA-1 of the certificate config/app-cert.der.
# Usage: configutil.sh <build dir> <java.home>
set -e
T="$1"; JH="$2"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"
[ -d "$JH/include" ] || JH="$(dirname "$JH")"   # a JRE's java.home sits inside the JDK
KEYS=(rsa.modulus rsa.exponent api.baseUrl share.prefix review.prefix image.root upload.server)
mkdir -p "$T/generated-sources/jni" "$T/native"
HASH="$(openssl dgst -sha1 -binary "$ROOT/config/app-cert.der" | base64 -w0)"
AES="$(printf '%s\n' "$HASH" | openssl dgst -sha1 -r | cut -c1-32)"
H="$T/generated-sources/jni/configutil_values.h"
echo "/* Made by build/configutil.sh from config/settings.properties */" > "$H"
echo "static const char *const configutil_values[] = {" >> "$H"
for k in "${KEYS[@]}"; do
  v="$(sed -n "s/^$k=//p" "$ROOT/config/settings.properties" | tr -d '\r')"
  [ -n "$v" ] || { echo "configutil.sh: no $k in config/settings.properties" >&2; exit 1; }
  # STUB_PORT moves the stub server's port, for a second build and server on this machine
  [ -z "${STUB_PORT:-}" ] || v="${v//127.0.0.1:18089/127.0.0.1:$STUB_PORT}"
  echo "	\"$(printf '%s' "$v" | openssl enc -aes-128-ecb -K "$AES" | base64 -w0)\"," >> "$H"
done
echo "};" >> "$H"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -I"$T/generated-sources/jni" \
  "$ROOT/src/main/jni/configutil.c" -o "$T/native/libconfigutil.so"
