#!/usr/bin/env bash
# Starts the stand-in for the congress's web API (server.py) on 127.0.0.1:443, unless it runs
# already. It writes what the app's JVM needs to reach it, in stubs/run/: a hosts file that maps
# the API's names (and this machine's own name) to 127.0.0.1, and a trust store that holds the
# self-signed certificate made here.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p run
NAMES="www.evej.example congress-app.example www.congreso.example www.acme.example alerts-api.example"

{ for n in $NAMES localhost "$(hostname)"; do echo "127.0.0.1 $n"; done; } > run/hosts

if [ ! -f run/truststore.p12 ]; then
  san=$(for n in $NAMES; do printf 'DNS:%s,' "$n"; done)
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=api-stub" \
    -addext "subjectAltName=${san%,}" -keyout run/key.pem -out run/cert.pem 2>/dev/null
  keytool -importcert -noprompt -alias api-stub -file run/cert.pem \
    -keystore run/truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

listening() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if ! listening; then
  nohup python3 server.py > run/server.log 2>&1 &
  for _ in $(seq 50); do listening && break; sleep 0.2; done
  listening || { cat run/server.log; exit 1; }
fi
