#!/bin/sh
# Stand-in certificate: makes, if not yet there, DIR/server.p12 (self-signed RSA key and
# certificate for every host name of stubs/server/hosts) and DIR/trust.p12 (a trust store holding
# that certificate), both with the password "changeit". Nothing here is a secret of a real host;
# keep DIR out of git (e.g. target/stand-in).
# Usage: stubs/server/make-cert.sh DIR
set -eu
DIR="${1:?usage: $0 DIR}"
PASS=changeit
SAN="dns:api.portal-b.example,dns:articles.example,dns:web-login.example,dns:www.portal-b.example,dns:portal-b.example,dns:localhost,ip:127.0.0.1"
mkdir -p "$DIR"
if [ ! -f "$DIR/server.p12" ]; then
  rm -f "$DIR/trust.p12"
  keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.portal-b.example, O=Stand-in" -ext "SAN=$SAN" \
    -storetype PKCS12 -keystore "$DIR/server.p12" -storepass "$PASS" -keypass "$PASS" -noprompt
fi
if [ ! -f "$DIR/trust.p12" ]; then
  keytool -exportcert -alias stand-in -keystore "$DIR/server.p12" -storepass "$PASS" -rfc -file "$DIR/server.crt"
  keytool -importcert -alias stand-in -file "$DIR/server.crt" \
    -storetype PKCS12 -keystore "$DIR/trust.p12" -storepass "$PASS" -noprompt
fi
echo "$DIR/server.p12 $DIR/trust.p12"
